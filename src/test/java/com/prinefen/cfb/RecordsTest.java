/*
 * Checks the buy and redeem record screens of BusinessRecordActivity, plus the buy adapter on its
 * own. Tests seed the backend with post, which sends a form over HTTP with the current userID and
 * sKey appended. They then open the screen and read rows through the adapters rather than the
 * laid-out views. Buy records group by month, with every group expanded; redeem records group by
 * month in a ListView whose rows nest another list.
 */
package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.prinefen.cfb.adapter.BuyRecordAdapter;
import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.BusinessRecordActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

public class RecordsTest extends AppTest {

    /** Posts a form straight to the backend, as another device or an earlier session would. */
    String post(String path, String form) throws Exception {
        // A path that starts with a slash is used as given; any other path goes under /Melon/.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + (path.startsWith("/") ? "" : "/Melon/") + path).openConnection();
        c.setDoOutput(true);
        // userID and sKey are read from GlobalParams at call time, so the form carries whatever
        // login is current, even none.
        c.getOutputStream().write((form + "&userID=" + GlobalParams.V2_userID + "&sKey=" + GlobalParams.V2_sKey).getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole body a single token; an empty body would make
            // next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String month(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy年MM月"));
    }

    static ExpandableListView buyList(BusinessRecordActivity r) {
        // The list and its adapter appear only after the reply, so both are awaited.
        waitFor(() -> r.findViewById(R.id.ealv_record_buy) != null
                && r.<ExpandableListView>findViewById(R.id.ealv_record_buy).getExpandableListAdapter() != null);
        return r.findViewById(R.id.ealv_record_buy);
    }

    @Test
    public void buyTabFromMineGroupsByMonth() throws Exception {
        login(DEMO_PHONE, DEMO_PASS);
        server.setPaymentsSucceed(true);
        post("/payment/pay", "FrtId=1&amount=2000");
        post("/payment/pay", "FrtId=1&amount=1000");
        MainActivity main = home(open(MainActivity.class));
        click(main, R.id.rb_3_main);
        waitFor(() -> main.findViewById(R.id.tv_my_account_financial_records) != null);
        click(main, R.id.tv_my_account_financial_records);
        BusinessRecordActivity r = follow(BusinessRecordActivity.class);
        assertTrue(((RadioButton) r.findViewById(R.id.rb_record_buy)).isChecked());
        ExpandableListView list = buyList(r);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // today, today, 10, 45 and 200 days ago; a month holds at most 31 days
        boolean tenDaysSameMonth = month(10).equals(month(0));
        assertEquals(tenDaysSameMonth ? 3 : 4, a.getGroupCount());
        assertEquals(tenDaysSameMonth ? 3 : 2, a.getChildrenCount(0));
        assertEquals(month(0), text(a.getGroupView(0, true, null, list), R.id.tv_time_title_record_buy));
        assertEquals(month(200), text(a.getGroupView(a.getGroupCount() - 1, true, null, list), R.id.tv_time_title_record_buy));
        for (int i = 0; i < a.getGroupCount(); i++) {
            assertTrue(list.isGroupExpanded(i));
        }
        View first = a.getChildView(0, 0, false, null, list);
        // The first child of today's group is the 1000 payment posted last, so the newest comes
        // first; amounts show thousands separators.
        assertEquals("1,000", text(first, R.id.tv_amount_item_record_buy));
        assertEquals("财富宝", text(first, R.id.tv_name_item_record_buy));
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM月dd日")), text(first, R.id.tv_time_item_record_buy));
        View last = a.getChildView(a.getGroupCount() - 1, 0, false, null, list);
        assertEquals("30,000", text(last, R.id.tv_amount_item_record_buy));
    }

    @Test
    public void buyAmountsKeepEveryDigit() {
        BuyRecordAdapter a = new BuyRecordAdapter();
        // One group of three children; org.json's lenient parser accepts the single quotes and
        // unquoted keys.
        a.setData(Collections.singletonList(Arrays.asList("{fname:'财富宝',account:1500,addTime:'2020-03-08'}",
                "{fname:'财富宝',account:1234567,addTime:'2020-03-08'}", "{fname:'财富宝',account:9876543210,addTime:'2020-03-08'}")));
        ExpandableListView parent = new ExpandableListView(RuntimeEnvironment.getApplication());
        // 9876543210 exceeds Integer.MAX_VALUE (2147483647), so showing every digit proves the
        // amount is not narrowed to int.
        String[] shown = {"1,500", "1,234,567", "9,876,543,210"};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i], text(a.getChildView(0, i, false, null, parent), R.id.tv_amount_item_record_buy));
        }
    }

    @Test
    public void leavingRecordTabsBeforeTheirRepliesFail() throws Exception {
        login(DEMO_PHONE, DEMO_PASS);
        ServerSocket silent = silentBackend();
        BusinessRecordActivity r = open(BusinessRecordActivity.class);
        // Both tab switches happen before any reply comes back, so the failure that arrives later
        // must land on the buy tab now showing.
        r.<RadioButton>findViewById(R.id.rb_record_redeem).performClick();
        r.<RadioButton>findViewById(R.id.rb_record_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        failWaiting(silent);
        waitFor(() -> r.findViewById(R.id.ll_refresh_record_buy).getVisibility() == View.VISIBLE);
        assertEquals("网络连接异常", toast());
    }

    @Test
    public void buyTabEmptyFailureAndRetry() throws Exception {
        String phone = "13600136000";
        post("api/sendSMS.do", "mobile_no=" + phone);
        String pass = MD5Utils.digest(DEMO_PASS);
        // Registration needs the code the backend stored for the SMS just sent; both password
        // fields carry the MD5Utils digest.
        post("api/registerUser3.do", "username=" + phone + "&password=" + pass + "&confirm_password=" + pass + "&sendcode=" + server.lastSms(phone));
        login(phone, DEMO_PASS);
        BusinessRecordActivity r = open(BusinessRecordActivity.class);
        ExpandableListView list = buyList(r);
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_empty_record_buy).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.ll_refresh_record_buy).getVisibility());

        int port = server.port();
        // The port is kept so a server can be restarted where the still-open screen will send its
        // retry.
        server.stop();
        r = open(BusinessRecordActivity.class);
        View retry = r.findViewById(R.id.ll_refresh_record_buy);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("网络连接异常", toast());
        assertEquals(View.GONE, r.findViewById(R.id.ll_empty_record_buy).getVisibility());

        // A new server on the same port; the demo login gives the retry a session that has
        // records.
        server = melon.MelonServer.start(port);
        login(DEMO_PHONE, DEMO_PASS);
        retry.performClick();
        list = buyList(r);
        // The demo account's purchases 10, 45 and 200 days back fall in three months, since each
        // gap exceeds 31 days.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void redeemTabGroupsByMonthWithBadges() throws Exception {
        login(DEMO_PHONE, DEMO_PASS);
        // Two redeems today, 5000 of holding 2 and 2000 of holding 1; each must be answered with
        // RespCode 000.
        assertEquals("000", new JSONObject(post("apiBack/fortune/payBack2.do", "TndId=2&amt=5000")).getString("RespCode"));
        assertEquals("000", new JSONObject(post("apiBack/fortune/payBack2.do", "TndId=1&amt=2000")).getString("RespCode"));
        GlobalParams.v2_tiaozhuan = "1";
        BusinessRecordActivity r = open(BusinessRecordActivity.class);
        assertTrue(((RadioButton) r.findViewById(R.id.rb_record_redeem)).isChecked());
        ListView months = r.findViewById(R.id.lv_record_redeem);
        waitFor(() -> months.getAdapter() != null);
        assertEquals(2, months.getAdapter().getCount());
        View today = months.getAdapter().getView(0, null, months);
        assertEquals(month(0), text(today, R.id.tv_time_title_record_redeem));
        ListView rows = today.findViewById(R.id.nslv_item_lv_record_redeem);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows); // the later one: 2000 of the holding bought 200 days ago
        assertEquals("10.20%", text(row, R.id.tv_rate_item_record_redeem));
        assertEquals("2000", text(row, R.id.tv_principal_item_record_redeem));
        // 2000 x 10.20% x 200/360 = 113.33 interest, plus the 2000 principal.
        assertEquals("2113.33", text(row, R.id.tv_amount_total_item_record_redeem));
        assertEquals("200", text(row, R.id.tv_days_item_record_redeem));
        assertEquals(LocalDate.now().toString(), text(row, R.id.tv_time_item_record_redeem));
        assertEquals(R.drawable.sign_state_redeem, badge(row));

        View past = months.getAdapter().getView(1, null, months);
        assertEquals(month(100), text(past, R.id.tv_time_title_record_redeem));
        rows = past.findViewById(R.id.nslv_item_lv_record_redeem);
        row = rows.getAdapter().getView(0, null, rows); // 10000 redeemed after 100 days at 9.0%
        // 10000 x 9.0% x 100/360 = 250 interest on top of the principal.
        assertEquals("10250.00", text(row, R.id.tv_amount_total_item_record_redeem));
        assertEquals(R.drawable.sign_state_redeem_on, badge(row));

        r.<RadioButton>findViewById(R.id.rb_record_buy).performClick();
        // The buy list must still load after the redeem tab was shown first, with the demo
        // account's three months.
        assertEquals(3, buyList(r).getExpandableListAdapter().getGroupCount());
    }

    static int badge(View row) {
        // getCreatedFromResId gives the resource id the drawable came from, so badges are compared
        // by R.drawable id.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_state_redeem)).getDrawable()).getCreatedFromResId();
    }
}
