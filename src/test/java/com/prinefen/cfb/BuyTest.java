/*
 * Drives the buy flow against the local backend. BuyH5Activity posts the order through its
 * WebView, and PostShadow records that post. The page replies are then fetched directly over HTTP,
 * and the payment result URL is fed back to the activity's WebViewClient. The screens the activity
 * starts are then checked. A second test feeds hand-built URLs to show how each one sets the
 * title, buttons and back behaviour.
 */
package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.BusinessRecordActivity;
import com.prinefen.cfb.com.activity.BuyH5Activity;
import com.prinefen.cfb.com.activity.MyTreasureActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Scanner;

/**
 * Registers PostShadow, so every WebView in these tests is backed by it and Shadow.extract returns
 * that type.
 */
@Config(shadows = BuyTest.PostShadow.class)
public class BuyTest extends AppTest {

    /** ShadowWebView records no postUrl: this one records it as a load plus the posted body. */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        String body;
        int posts;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // Recording the post as a load makes getLastLoadedUrl return the posted URL. The body
            // is kept as text for comparison, and posts counts how many times the page was posted.
            loadUrl(url);
            body = new String(data);
            posts++;
        }
    }

    private String location;

    private String http(String path, String body) throws Exception {
        // Redirects are not followed, so a redirecting reply leaves its target in location for the
        // caller to use.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (body != null) {
            c.setDoOutput(true);
            // Writing a body makes HttpURLConnection send a POST. With no body the request is a
            // GET.
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        location = c.getHeaderField("Location");
        // The \A delimiter makes the whole reply one token. An empty reply has no token and yields
        // "". An error status makes getInputStream throw, which fails the test.
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    private static void page(BuyH5Activity buy, String url) {
        WebView wv = buy.findViewById(R.id.wv_h5);
        // Calls the activity's WebViewClient directly, so the activity reacts to the URL as if the
        // page had begun loading, without fetching anything.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
    }

    private static String text(BuyH5Activity buy) {
        return ((TextView) buy.findViewById(R.id.tv_h5_buy_text_name)).getText().toString();
    }

    @Test
    public void buyFromHomeTabPaysAndShowsInRecordsAndHoldings() throws Exception {
        login(DEMO_PHONE, DEMO_PASS);
        MainActivity main = home(open(MainActivity.class));
        click(main, R.id.tv_click_buy);
        BuyH5Activity buy = follow(BuyH5Activity.class);
        PostShadow wv = Shadow.extract(buy.findViewById(R.id.wv_h5));
        // Opening the buy screen posts the order at once, with the session values as form fields.
        assertTrue(wv.getLastLoadedUrl().endsWith("/Melon/apiBack/invist/createOrder2.do"));
        String order = "sKey=" + GlobalParams.V2_sKey + "&FrtId=1&userID=" + GlobalParams.V2_userID;
        assertEquals(order, wv.body);

        // Replays the same post against the backend to check the order form it returns and the two
        // contract pages.
        String form = http("/Melon/apiBack/invist/createOrder2.do", order);
        assertTrue(form.contains("张三") && form.contains("action='/payment/pay'"));
        assertTrue(http("/Melon/fortune/getcontra1.do", null).contains("<title>财富宝授权委托书"));
        assertTrue(http("/Melon/fortune/getcontra2.do", null).contains("<title>财富宝出借咨询与服务协议"));
        String pay = order + "&amount=1000";
        // The first payment is refused and shows the unpaid page. After setPaymentsSucceed(true)
        // the same request redirects, and its Location holds the result URL. That URL is fetched
        // from its /Melon/ part onward.
        assertTrue(http("/payment/pay", pay).contains("未支付"));
        server.setPaymentsSucceed(true);
        http("/payment/pay", pay);
        String result = location;
        assertTrue(http(result.substring(result.indexOf("/Melon/")), null).contains("支付成功"));

        // Feeding the result URL to the page makes the back-home and records buttons usable.
        page(buy, result);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.tv_buy_back).getVisibility());
        click(buy, R.id.tv_buy_back);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(buy, R.id.tv_buy_dang);
        BusinessRecordActivity records = follow(BusinessRecordActivity.class);
        ExpandableListView list = records.findViewById(R.id.ealv_record_buy);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        int rows = 0;
        for (int g = 0; g < a.getGroupCount(); g++) {
            rows += a.getChildrenCount(g);
        }
        // Counts the rows across every group: four in all, the newest being today's 1000 order at
        // group 0, child 0.
        assertEquals(4, rows);
        String newest = (String) a.getChild(0, 0);
        assertTrue(newest, newest.contains(LocalDate.now().toString()) && newest.contains("\"account\":1000"));
        click(records, R.id.tv_go_buy_buy_record);
        assertEquals(BuyH5Activity.class.getName(), nextStarted().getComponent().getClassName());

        // The holdings list is reached through the Mine tab. Its entry appears only after the tab
        // is built, and the holdings screen is started by a reply, hence started.
        MainActivity tabs = home(open(MainActivity.class));
        click(tabs, R.id.rb_3_main);
        waitFor(() -> tabs.findViewById(R.id.tv_my_account_my_treasure) != null);
        click(tabs, R.id.tv_my_account_my_treasure);
        MyTreasureActivity holdings = started(MyTreasureActivity.class);
        assertEquals(4, ((ListView) holdings.findViewById(R.id.lv_my_treasure_list)).getAdapter().getCount());
        click(holdings, R.id.tv_my_treasure_to_buy);
        assertEquals(BuyH5Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pageUrlsSetTitlesButtonsAndBack() {
        GlobalParams.V2_sKey = "k";
        GlobalParams.V2_userID = "10001";
        // The screen opens with only a session key and user id set; no login request is made.
        BuyH5Activity buy = open(BuyH5Activity.class);
        PostShadow wv = Shadow.extract(buy.findViewById(R.id.wv_h5));
        String url = wv.getLastLoadedUrl();
        assertEquals(65, url.length());
        // Keeps everything up to and including "/Melon/". Given the two asserted lengths, this
        // prefix is 35 characters long.
        String melon = url.substring(0, url.indexOf("/Melon/") + 7);

        page(buy, melon + "fortune/getcontra1.do");
        assertEquals("财富宝授权委托书", text(buy));
        assertEquals("1", GlobalParams.v2_go_back);
        page(buy, melon + "fortune/getcontra2.do");
        assertEquals("财富宝出借咨询与服务协议", text(buy));
        // On a contract page, back posts the order again (the second post) instead of closing the
        // screen.
        click(buy, R.id.iv_back);
        assertEquals(2, wv.posts);
        assertFalse(buy.isFinishing());
        wv.pushEntryToHistory(url);
        wv.pushEntryToHistory(melon + "fortune/getcontra1.do"); // a link followed in the page: back returns from it
        // With a page in history, the back key is consumed and steps back in the WebView once.
        assertTrue(buy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, wv.getGoBackInvocations());

        // Returning to the order URL restores the plain title and resets v2_go_back to "0".
        page(buy, url);
        assertEquals("财富宝", text(buy));
        assertEquals("0", GlobalParams.v2_go_back);

        String result = melon + "pay/result.do?p=----&code=";
        assertEquals(61, result.length());
        // The code parameter picks the result state: with 0000 the records button works; with 0001
        // it is hidden and back-home is disabled.
        page(buy, result + "0000&ord=1");
        assertTrue(buy.findViewById(R.id.tv_buy_dang).isClickable());
        page(buy, result + "0001&ord=1");
        assertEquals(View.GONE, buy.findViewById(R.id.tv_buy_dang).getVisibility());
        assertFalse(buy.findViewById(R.id.tv_buy_back).isClickable());

        click(buy, R.id.iv_back);
        // On the order page, back closes the screen.
        assertTrue(buy.isFinishing());
    }
}
