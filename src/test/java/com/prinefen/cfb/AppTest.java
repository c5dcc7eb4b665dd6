package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import melon.MelonServer;

/** Runs the app's own classes against the backend replacement, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String DEMO_PHONE = "13800138000";
    protected static final String DEMO_PASS = "123456";
    protected MelonServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port.
        server = MelonServer.start(0);
        // Each test points the app at its own server through this property.
        System.setProperty("melon.server", "http://127.0.0.1:" + server.port());
        // GlobalParams fields are static and outlive a test, so each one is reset here. A number
        // of 5 is the count a correct gesture restores.
        GlobalParams.V2_isLogin = false;
        GlobalParams.V2_bankIsBlinding = false;
        GlobalParams.V2_sKey = GlobalParams.V2_userID = GlobalParams.V2_userName = null;
        GlobalParams.id = GlobalParams.v2_secUID = null;
        GlobalParams.what = 0;
        GlobalParams.number = 5;
        GlobalParams.v2_go_back = "0";
        GlobalParams.v2_tiaozhuan = "0";
        GlobalParams.activityList.clear();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from background threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs the main-looper tasks, where reply callbacks land, before checking.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition fails the test and keeps the exception as the cause.
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /**
     * Points the app at a port that takes requests and never answers: they wait until the port is
     * closed, and then fail.
     */
    protected static ServerSocket silentBackend() throws IOException {
        // Connections that are never accepted wait in the socket backlog, so requests connect but
        // get no reply.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("melon.server", "http://127.0.0.1:" + silent.getLocalPort());
        return silent;
    }

    /** Closes the silent port and runs the main looper while the waiting requests fail. */
    protected static void failWaiting(ServerSocket silent) throws Exception {
        // Closing the socket ends the queued connections, so their requests fail.
        silent.close();
        // Waits about 0.5 s, 50 rounds of 10 ms, for the failures to reach the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Waits, as a user does behind the loading dialog, for the home tab's banners and product id:
     * their replies build views from the tab's activity, so the tab is not left before they are in.
     * Where GlobalParams.what opened another tab first, there is nothing to wait for.
     */
    protected static MainActivity home(MainActivity main) {
        // Present only on the home tab.
        ViewGroup dots = main.findViewById(R.id.ll_point_vp_home);
        if (dots != null) {
            waitFor(() -> dots.getChildCount() > 0 && GlobalParams.id != null);
        }
        return main;
    }

    /** Opens the screen the app asked for last, checking that it is of the given class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // followed only once.
        Intent intent = nextStarted();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the app starts a screen (a reply may start it), then opens it. */
    protected static <T extends Activity> T started(Class<T> type) {
        // peek leaves the intent queued for follow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(type);
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    /** Logs in through LoginActivity as a user does. */
    protected static void login(String phone, String pass) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pass, pass);
        // Cleared so the wait below sees this login and not an earlier one.
        GlobalParams.V2_isLogin = false;
        click(login, R.id.tv_login_do);
        waitFor(() -> GlobalParams.V2_isLogin);
        // Drops the screen the login started, so later checks see only the screens started after
        // it.
        nextStarted();
    }
}
