/*
 * Drives the demo account's holdings screens from end to end: the treasure list, one holding's
 * details, its redeem button and agreement links, the agreement screens and the lending list. The
 * static helpers read views by id and join their texts with "|", so each assertion compares one
 * string. Rows are built straight from a list's adapter, and start opens a screen directly from a
 * JSON reply, as if another screen had passed it. Some checks set GlobalParams.V2_sKey or
 * GlobalParams.term, or clear a static respInfo field, and the later steps of the same test rely
 * on that change.
 */
package com.prinefen.cfb;

import static com.prinefen.cfb.MineTest.mineTab;
import static com.prinefen.cfb.MineTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.prinefen.cfb.com.activity.BuyH5Activity;
import com.prinefen.cfb.com.activity.ChujieDetailsBigImgActivity;
import com.prinefen.cfb.com.activity.ChujieDetailsListActivity;
import com.prinefen.cfb.com.activity.InvestmentDetailsActivity;
import com.prinefen.cfb.com.activity.InvestmentProtocolActivity;
import com.prinefen.cfb.com.activity.LoanItemInfoActivity;
import com.prinefen.cfb.com.activity.MyTreasureActivity;
import com.prinefen.cfb.com.activity.RedeemApplyActivity;
import com.prinefen.cfb.com.activity.ZJCJProtocolWebActivity;
import com.prinefen.cfb.com.activity.ZhaiQuanZhuanRangProtocolActivity;
import com.prinefen.cfb.com.activity.ZjcjProtocolActivity;
import com.prinefen.cfb.com.activity.ZqzrProtocolWebActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

public class HoldingsTest extends AppTest {

    /**
     * Builds the ISO yyyy-MM-dd date that many days before today, so the expectations follow the
     * current day; the order-number and agreement checks reshape it by removing the dashes or
     * turning them into "|".
     */
    static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** The texts of the given views, each followed by "|". */
    static String texts(Object o, int... ids) {
        StringBuilder b = new StringBuilder();
        // A View argument is read through text(View, id) and anything else is cast to Activity, so
        // any other type fails with ClassCastException; with no ids the result is "".
        for (int id : ids) b.append(o instanceof View ? text((View) o, id) : text((Activity) o, id)).append('|');
        return b.toString();
    }

