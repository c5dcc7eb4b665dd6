/*
 * Tests startup and the main tabs: the guide pages, the welcome screen, the gesture-password
 * branch, tab switching and the exit list kept in GlobalParams.activityList. The other test
 * classes reuse its static helpers idleFor, shownPage, startedName and tab. These run
 * Robolectric's main looper so that timed posts, scrolls and fragment transactions finish before
 * state is read.
 */
package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.GuideActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.activity.VerifyGesturePasswordActivity;
import com.prinefen.cfb.com.activity.WelcomeActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.fragment.LiCaiFragment;
import com.prinefen.cfb.com.fragment.MineFragment;
import com.prinefen.cfb.com.fragment.MoreFragment;
import com.prinefen.cfb.com.fragment.YaoZhuanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Launch, welcome, main tabs. */
public class LaunchTest extends AppTest {

    static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms and runs each task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The page a pager shows (or scrolls to) now. */
    static View shownPage(ViewPager pager) {
        // Lets a pending scroll run for 50 ms first; a page counts as shown when its left edge is
        // at currentItem times the pager width, e.g. item 2 of a 1080-wide pager sits at 2160.
        idleFor(50);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    static String startedName() {
        // Consumes the next started intent; throws NullPointerException if nothing was started.
        return nextStarted().getComponent().getClassName();
    }

    static Fragment tab(MainActivity main) {
        // Idling first lets a pending fragment transaction commit, so the fragment found belongs
        // to the tab clicked last.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_main);
    }

    @Test
    public void firstRunGuidePagesWelcomeMain() {
        GuideActivity guide = open(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Tapping the first of the three guide pages starts nothing; only the last page leads to
        // the welcome screen, which after 2000 ms opens the main screen on the LiCaiFragment tab.
        shownPage(pager).performClick();
        assertNull(nextStarted());
        pager.setCurrentItem(2, false);
        shownPage(pager).performClick();
        WelcomeActivity welcome = follow(WelcomeActivity.class);
        assertTrue(guide.isFinishing());
        assertEquals("1.0", GlobalParams.version_now);
        idleFor(2000);
        MainActivity main = follow(MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertTrue(tab(main) instanceof LiCaiFragment);
    }

    @Test
    public void laterRunsSkipGuideAndFollowGestureFlag() {
        open(GuideActivity.class);
        // The screen started by the first open is discarded; from the second open on, the guide is
        // skipped for the welcome screen or, with the gesture flag "1", for gesture verification.
        nextStarted();
        open(GuideActivity.class);
        assertEquals(WelcomeActivity.class.getName(), startedName());
        // commit writes the preference synchronously, so the next open already sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config_gesture_pass", Context.MODE_PRIVATE)
                .edit().putString("config_gesture_pass", "1").commit();
        open(GuideActivity.class);
        assertEquals(VerifyGesturePasswordActivity.class.getName(), startedName());
    }

    @Test
    public void tabsSwapFragmentsMineNeedsLoginBackShowsHint() {
        MainActivity main = home(open(MainActivity.class));
        assertTrue(tab(main) instanceof LiCaiFragment);
        assertEquals(5, GlobalParams.what);
        click(main, R.id.rb_2_main);
        assertTrue(tab(main) instanceof YaoZhuanFragment);
        click(main, R.id.rb_4_main);
        assertTrue(tab(main) instanceof MoreFragment);
        click(main, R.id.rb_1_main);
        assertTrue(tab(main) instanceof LiCaiFragment);
        // Logged out, tab 3 is not clickable and the mine link opens login instead; the first back
        // press only toasts the exit hint and leaves the screen open.
        assertFalse(main.findViewById(R.id.rb_3_main).isClickable());
        click(main, R.id.tv_mine_home);
        assertEquals(LoginActivity.class.getName(), startedName());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void destroyedScreensLeaveTheExitList() {
        // setup adds the screen to GlobalParams.activityList, and destroy removes it again.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(GlobalParams.activityList.contains(login.get()));
        login.destroy();
        assertFalse(GlobalParams.activityList.contains(login.get()));
    }

    @Test
    public void whatPicksFirstTabOnceLoggedIn() {
        login(DEMO_PHONE, DEMO_PASS);
        // Once logged in, a what of 5 opens the mine tab and is reset to 0; 6 and 7 each open the
        // invite tab, and the last open lands on LiCaiFragment, so the 7 was not kept.
        GlobalParams.what = 5;
        MainActivity main = open(MainActivity.class);
        assertTrue(tab(main) instanceof MineFragment);
        assertEquals(0, GlobalParams.what);
        assertFalse(main.findViewById(R.id.tv_mine_home).isClickable());
        click(main, R.id.rb_1_main);
        assertTrue(tab(main) instanceof LiCaiFragment);
        for (int what : new int[] {6, 7}) {
            GlobalParams.what = what;
            assertTrue(tab(open(MainActivity.class)) instanceof YaoZhuanFragment);
        }
        assertTrue(tab(open(MainActivity.class)) instanceof LiCaiFragment);
    }
}
