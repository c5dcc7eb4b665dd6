/*
 * Exercises redeem applications from the holdings screen. redeemIntent walks the UI from login to
 * the details screen's apply button and returns the intent it fires. screen builds a fresh
 * RedeemApplyActivity from that intent, so one walk can feed several screens, and the JSONOBJECT
 * extra can be edited between them. submit types an amount, confirms and waits for the reply;
 * dialog and message read the latest AlertDialog, so each check must directly follow the step that
 * shows it.
 */
package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.BusinessRecordActivity;
import com.prinefen.cfb.com.activity.InvestmentDetailsActivity;
import com.prinefen.cfb.com.activity.MyTreasureActivity;
import com.prinefen.cfb.com.activity.RedeemApplyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RedeemTest extends AppTest {

    /** Log in, Mine tab, my holdings, the given row, apply redeem: the intent of RedeemApplyActivity. */
    static Intent redeemIntent(int row) {
        login(DEMO_PHONE, DEMO_PASS);
        MainActivity main = home(open(MainActivity.class));
        click(main, R.id.rb_3_main);
        waitFor(() -> main.findViewById(R.id.tv_my_account_my_treasure) != null);
        click(main, R.id.tv_my_account_my_treasure);
        ListView list = started(MyTreasureActivity.class).findViewById(R.id.lv_my_treasure_list);
        // getView builds a fresh row view for the click, so the row need not be laid out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        click(started(InvestmentDetailsActivity.class), R.id.tv_click_apply_redeem_details_investment);
        // The apply click may start the next screen later, so the test waits until Robolectric
        // records a start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(RedeemApplyActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static RedeemApplyActivity screen(Intent intent) {
        // setup() creates, starts and resumes the activity and makes it visible.
        return Robolectric.buildActivity(RedeemApplyActivity.class, intent).setup().get();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Submits the amount and confirms; waits for the reply. Returns the confirmation's text. */
    static String submit(RedeemApplyActivity a, String amount) {
        type(a, R.id.et_amount_apply_redeem, amount);
        click(a, R.id.tv_submit_apply_redeem);
        // The confirmation text is read before confirming, because a later dialog becomes the
        // latest once the reply arrives.
        String confirm = message();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends when the button shows the submit label again, which the test takes as the
        // request having finished.
        waitFor(() -> text(a, R.id.tv_submit_apply_redeem).equals("申请赎回"));
        return confirm;
    }

    @Test
    public void redeemFromHoldingsOpensRedeemRecords() {
        RedeemApplyActivity a = screen(redeemIntent(1)); // 10000 bought 45 days ago
        assertEquals("招商银行", text(a, R.id.tv_name_bank_redeem));
        assertEquals("6225  ****  ****  5678  ", text(a, R.id.tv_number_card_bank));
        ImageView logo = a.findViewById(R.id.iv_logo_bank_redeem);
        assertEquals(R.drawable.logo_cmb, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("10000.00", text(a, R.id.tv_principal_can_apply_redeem));
        type(a, R.id.et_amount_apply_redeem, "4000");
        assertEquals("4041.50", text(a, R.id.tv_amount_total_apply_redeem)); // 4000 x 8.3% x 45/360 + 4000
        // 45 days held plus 15 remaining makes 60 days before the 0.3% rise.
        assertTrue(submit(a, "4000").contains("已投资该产品45天，还剩15天即可加息0.3%"));
        assertTrue(message().contains("赎回申请成功"));
        // 10000 minus the 4000 redeemed leaves 6000 available.
        assertEquals("6000.00", text(a, R.id.tv_principal_can_apply_redeem));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BusinessRecordActivity records = started(BusinessRecordActivity.class);
        assertTrue(((RadioButton) records.findViewById(R.id.rb_record_redeem)).isChecked());
        waitFor(() -> records.<ListView>findViewById(R.id.lv_record_redeem).getAdapter() != null);
        ListView months = records.findViewById(R.id.lv_record_redeem);
        ListView rows = months.getAdapter().getView(0, null, months).findViewById(R.id.nslv_item_lv_record_redeem);
        TextView principal = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_principal_item_record_redeem);
        assertEquals("4000", principal.getText().toString());
    }

    @Test
    public void amountChecks() throws Exception {
        Intent intent = redeemIntent(1);
        RedeemApplyActivity a = screen(intent);
        click(a, R.id.tv_submit_apply_redeem);
        assertTrue(message().contains("请输入赎回金额"));
        type(a, R.id.et_amount_apply_redeem, "1500");
        click(a, R.id.tv_submit_apply_redeem);
        // 1500 is 500 over a multiple of 1000.
        assertTrue(message().contains("请输入1000的整数倍"));
        type(a, R.id.et_amount_apply_redeem, "11000");
        // 11000 exceeds the 10000 available and is refused as it is typed, with no submit click;
        // the field is cleared and the total reset.
        assertTrue(message().contains("超过您可赎回的本金"));
        assertEquals("", text(a, R.id.et_amount_apply_redeem));
        assertEquals("0.00", text(a, R.id.tv_amount_total_apply_redeem));

        JSONObject fee = new JSONObject(intent.getStringExtra("JSONOBJECT"));
        // A fresh screen built from the edited extra applies a daily cap of 3000 and a fee rate of
        // 0.005.
        intent.putExtra("JSONOBJECT", fee.put("daysLimit", 3000).put("loadFeeRate", 0.005).toString());
        a = screen(intent);
        type(a, R.id.et_amount_apply_redeem, "2000");
        // 2000 x 0.005 = 10.
        assertEquals("10.00", text(a, R.id.tv_amount_pay_exit));
        assertEquals("2010.75", text(a, R.id.tv_amount_total_apply_redeem)); // 2000 x 8.3% x 45/360 + 2000 - 10
        type(a, R.id.et_amount_apply_redeem, "4000");
        // 4000 is above the 3000 daily cap, so the field and the fee reset.
        assertTrue(message().contains("超过今日的赎回额度"));
        assertEquals("", text(a, R.id.et_amount_apply_redeem));
        assertEquals("0.00", text(a, R.id.tv_amount_pay_exit));

        // fee keeps loadFeeRate 0.005 and only daysLimit changes; at 0, even 1000 is over the cap.
        intent.putExtra("JSONOBJECT", fee.put("daysLimit", 0).toString());
        a = screen(intent);
        type(a, R.id.et_amount_apply_redeem, "1000");
        assertTrue(message().contains("赎回额度已满"));
        assertEquals("", text(a, R.id.et_amount_apply_redeem));
    }

    @Test
    public void refusalShowsRespDesc() {
        RedeemApplyActivity a = screen(redeemIntent(1));
        submit(a, "1000");
        assertTrue(message().contains("赎回申请成功"));
        submit(a, "1000");
        // The same holding's second request on the same day is refused, and the backend's
        // description is shown as a toast.
        assertEquals("该笔投资今日已申请赎回", toast());
        assertEquals("9000.00", text(a, R.id.tv_principal_can_apply_redeem)); // only the first was redeemed
        // No screen is started after the refusal.
        assertEquals(null, nextStarted());
    }
}
