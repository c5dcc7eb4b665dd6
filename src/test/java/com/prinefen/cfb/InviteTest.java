/*
 * Covers the invite tab and the commission screens behind it: for the demo account, for an account
 * whose invitee never invested, and logged out. Here, row waits until the ListView has laid out
 * child views and returns the one on screen, so clicks reach the real row views; for that reason
 * the list tests ask for a 720dp screen height. GlobalParams.what records which invite link led to
 * the login screen.
 */
package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.InvestmentDetailsActivity;
import com.prinefen.cfb.com.activity.InviteFriendsActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.activity.SomeBodyinvestmentActivity;
import com.prinefen.cfb.com.activity.SomebodyInviteActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class InviteTest extends AppTest {

    /** The invite tab as a user sees it. */
    static MainActivity inviteTab() {
        // Opens the main screen, selects tab 2 and waits until the commission link is inflated, so
        // callers can click it at once.
        MainActivity main = home(open(MainActivity.class));
        click(main, R.id.rb_2_main);
        waitFor(() -> main.findViewById(R.id.tv_yongjin_mine) != null);
        return main;
    }

    static View row(Activity a, int list, int i) {
        // Waits until at least i + 1 children are laid out, then returns the one at index i; index
        // 0 is the first visible row.
        ListView lv = (ListView) a.findViewById(list);
        waitFor(() -> lv.getChildCount() > i);
        return lv.getChildAt(i);
    }

    @Test
    @Config(qualifiers = "h720dp") // room for the invitee list below the totals
    public void commissionInviteesAndTheirInvestments() {
        login(DEMO_PHONE, DEMO_PASS);
        click(inviteTab(), R.id.tv_yongjin_mine);
        InviteFriendsActivity invite = started(InviteFriendsActivity.class);
        View root = invite.getWindow().getDecorView();
        // 李四 50000 for 60 days at 0.5% (paid 41.67), 139****9002 8000 for 20 days (pending 2.22),
        // 赵六 (李四's invitee) 30000 for 90 days at 0.2% (paid 15)
        assertEquals("56.67", text(root, R.id.tv_invite_friends_back_money));
        assertEquals("2.22", text(root, R.id.tv_invite_friends_will_back_money));
        assertEquals("2", text(root, R.id.tv_invite_friend_one_number));
        assertEquals("1", text(root, R.id.tv_invite_friend_two_number));
        assertEquals("43.89", text(root, R.id.tv_invite_friend_one_money));
        assertEquals("15", text(root, R.id.tv_invite_friend_two_money));
        // Row 1 is fetched first, so a single wait covers both rows before row 0 is read.
        View other = row(invite, R.id.lv_invite_friends_list, 1);
        View li = row(invite, R.id.lv_invite_friends_list, 0);
        assertEquals("李四", text(li, R.id.tv_item_invite_friends_name));
        assertEquals("50000.00", text(li, R.id.tv_item_invite_friends_all_money));
        assertEquals("60", text(li, R.id.tv_item_invite_friends_day));
        assertEquals("41.67", text(li, R.id.tv_item_invite_friends_money));
        assertEquals("139****9002", text(other, R.id.tv_item_invite_friends_name));

        // The invitee's own invitations screen shows the second-level amounts with two decimals
        // (15.00) and hides its no-data view.
        li.findViewById(R.id.tv_item_invite_friends_invitation).performClick();
        SomebodyInviteActivity sec = started(SomebodyInviteActivity.class);
        assertEquals("李四的邀请", text(sec.getWindow().getDecorView(), R.id.tv_some_body_name));
        View zhao = row(sec, R.id.lv_someone_invite, 0);
        assertEquals("赵六", text(zhao, R.id.tv_item_someone_invite_name));
        assertEquals("30000.00", text(zhao, R.id.tv_item_someone_invite_all_money));
        assertEquals("90", text(zhao, R.id.tv_item_someone_invite_day));
        assertEquals("15.00", text(zhao, R.id.tv_item_someone_invite_money));
        assertEquals(View.GONE, sec.findViewById(R.id.tv_some_body_no).getVisibility());

        // The other invitee invited nobody, so the no-data view shows, and it still shows when the
        // screen is reopened with no stored reply.
        other.findViewById(R.id.tv_item_invite_friends_invitation).performClick();
        sec = started(SomebodyInviteActivity.class);
        assertEquals(View.VISIBLE, sec.findViewById(R.id.tv_some_body_no).getVisibility());
        ReflectionHelpers.setStaticField(SomebodyInviteActivity.class, "respInfo", null); // the process was killed
        assertEquals(View.VISIBLE, open(SomebodyInviteActivity.class).findViewById(R.id.tv_some_body_no).getVisibility());

        li.findViewById(R.id.tv_item_invite_friends_investment).performClick();
        SomeBodyinvestmentActivity inv = started(SomeBodyinvestmentActivity.class);
        ExpandableListView list = (ExpandableListView) inv.findViewById(R.id.ealv_some_body_investment);
        // Child 0 of the expandable list is a year-month group header and child 1 is its first
        // investment, so flat position 1 opens that investment's details.
        waitFor(() -> list.getChildCount() > 1);
        assertTrue(text(list.getChildAt(0), R.id.tv_time_item_adapter_somebody_group).matches("\\d{4}年\\d\\d月"));
        View child = list.getChildAt(1);
        assertEquals("财富宝", text(child, R.id.tv_name_item_adapter_somebody));
        assertEquals("50000.00元", text(child, R.id.tv_amount_item_adapter_somebody));
        assertTrue(text(child, R.id.tv_time_item_adapter_somebody).matches("\\d\\d月\\d\\d日"));
        list.performItemClick(child, 1, 1);
        InvestmentDetailsActivity details = started(InvestmentDetailsActivity.class);
        assertEquals("财富宝", ((TextView) details.findViewById(R.id.tv_name_details_investment)).getText().toString());
        assertEquals("50000", ((TextView) details.findViewById(R.id.tv_principal_details_investment)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h720dp")
    public void inviteeWithoutInvestmentsGetsToast() {
        login("13700137001", DEMO_PASS); // 赵六, whose invitee 137****7002 never invested
        click(inviteTab(), R.id.tv_yongjin_mine);
        InviteFriendsActivity invite = started(InviteFriendsActivity.class);
        // The invitee's investment screen gets no records, shows a toast and leaves the list
        // empty.
        row(invite, R.id.lv_invite_friends_list, 0).findViewById(R.id.tv_item_invite_friends_investment).performClick();
        SomeBodyinvestmentActivity inv = started(SomeBodyinvestmentActivity.class);
        waitFor(() -> "暂无投资记录".equals(toast()));
        assertEquals(0, ((ExpandableListView) inv.findViewById(R.id.ealv_some_body_investment)).getCount());
    }

    @Test
    public void inviteTabLoggedOutAndIn() {
        MainActivity main = inviteTab();
        // Logged out, the code field shows a login prompt; it and the invite button store 6 in
        // GlobalParams.what, and the commission link stores 7.
        assertEquals("点击登录", text(main.getWindow().getDecorView(), R.id.tv_code_invitation_mine));
        click(main, R.id.tv_code_invitation_mine);
        follow(LoginActivity.class);
        assertEquals(6, GlobalParams.what);
        click(main, R.id.tv_invite_do);
        follow(LoginActivity.class);
        assertEquals(6, GlobalParams.what);
        click(main, R.id.tv_yongjin_mine);
        follow(LoginActivity.class);
        assertEquals(7, GlobalParams.what);

        login(DEMO_PHONE, DEMO_PASS);
        main = inviteTab();
        // Logged in, the invite code shown is the phone number, and the invite button opens a
        // dialog.
        assertEquals(DEMO_PHONE, text(main.getWindow().getDecorView(), R.id.tv_code_invitation_mine));
        click(main, R.id.tv_invite_do);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // an expired session reaches the commission screen as an error reply
        GlobalParams.V2_sKey = "expired";
        // The commission screen still opens with the bad key; it toasts the query failure and
        // leaves the list empty.
        click(main, R.id.tv_yongjin_mine);
        InviteFriendsActivity invite = started(InviteFriendsActivity.class);
        assertEquals("查询失败！", toast());
        assertEquals(0, ((ListView) invite.findViewById(R.id.lv_invite_friends_list)).getCount());
    }
}