    /**
     * Asks the adapter for a freshly built view of row i instead of a laid-out child, so rows
     * outside the visible area can still be read; it throws NullPointerException if the list has
     * no adapter yet.
     */
    static View row(Activity a, int list, int i) {
        AbsListView lv = a.findViewById(list);
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The given text of every row of a list, each followed by "|". */
    static String rows(Activity a, int list, int id) {
        String s = "";
        // The adapter count is read again on each pass; an empty list yields "".
        for (int i = 0; i < ((AbsListView) a.findViewById(list)).getAdapter().getCount(); i++) s += texts(row(a, list, i), id);
        return s;
    }

    /**
     * Passes i as both the position and the row id, and the listener receives a newly built row
     * view, not the one on screen.
     */
    static void clickRow(Activity a, int list, int i) {
        ((AbsListView) a.findViewById(list)).performItemClick(row(a, list, i), i, i);
    }

    /**
     * Puts the same JSON under both "Json" and "JSON", adds TndId 1, then runs Robolectric's setup
     * (create, start, resume, visible), so a screen can be checked from a canned reply without the
     * screen that normally opens it.
     */
    static <T extends Activity> T start(Class<T> type, String json) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Json", json).putExtra("JSON", json).putExtra("TndId", 1);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Returns the URL the shadow WebView last loaded, or null if it loaded none.
     */
    static String url(Activity a, int web) {
        return shadowOf((WebView) a.findViewById(web)).getLastLoadedUrl();
    }

    /** Shown (+) or gone (-): the redeem button, the guarantee link, the transfer-agreement link. */
    static String links(Activity d) {
        // Example: "-+-" means the redeem button is hidden, the guarantee link is shown and the
        // transfer-agreement link is hidden.
        String s = "";
        for (int id : new int[] {R.id.tv_click_apply_redeem_details_investment, R.id.tv_protocol_zijinchujie, R.id.tv_protocol_zhaiquanzhuanrang})
            s += d.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
        return s;
    }

    /** The demo account's holding in the given row (newest first: 10, 45 and 200 days held) → its details. */
    static InvestmentDetailsActivity holding(int i) {
        // Logs in again and opens the treasure list from the mine tab on every call, so each call
        // fetches a fresh reply.
        login(DEMO_PHONE, DEMO_PASS);
        MyTreasureActivity t = tap(mineTab(), R.id.tv_my_account_my_treasure, MyTreasureActivity.class);
        clickRow(t, R.id.lv_my_treasure_list, i);
        return started(InvestmentDetailsActivity.class);
    }

    @Test
    public void holdingsAndDetails() {
        login(DEMO_PHONE, DEMO_PASS);
        Activity main = mineTab();
        MyTreasureActivity t = tap(main, R.id.tv_my_account_my_treasure, MyTreasureActivity.class);
        // Account totals in order: total holding, yesterday's income and accumulated income, each
        // with two decimals.
        assertEquals("35000.00|9.08|1498.19|", texts(t, R.id.tv_my_treasure_all_money, R.id.tv_my_treasure_yesterday_income,
                R.id.tv_my_treasure_accumulated_income));
        assertEquals(day(10) + "|" + day(45) + "|" + day(200) + "|", rows(t, R.id.lv_my_treasure_list, R.id.tv_item_my_treasure_buy_time));
        // Row 0 columns in order: product name, days held, rate, amount bought, interest
        // collected, days left and added rate.
        assertEquals("财富宝|10|8.0%|5000.00|11.11|20|8.3%|", texts(row(t, R.id.lv_my_treasure_list, 0), R.id.tv_item_my_treasure_name,
                R.id.tv_item_my_treasure_day, R.id.tv_item_my_treasure_lilv, R.id.tv_item_my_treasure_buy_money,
                R.id.tv_item_my_treasure_collect_money, R.id.tv_item_my_treasure_left_day, R.id.tv_item_my_treasure_add_lilv));
        clickRow(t, R.id.lv_my_treasure_list, 0);
        InvestmentDetailsActivity d = started(InvestmentDetailsActivity.class);
        // The order number is the purchase date with its dashes removed, followed by 1000003, so
        // it changes with the day the test runs; the principal shows as 5000 here but as 5000.00
        // in the list.
        assertEquals("财富宝|订单号：" + day(10).replace("-", "") + "1000003|5000|11.11|当前年化利率8.0%|购买时间" + day(10) + "|已计息10天|",
                texts(d, R.id.tv_name_details_investment, R.id.tv_number_order_details_investment, R.id.tv_principal_details_investment,
                        R.id.tv_interest_details_investment, R.id.tv_rate_interest_details_investment,
                        R.id.tv_time_buy_details_investment, R.id.tv_days_details_investment));
        // The 10-day holding shows only the guarantee link.
        assertEquals("-+-", links(d));

        // a failing reply: the row tap shows RespDesc; the list shows "query failed" and the "go buy" view
        GlobalParams.V2_sKey = "expired";
        clickRow(t, R.id.lv_my_treasure_list, 0);
        // The reply comes back later than the click, so the test waits for the toast text before
        // it checks that no screen was started.
        waitFor(() -> "登录超时，请重新登录".equals(toast()));
        assertNull(nextStarted());
        // Reopening from the mine tab fetches the list again with the bad key; sl_my_treasure is
        // hidden, ll_my_treasure is shown, and its go-buy view still opens the purchase page.
        t = tap(main, R.id.tv_my_account_my_treasure, MyTreasureActivity.class);
        assertEquals("查询失败！", toast());
        assertEquals(View.GONE, t.findViewById(R.id.sl_my_treasure).getVisibility());
        assertEquals(View.VISIBLE, t.findViewById(R.id.ll_my_treasure).getVisibility());
        tap(t, R.id.tv_go_buy_my_treasure, BuyH5Activity.class);

        // screens opened without their reply, as after the process was killed, stay open and empty
        ReflectionHelpers.setStaticField(MyTreasureActivity.class, "respInfo", null);
        // respInfo is static and so outlives a single screen; once it is cleared, the reopened
        // list gets no adapter at all.
        assertNull(((AbsListView) open(MyTreasureActivity.class).findViewById(R.id.lv_my_treasure_list)).getAdapter());
        // Details opened with no extras, or with JSON that has iContFlag but no tendInfo, leave
        // the name empty instead of crashing.
        assertEquals("", text(open(InvestmentDetailsActivity.class), R.id.tv_name_details_investment));
        assertEquals("", text(start(InvestmentDetailsActivity.class, "{'iContFlag':0}"), R.id.tv_name_details_investment));
    }

    /**
     * Builds a details screen from a minimal reply (a 2000 holding) in which only iContFlag,
     * redFlag and the days held vary, for the redeem and link cases below.
     */
    static InvestmentDetailsActivity details(int contFlag, String redFlag, int days) {
        return start(InvestmentDetailsActivity.class, "{'tendInfo':{'term':'1','account':2000,'totalIvt':1,'nApr':8,'name':'财富宝','sDays':"
                + days + ",'id':2,'ordid':'1','addTime':'2020-01-01 10:00:00'},'iContFlag':" + contFlag + ",'redFlag':'" + redFlag + "'}");
    }

    @Test
    public void redeemButtonAndProtocolLinks() {
        // Row 1 is the 45-day holding; its redeem button is shown with a plain ColorDrawable
        // background, and the guarantee link is shown too.
        InvestmentDetailsActivity d = holding(1);
        assertEquals("++-", links(d));
        View redeem = d.findViewById(R.id.tv_click_apply_redeem_details_investment);
        assertTrue(redeem.getBackground() instanceof ColorDrawable);
        redeem.performClick();
        // The redeem screen is started after the click returns, so the test waits until
        // Robolectric records a started activity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(RedeemApplyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Cases of details(contFlag, redFlag, days): (-1, "1", 30) gives "+--" with a grey button
        // that only shows a toast; (1, "0", 29) gives "--+"; (2, "0", 30) gives "+++".
        d = details(-1, "1", 30);
        assertEquals("+--", links(d));
        redeem = d.findViewById(R.id.tv_click_apply_redeem_details_investment);
        // 0xFFBDBDBD is the fill colour of the GradientDrawable, unlike the ColorDrawable of the
        // active button above.
        assertEquals(0xFFBDBDBD, ((GradientDrawable) redeem.getBackground()).getColor().getDefaultColor());
        redeem.performClick();
        assertEquals("该笔项目已发起赎回申请，正在受理中！", toast());
        assertEquals("--+", links(details(1, "0", 29)));
        assertEquals("+++", links(details(2, "0", 30)));
        // Neither the three details screens nor the disabled redeem click started another screen.
        assertNull(nextStarted());
    }

    /**
     * Compares the agreement picture pixel by pixel with a freshly decoded resource via
     * Bitmap.sameAs; it throws ClassCastException if the image is not a BitmapDrawable.
     */
    static boolean shows(InvestmentProtocolActivity p, int picture) {
        ImageView iv = p.findViewById(R.id.iv_rest_protocol);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(p.getResources(), picture));
    }

