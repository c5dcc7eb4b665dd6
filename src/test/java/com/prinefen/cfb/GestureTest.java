/*
 * Sets, changes and verifies the gesture lock through its screens, with the saved values read
 * straight from shared preferences. draw turns a digit pattern into touch events on the 3×3 grid,
 * so the gesture views handle real input. GlobalParams.number starts each test at 5, so one wrong
 * drawing leaves four tries.
 */
package com.prinefen.cfb;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prinefen.cfb.com.activity.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GestureTest extends AppTest {

    static String pref(String name) {
        // The preference file and key share one name, the layout the gesture views and settings
        // use.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).getString(name, null);
    }

    static void setPref(String name, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).edit().putString(name, value).commit();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and event times are the same; the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Draws the nodes of the pattern (digits 1-9, row by row) on a gesture view. */
    static void draw(View v, String pattern) {
        // Assumes the nodes fill a centred square of side min(w, h), three cells across. For
        // w=300, h=400, digit 5 (index 4) lands at x=150, y=50+150=200.
        float w = v.getWidth(), h = v.getHeight(), s = Math.min(w, h), x = 0, y = 0;
        // A view that has not been laid out has size 0 and would put every node at the origin.
        assertTrue(s > 0);
        for (int k = 0; k < pattern.length(); k++) {
            int i = pattern.charAt(k) - '1';
            x = (w - s) / 2 + s / 3 * (i % 3 + 0.5f);
            y = (h - s) / 2 + s / 3 * (i / 3 + 0.5f);
            // Only the first node is a DOWN; the later ones are MOVEs through each node's centre,
            // and the UP is sent at the last node.
            touch(v, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    static void flip(GesturePasswordActivity g) {
        View b = g.findViewById(R.id.gesture_password_isorno);
        // A down then an up is the pair a switch flips on.
        touch(b, MotionEvent.ACTION_DOWN, 5, 5);
        touch(b, MotionEvent.ACTION_UP, 5, 5);
    }

    @Test
    public void switchOnSetsGestureFromSecurityCentre() {
        SecurityCenterActivity c = SecurityTest.centre(CardTest.mine(DEMO_PHONE));
        click(c, R.id.tv_security_center_gesture);
        GesturePasswordActivity g = follow(GesturePasswordActivity.class);
        flip(g);
        // Turning the switch on stores "1" and opens the set-gesture screen at once.
        assertEquals("1", pref("config_gesture_pass"));
        ChangeGesturePassWordActivity set = follow(ChangeGesturePassWordActivity.class);
        draw(set.findViewById(R.id.gv), "1235789");
        assertEquals("请再次绘制手势密码", text(set, R.id.tv_top));
        // The first drawing only changes the prompt; nothing is saved until the second one
        // matches.
        assertNull(pref("gesturelock_one"));
        draw(set.findViewById(R.id.gv), "1235789");
        assertTrue(set.isFinishing());
        assertEquals("1235789", pref("gesturelock_one"));

        setPref("config_guide_1", "13");
        open(GuideActivity.class);
        follow(VerifyGesturePasswordActivity.class);
        // Flips the switch on the first screen again, turning the lock off, so launch skips
        // verification.
        flip(g);
        assertEquals("0", pref("config_gesture_pass"));
        open(GuideActivity.class);
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changeChecksOldGestureFirst() {
        setPref("gesturelock_one", "123");
        GesturePasswordActivity g = open(GesturePasswordActivity.class);
        click(g, R.id.tv_gesture_pass_change);
        ChangeGesturePassOneActivity one = follow(ChangeGesturePassOneActivity.class);
        // A wrong old gesture shows the tries left and opens nothing.
        draw(one.findViewById(R.id.gv), "147");
        assertEquals(View.VISIBLE, one.findViewById(R.id.tv_change_gesture_one_show).getVisibility());
        assertEquals("密码错误，还可以再输入4次", text(one, R.id.tv_change_gesture_one_show));
        assertNull(nextStarted());
        draw(one.findViewById(R.id.gv), "123");
        assertTrue(one.isFinishing());
        ChangeGesturePassWordActivity set = follow(ChangeGesturePassWordActivity.class);
        draw(set.findViewById(R.id.gv), "159");
        // A mismatched second drawing saves nothing and leaves the first one kept, so drawing 159
        // again completes the change.
        draw(set.findViewById(R.id.gv), "357");
        assertFalse(set.isFinishing());
        assertEquals("123", pref("gesturelock_one"));
        draw(set.findViewById(R.id.gv), "159");
        assertTrue(set.isFinishing());
        assertEquals("159", pref("gesturelock_one"));
    }

    @Test
    public void launchVerifiesGesture() {
        setPref("config_guide_1", "13");
        setPref("config_gesture_pass", "1");
        setPref("gesturelock_one", "2568");
        open(GuideActivity.class);
        VerifyGesturePasswordActivity v = follow(VerifyGesturePasswordActivity.class);
        // A wrong drawing at launch keeps the verify screen open, shows four tries left and starts
        // no screen.
        draw(v.findViewById(R.id.gv_verify), "2569");
        assertEquals("密码错误，还可以再输入4次", text(v, R.id.tv_verify_gesture_pass_show));
        assertFalse(v.isFinishing());
        assertNull(nextStarted());
        draw(v.findViewById(R.id.gv_verify), "2568");
        assertTrue(v.isFinishing());
        follow(WelcomeActivity.class);
    }
}
