/*
 * Drives login end to end against the local backend through AppTest's helpers: logging in from the
 * Mine tab, refusing empty fields and a wrong password, logging out, and losing a session to a
 * second login. Replies arrive asynchronously, so each test waits on GlobalParams login fields or
 * on view text before asserting.
 */
package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioButton;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.activity.SecurityCenterActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginTest extends AppTest {

    @Test
    public void loginFromMineTabReturnsToMineTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tv_mine_home);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_login_phone, DEMO_PHONE);
        type(login, R.id.et_login_pass, DEMO_PASS);
        click(login, R.id.tv_login_do);
        // Login completes asynchronously, so the test waits for this flag before reading the user
        // fields the reply fills.
        waitFor(() -> GlobalParams.V2_isLogin);
        assertEquals(DEMO_PHONE, GlobalParams.V2_userName);
        assertEquals("10001", GlobalParams.V2_userID);
        assertEquals(32, GlobalParams.V2_sKey.length());
        // Both screens close after login, and the MainActivity that follows must open on the Mine
        // tab.
        assertTrue(login.isFinishing() && main.isFinishing());
        MainActivity again = follow(MainActivity.class);
        assertTrue(((RadioButton) again.findViewById(R.id.rb_3_main)).isChecked());
        waitFor(() -> text(again, R.id.tv_my_account_my_treasure).equals("3笔持有中>"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_login_do);
        assertEquals("手机号不能为空", toast());
        type(login, R.id.et_login_phone, DEMO_PHONE);
        click(login, R.id.tv_login_do);
        assertEquals("密码不能为空", toast());
        // No dialog yet means both empty-field checks stopped before any request was sent.
        assertNull("no request", ShadowDialog.getLatestDialog());
        type(login, R.id.et_login_pass, "654321");
        click(login, R.id.tv_login_do);
        // The wrong-password toast comes only after the request, so it is awaited rather than read
        // at once.
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(GlobalParams.V2_isLogin);
        assertFalse(login.isFinishing());
    }

    @Test
    public void logOutFromMineTab() {
        login(DEMO_PHONE, DEMO_PASS);
        MainActivity main = mineTab();
        waitFor(() -> text(main, R.id.tv_my_account_my_treasure).endsWith("笔持有中>"));
        click(main, R.id.tv_my_account_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirm button posts to the main looper, so the login flag is
        // checked after logout.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GlobalParams.V2_isLogin);
        MainActivity after = follow(MainActivity.class);
        // After logout the Mine tab cannot be clicked, so the home screen's Mine entry is the way
        // in, and it leads to login.
        assertFalse(after.findViewById(R.id.rb_3_main).isClickable());
        click(after, R.id.tv_mine_home);
        follow(LoginActivity.class);
    }

    @Test
    public void supersededSessionSendsToLogin() throws Exception {
        login(DEMO_PHONE, DEMO_PASS);
        // Logs in again with the same name and password digest, as a second device would, so the
        // app's session key no longer matches; setDoOutput makes the request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/Melon/api/checkUserName.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userName=" + DEMO_PHONE + "&password=" + MD5Utils.digest(DEMO_PASS)).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        MainActivity main = mineTab();
        // Showing the Mine tab sends the old key; the app must log out, show the timeout toast and
        // open login.
        waitFor(() -> !GlobalParams.V2_isLogin);
        assertEquals("登录超时，请重新登录", toast());
        follow(LoginActivity.class);
        click(main, R.id.tv_my_account_account_security);
        // Without a login, the security screen finishes at once and hands over to login.
        SecurityCenterActivity centre = started(SecurityCenterActivity.class);
        assertTrue(centre.isFinishing());
        follow(LoginActivity.class);
    }

    /**
     * Unlike MineTest.mineTab, this does not wait for the account reply, so each caller awaits its
     * own outcome.
     */
    private static MainActivity mineTab() {
        MainActivity main = home(open(MainActivity.class));
        click(main, R.id.rb_3_main);
        return main;
    }
}