    @Test
    public void agreements() {
        // Row 2 is the 200-day holding; its agreement lists buyer, amount, user id, product, ID
        // number and the purchase date split into year, month and day.
        InvestmentDetailsActivity d = holding(2);
        InvestmentProtocolActivity p = tap(d, R.id.tv_protocol_touzi, InvestmentProtocolActivity.class);
        assertEquals("张三|30000|13800138000|财富宝|110101199001011234|" + day(200).replace("-", "|") + "|",
                texts(p, R.id.tv_name_invsetmentprotocol, R.id.tv_amount_invsetmentprotocol, R.id.tv_userid_invsetmentprotocol,
                        R.id.tv_type_invsetmentprotocol, R.id.tv_number_credentials_invsetmentprotocol, R.id.tv_year_protocol,
                        R.id.tv_month_protocol, R.id.tv_day_protocol));
        assertTrue(shows(p, R.drawable.rest_protocol));
        // The second instance, built from the same intent after term changes, shows the other
        // picture, so term is read when the screen is built.
        GlobalParams.term = "1";
        assertTrue(shows(Robolectric.buildActivity(InvestmentProtocolActivity.class, p.getIntent()).setup().get(), R.drawable.new_rest_protocol));

        // Expected tail of the fund-lending agreement URL, built from the current session key; the
        // transfer agreement uses the same URL with ownDetail, trunUserId 20002 and type 1.
        String lend = "/Melon/apiBack/Contart/LendDetail.do?sKey=" + GlobalParams.V2_sKey + "&userID=10001&TndId=1&trunUserId=20001&type=0";
        ZJCJProtocolWebActivity g = tap(d, R.id.tv_protocol_zijinchujie, ZJCJProtocolWebActivity.class);
        assertTrue(url(g, R.id.wv_protocol_zjcj).endsWith(lend));
        assertNull(nextStarted());

        ZhaiQuanZhuanRangProtocolActivity z = tap(d, R.id.tv_protocol_zhaiquanzhuanrang, ZhaiQuanZhuanRangProtocolActivity.class);
        assertEquals("陈七|", rows(z, R.id.lv_protocol_zhaiquanzhuanrang, R.id.tv_name_item_adapter_protocol));
        clickRow(z, R.id.lv_protocol_zhaiquanzhuanrang, 0);
        ZqzrProtocolWebActivity w = follow(ZqzrProtocolWebActivity.class);
        assertTrue(url(w, R.id.wv_protocol_zqzr).endsWith(lend.replace("LendDetail", "ownDetail").replace("20001&type=0", "20002&type=1")));

        // Given the same Json extra that the transfer screen got, the lending screen lists the
        // other entry, and its row opens the lending URL.
        ZjcjProtocolActivity zj = start(ZjcjProtocolActivity.class, z.getIntent().getStringExtra("Json"));
        assertEquals("王建国|", rows(zj, R.id.lv_protocol_zjcj, R.id.tv_name_item_adapter_protocol));
        clickRow(zj, R.id.lv_protocol_zjcj, 0);
        assertTrue(url(follow(ZJCJProtocolWebActivity.class), R.id.wv_protocol_zjcj).endsWith(lend));

        // An ownList with only a type-0 entry leaves the transfer list empty, so the empty view
        // shows.
        z = start(ZhaiQuanZhuanRangProtocolActivity.class, "{'ownList':[{'type':'0','trunUserId':20001,'realname':'王建国'}]}");
        assertEquals(View.VISIBLE, z.findViewById(R.id.ll_empty_zqprotocol).getVisibility());
    }

