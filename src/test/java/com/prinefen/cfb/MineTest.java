/*
 * Checks the Mine tab of MainActivity for two accounts: the greeting, the holdings and bank-card
 * lines, the screens each link starts, logout, and an expired session. mineTab opens the tab and
 * waits for the greeting that the account reply fills; tap clicks a view and returns the activity
 * that the click started.
 */
package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.AuthenticationIdentityActivity;
import com.prinefen.cfb.com.activity.BusinessRecordActivity;
import com.prinefen.cfb.com.activity.InviteFriendsActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.activity.MyBankCardActivity;
import com.prinefen.cfb.com.activity.MyTreasureActivity;
import com.prinefen.cfb.com.activity.SecurityCenterActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

public class MineTest extends AppTest {

    /** Shows the Mine tab through MainActivity's tab and waits for the account reply. */
    static MainActivity mineTab() {
        MainActivity main = home(open(MainActivity.class));
        click(main, R.id.rb_3_main);
        waitFor(() -> text(main, R.id.tv_my_account_name).contains("好！"));
        return main;
    }

    static <T extends Activity> T tap(Activity a, int id, Class<T> type) {
        click(a, id);
        return started(type);
    }

    @Test
    public void demoAccountAndItsLinks() {
        login(DEMO_PHONE, DEMO_PASS);
        MainActivity main = mineTab();
        assertTrue(text(main, R.id.tv_my_account_name).startsWith("张三,"));
        assertEquals("3笔持有中>", text(main, R.id.tv_my_account_my_treasure));
        assertEquals("已绑定>", text(main, R.id.tv_my_account_my_bank));
        tap(main, R.id.tv_my_account_my_treasure, MyTreasureActivity.class);
        tap(main, R.id.tv_my_account_my_bank, MyBankCardActivity.class);
        tap(main, R.id.tv_my_account_my_commission, InviteFriendsActivity.class);
        tap(main, R.id.tv_my_account_financial_records, BusinessRecordActivity.class);
        tap(main, R.id.tv_my_account_account_security, SecurityCenterActivity.class);
        // Tapping the name opens the same security screen as the security link.
        tap(main, R.id.tv_my_account_name, SecurityCenterActivity.class);
        click(main, R.id.tv_my_account_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !GlobalParams.V2_isLogin);
        follow(MainActivity.class);
    }

    /** An invitee without identity: user name, greeting by the hour's range, unbound card; then an expired session. */
    @Test
    public void unboundUserGreetingByHourAndExpiry() {
        login("13900139002", DEMO_PASS);
        // Each entry is an hour followed by the two-character greeting expected for it. The two
        // hours for each greeting are the first and last of its range, such as 6 and 10.
        String[] hours = {"0凌晨", "5凌晨", "6上午", "10上午", "11中午", "12中午", "13下午", "17下午", "18晚上", "23晚上"};
        TimeZone zone = TimeZone.getDefault();
        MainActivity main = home(open(MainActivity.class));
        try {
            for (String h : hours) {
                // a zone putting the local time at half past the hour
                int utc = (int) (System.currentTimeMillis() / 60000 % 1440);
                // Offset in minutes, kept within -720..719 so the GMT id stays inside twelve
                // hours. Example: for the 10 entry at 01:40 UTC (utc 100), floorMod(630 - 100 +
                // 720, 1440) - 720 = 530, which gives GMT+08:50 and a local time of 10:30. Half
                // past leaves thirty minutes of margin on either side of the hour.
                int off = Math.floorMod(Integer.parseInt(h.substring(0, h.length() - 2)) * 60 + 30 - utc + 720, 1440) - 720;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
                // Leaving and re-selecting the Mine tab is how the test gets a fresh greeting
                // under the new zone.
                click(main, R.id.rb_4_main);
                click(main, R.id.rb_3_main);
                waitFor(() -> text(main, R.id.tv_my_account_name).contains("好！"));
                assertTrue(h, text(main, R.id.tv_my_account_name).startsWith("13900139002," + h.substring(h.length() - 2) + "好！"));
            }
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
        assertEquals("1笔持有中>", text(main, R.id.tv_my_account_my_treasure));
        assertEquals("未绑定>", text(main, R.id.tv_my_account_my_bank));
        tap(main, R.id.tv_my_account_my_bank, AuthenticationIdentityActivity.class);
        assertEquals("银行卡未绑定，请先绑定银行卡", toast());
        // The backend cannot know this session key, so showing the tab again must end in logout
        // and the login screen.
        GlobalParams.V2_sKey = "expired";
        click(main, R.id.rb_4_main);
        click(main, R.id.rb_3_main);
        waitFor(() -> !GlobalParams.V2_isLogin);
        follow(LoginActivity.class);
        assertEquals("登录超时，请重新登录", toast());
    }
}
