/*
 * Checks the home tab: the banner pager with its dots and timed cycling, the product-info screen
 * reached from the ring view, the login links that store an entry code in GlobalParams.what, and
 * the toasts shown when the backend cannot be reached. Several tests share dotOn and ring; ring
 * waits for the delayed start and then builds the product screen itself from the captured intent.
 */
package com.prinefen.cfb;

import static com.prinefen.cfb.LaunchTest.idleFor;
import static com.prinefen.cfb.LaunchTest.shownPage;
import static com.prinefen.cfb.LaunchTest.startedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.BuyH5Activity;
import com.prinefen.cfb.com.activity.HomeWebViewActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.activity.ProductInfoActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/** Home tab, product info, banner web page. */
public class HomeTest extends AppTest {

    /**
     * Finds the dot whose background was inflated from point_vp_on, asserts that at most one dot
     * is lit, and returns -1 when none is.
     */
    private static int dotOn(ViewGroup dots) {
        int on = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.point_vp_on) {
                assertEquals("one dot lit", -1, on);
                on = i;
            }
        }
        return on;
    }

    private static ProductInfoActivity ring(MainActivity main) {
        click(main, R.id.ll_ring_home);
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local; nextStarted consumes the intent, so it must be stored when it appears.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(ProductInfoActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(ProductInfoActivity.class, started[0]).setup().get();
    }

    @Test
    public void bannersDotsIdFigureAndBannerPage() throws Exception {
        MainActivity main = open(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_licai);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_point_vp_home);
        // The banners, the product id and the income figure are all awaited before any count or
        // dot is checked.
        waitFor(() -> pager.getAdapter() != null && GlobalParams.id != null
                && text(main, R.id.tv_left_maxincome).equals("10"));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals(0, dotOn(dots));
        assertEquals("1", GlobalParams.id);
        // Moving the pager by hand lights the matching dot; after 3000 ms of main-looper time the
        // cycle has moved it on by one.
        pager.setCurrentItem(1);
        assertEquals(1, dotOn(dots));
        idleFor(3000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, dotOn(dots));
        // Banner page 2 links to notice.do?id=3, and the URL is fetched over HTTP to check that it
        // answers 200.
        shownPage(pager).performClick();
        HomeWebViewActivity web = follow(HomeWebViewActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.wv_vp_home)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/Melon/notice.do?id=3"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        click(web, R.id.tv_back_wv_vp_home);
        assertTrue(web.isFinishing());
        // After returning, each further 3000 ms moves one page on, and the fourth banner wraps to
        // the first.
        idleFor(3000);
        assertEquals(3, pager.getCurrentItem()); // the last banner, past the pages laid out around the third
        idleFor(3000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void leftTabsStopTheirBannerCycleAndRequests() throws Exception {
        login(DEMO_PHONE, DEMO_PASS);
        MainActivity main = home(open(MainActivity.class));
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_licai);
        click(main, R.id.rb_4_main);
        // After 3000 ms on tab 4 the pager is still on page 0, so leaving the home tab stops the
        // cycle.
        idleFor(3000);
        assertEquals(0, pager.getCurrentItem());

        // A second main screen sends its requests to the socket from silentBackend and switches to
        // tabs 3 and 4 before any reply; after failWaiting the toast count must not have grown.
        ServerSocket silent = silentBackend();
        MainActivity tabs = open(MainActivity.class);
        click(tabs, R.id.rb_3_main);
        shadowOf(Looper.getMainLooper()).idle();
        click(tabs, R.id.rb_4_main);
        shadowOf(Looper.getMainLooper()).idle();
        int toasts = ShadowToast.shownToastCount();
        failWaiting(silent);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void loggedOutLinksAndProductTiers() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tv_loginandregister_home);
        // Each logged-out entry point stores its own code before opening login: 1 for the home
        // login link, 2 for the home buy button, 3 for product login, 4 for the product buy icon.
        assertEquals(1, GlobalParams.what);
        assertEquals(LoginActivity.class.getName(), startedName());
        click(main, R.id.tv_click_buy);
        assertEquals(2, GlobalParams.what);
        assertEquals(LoginActivity.class.getName(), startedName());
        ProductInfoActivity info = ring(main);
        // Rate tiers in order; the start rate equals the first tier, and the cap shows both as
        // 12.0% and as a bare 12.0.
        String[] tiers = {"8.0%", "8.3%", "8.6%", "9.0%"};
        int[] ids = {R.id.tv_product_info_one, R.id.tv_product_info_two, R.id.tv_product_info_three, R.id.tv_product_info_four};
        for (int i = 0; i < 4; i++) assertEquals(tiers[i], text(info, ids[i]));
        assertEquals("8.0%", text(info, R.id.tv_product_info_start));
        assertEquals("12.0%", text(info, R.id.tv_product_info_cap));
        assertEquals("12.0", text(info, R.id.tv_product_info_highest));
        click(info, R.id.tv_product_login);
        assertEquals(3, GlobalParams.what);
        assertEquals(LoginActivity.class.getName(), startedName());
        click(info, R.id.iv_product_do);
        assertEquals(4, GlobalParams.what);
        assertEquals(LoginActivity.class.getName(), startedName());
        click(info, R.id.iv_product_info_back);
        assertTrue(info.isFinishing());
        ReflectionHelpers.setStaticField(ProductInfoActivity.class, "respInfo", null); // the process was killed
        // With the static reply cleared, a reopened product screen shows an empty cap instead of
        // failing.
        assertEquals("", text(open(ProductInfoActivity.class), R.id.tv_product_info_cap));
    }

    @Test
    public void loginFromProductScreenReopensItLoggedIn() {
        ProductInfoActivity info = ring(home(open(MainActivity.class)));
        click(info, R.id.tv_product_login);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_login_phone, DEMO_PHONE);
        type(login, R.id.et_login_pass, DEMO_PASS);
        click(login, R.id.tv_login_do);
        // Logging in from the product screen finishes the old one, and the new one shows the buy
        // view instead of the login view.
        ProductInfoActivity again = started(ProductInfoActivity.class);
        assertTrue(info.isFinishing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_product_do).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_product_login).getVisibility());
    }

    @Test
    public void loggedInBuyGoesToOrderPage() {
        login(DEMO_PHONE, DEMO_PASS);
        MainActivity main = open(MainActivity.class);
        // Logged in, the home login link is gone, and the buy button goes straight to the purchase
        // page.
        assertEquals(View.GONE, main.findViewById(R.id.tv_loginandregister_home).getVisibility());
        assertEquals("立即认购", text(main, R.id.tv_click_buy));
        click(main, R.id.tv_click_buy);
        assertEquals(BuyH5Activity.class.getName(), startedName());
        ProductInfoActivity info = ring(main);
        assertEquals(View.GONE, info.findViewById(R.id.tv_product_login).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.iv_product_do).getVisibility());
        click(info, R.id.tv_product_do);
        assertEquals(BuyH5Activity.class.getName(), startedName());
    }

    @Test
    public void backendDownShowsToastWithoutCrash() {
        // With the backend stopped, opening home brings two network-error toasts and tapping the
        // ring a third; no product id is stored, no dots are made and nothing starts.
        server.stop();
        MainActivity main = open(MainActivity.class);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("网络连接异常", toast());
        click(main, R.id.ll_ring_home);
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("网络连接异常", toast());
        assertNull(GlobalParams.id);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ll_point_vp_home)).getChildCount());
        assertNull(nextStarted());
    }
}