    @Test
    public void lendingList() {
        // Row 0 is the 5000 holding: one lender holds 2000.00, and the row after it reports
        // 3000.00 still being matched (2000 + 3000 = 5000).
        ChujieDetailsListActivity c = tap(holding(0), R.id.tv_details_chujie, ChujieDetailsListActivity.class);
        assertEquals("财富宝出借列表", text(c, R.id.tv_title_details_chujie));
        assertEquals("吴刚|2000.00|", texts(row(c, R.id.lv_details_chujie, 0), R.id.tv_name_item_adapter_chujie, R.id.tv_money_item_adapter_chujie));
        assertEquals("您还有3000.00资金正在匹配中", text(row(c, R.id.lv_details_chujie, 1), R.id.tv_principal_rest_details_chujie));
        clickRow(c, R.id.lv_details_chujie, 0);
        LoanItemInfoActivity l = started(LoanItemInfoActivity.class);
        // Twelve borrower fields in layout order; the ID number and the address arrive masked.
        assertEquals("吴刚|45|男|高中|370102********5555|山东省济南市历*****|已婚，子女已工作|养殖场经营收入|养殖设备|经营规模稳定|行业经验丰富，风险可控|养殖场经营收入|",
                texts(l, R.id.tv_loan_item_info_names, R.id.tv_loan_item_info_number, R.id.tv_loan_item_info_gender,
                        R.id.tv_loan_item_info_education, R.id.tv_loan_item_info_id_number, R.id.tv_loan_item_info_address,
                        R.id.tv_loan_item_info_family_text, R.id.tv_loan_item_info_payment_text,
                        R.id.tv_loan_item_info_family_collateral_information, R.id.tv_loan_item_info_asset_overview,
                        R.id.tv_loan_item_info_comprehensive_evaluation, R.id.tv_loan_item_info_payment_text_two));
        // The grid holds two pictures; tapping the second opens the big-image screen with a URL
        // ending in /Melon/pic/2.png, and tapping that image finishes it.
        assertEquals(2, ((AbsListView) l.findViewById(R.id.nsgv_details_chujie)).getAdapter().getCount());
        clickRow(l, R.id.nsgv_details_chujie, 1);
        ChujieDetailsBigImgActivity big = follow(ChujieDetailsBigImgActivity.class);
        assertTrue(big.getIntent().getStringExtra("ImgUrl").endsWith("/Melon/pic/2.png"));
        click(big, R.id.iv_bigimg_details_chujie);
        assertTrue(big.isFinishing());

        // With leftAcc 0 and no lenders the adapter still has one row, but that row has no
        // remaining-principal text and the list header is hidden.
        c = start(ChujieDetailsListActivity.class, "{'leftAcc':0,'tendVo':{'name':'财富宝'},'ownDetailListVo':[]}");
        ListAdapter rows = ((AbsListView) c.findViewById(R.id.lv_details_chujie)).getAdapter();
        assertEquals(1, rows.getCount());
        assertNull(rows.getView(0, null, null).findViewById(R.id.tv_principal_rest_details_chujie));
        assertEquals(View.GONE, c.findViewById(R.id.ll_head_listview_details_chujie).getVisibility());
    }
}
