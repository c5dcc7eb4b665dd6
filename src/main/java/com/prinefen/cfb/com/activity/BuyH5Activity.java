/*
 * Runs the fund purchase flow as a web page. onCreate wires the native header buttons, and
 * initView sets up the WebView, exposes this activity to page scripts as "Android" and posts the
 * session key, fund id and user id to the order endpoint. As each page starts loading,
 * MyWebViewClient checks the URL's length and fixed character ranges to decide which title, close,
 * finish and follow-up buttons show. It also stores in a global flag whether an agreement page is
 * open. The back key walks the WebView history before it closes the screen.
 */
package com.prinefen.cfb.com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.util.EncodingUtils;

/**
 * 买入Activity
 */
@SuppressLint("NewApi")
public class BuyH5Activity extends BaseActivity {

	/**
	 * Static, so each onCreate overwrites it with the newest layout's view; initView and ss both
	 * work through it.
	 */
	private static WebView wv_h5;
	public TextView tv_buy_dang, tv_buy_back;
	private TextView tv_h5_buy_text_name, tv_h5_close, tv_buy_fuyou_over;
	private LinearLayout ll_buy_h5_top;
	private ImageView iv_back;
	/**
	 * Set to the newest instance in onCreate and not cleared in this class; BusinessRecordActivity
	 * finishes the page through it.
	 */
	public static BuyH5Activity instance = null;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_h5);
		instance = this;

		tv_buy_dang = (TextView) findViewById(R.id.tv_buy_dang);

		tv_h5_close = (TextView) findViewById(R.id.tv_h5_close); // 关闭按钮

		tv_buy_back = (TextView) findViewById(R.id.tv_buy_back);
		ll_buy_h5_top = (LinearLayout) findViewById(R.id.ll_buy_h5_top);

		tv_h5_buy_text_name = (TextView) findViewById(R.id.tv_h5_buy_text_name); // 标题
		tv_buy_fuyou_over = (TextView) findViewById(R.id.tv_buy_fuyou_over);

		tv_buy_fuyou_over.setOnClickListener(new View.OnClickListener() { // 富友状态的完成按钮

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		this.iv_back = (ImageView) findViewById(R.id.iv_back);
		this.iv_back.setOnClickListener(new View.OnClickListener() { // H5返回上一页面

					@Override
					public void onClick(View v) {
						// The flag is "1" after an agreement page has started loading (set in
						// onPageStarted). Back then re-runs initView, which posts the order form
						// again, instead of closing the screen.
						if (GlobalParams.v2_go_back.equals("1")) { // 协议页面时重新加载订单页面
							initView();
						} else {
							finish();
						}
					}
				});

		tv_buy_back.setOnClickListener(new View.OnClickListener() { // 继续购买

					@Override
					public void onClick(View v) {
						intent2Activity(MainActivity.class);
					}
				});

		tv_buy_dang.setOnClickListener(new View.OnClickListener() { // 定投在线

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BuyH5Activity.this,BusinessRecordActivity.class);
						startActivity(intent);
					}
				});

		tv_h5_close.setOnClickListener(new View.OnClickListener() { // 关闭

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Assigned before initView, because initView configures and loads the page through this
		// static field.
		wv_h5 = (WebView) findViewById(R.id.wv_h5);
		initView();
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {

		wv_h5.setWebViewClient(new MyWebViewClient());

		wv_h5.getSettings().setUseWideViewPort(true);
		wv_h5.getSettings().setLoadWithOverviewMode(true);
		wv_h5.getSettings().setDomStorageEnabled(true);
		// LOAD_NO_CACHE together with the disabled app cache makes every order page come from the
		// network.
		wv_h5.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_h5.getSettings().setJavaScriptEnabled(true);
		wv_h5.getSettings().setAllowFileAccess(true); // 设置可以访问文件
		wv_h5.getSettings().setSupportZoom(false); // 不支持缩放
		wv_h5.getSettings().setBuiltInZoomControls(false); // 设置是否出现缩放工具
		wv_h5.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 是否允许通过js打开新的窗口
		wv_h5.getSettings().setAppCacheEnabled(false); // 不使用缓存
		wv_h5.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置编码格式
		// Page scripts can call the @JavascriptInterface methods startFunction and look through
		// window.Android.
		wv_h5.addJavascriptInterface(this, "Android");
		wv_h5.setWebChromeClient(new WebChromeClient());
		// Focus lets the page take key input. The order form is then posted as a body built from
		// the global session key, fund id and user id.
		wv_h5.requestFocus();
		// 提交订单参数，打开下单页面
		wv_h5.postUrl("https://www.wealthco.example/Melon/apiBack/invist/createOrder2.do",
				EncodingUtils.getBytes(
						"sKey=" + GlobalParams.V2_sKey + "&FrtId=" + GlobalParams.id
								+ "&userID=" + GlobalParams.V2_userID, "base64"));
		getViewWebIntent();
	}

	/**
	 * Builds a VIEW intent that carries the same three parameters as a URL query string rather
	 * than a POST body.
	 */
	private Intent getViewWebIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri content_url = Uri
				.parse("https://www.wealthco.example/Melon/apiBack/invist/createOrder2.do?sKey="
						+ GlobalParams.V2_sKey + "&FrtId=" + GlobalParams.id + "&userID="
						+ GlobalParams.V2_userID);
		intent.setData(content_url);
		return intent;
	}

	//跳转
	@JavascriptInterface
	public void startFunction() {
		// Script-bridge calls arrive off the UI thread, so starting the activity is posted to the
		// UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(BuyH5Activity.this,
						BusinessRecordActivity.class);
				startActivity(intent);
				System.out.println("");
			}
		});
	}

	/**
	 * Registers the class object under the same "Android" name on the shared WebView.
	 */
	public static void ss() {
		wv_h5.addJavascriptInterface(BuyH5Activity.class, "Android");
	}

	//跳转
	@JavascriptInterface
	public void look() {
		// Same UI-thread hand-off as startFunction, but it opens the main screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(BuyH5Activity.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}

	public static void dd() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first steps through the WebView history; only when no history is left does the
		// default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_h5.canGoBack()) {
			wv_h5.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 根据页面地址中的状态码处理结果
	static class InJavaScriptLocalObj {
		@SuppressWarnings("unused")
		public static void showSource(final String html) {
			// URLs shorter than 70 characters are skipped, which also keeps substring(62, 66) in
			// bounds.
			if (html.length() >= 70) {
				String view_url = html.substring(62, 66);

				// On "0000" at characters 62–65, an asynchronous POST goes back to that same URL
				// with one empty-named, empty body parameter. Both callbacks are empty, so neither
				// the response nor a failure changes anything.
				if (view_url.equals("0000")) {

					dd();
					RequestParams params = new RequestParams();
					params.addBodyParameter("", "");
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, html, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {

								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
								}
							});
				} else if (view_url.equals("tFun")) {
					// On "tFun", the buy page is finished through BusinessRecordActivity's class
					// overload; the bundle carries an empty "resp".
					Bundle bundle = new Bundle();
					bundle.putString("resp", "");
					BusinessRecordActivity.startIntent(BuyH5Activity.class, bundle);
				}
			}
		}
	}

	final class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView, and
			// onPageStarted still runs for each one.
			webView.loadUrl(url);
			return true;
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Exact lengths choose the header. A 65-character URL shows the top bar with the app
			// title and resets the flag to "0". A 56-character URL that matches one of the two
			// agreement pages sets that page's title and the flag to "1".
			if (url.length() == 65) {

				tv_h5_close.setVisibility(View.GONE);
				ll_buy_h5_top.setVisibility(View.VISIBLE);
				tv_h5_buy_text_name.setText("财富宝");
				GlobalParams.v2_go_back = "0";

			} else if (url.length() == 56) { // 协议页面标题
				tv_h5_close.setVisibility(View.GONE);
				if (url.equals("https://www.wealthco.example/Melon/fortune/getcontra1.do")) {
					tv_h5_buy_text_name.setText("财富宝授权委托书");
					GlobalParams.v2_go_back = "1";
				} else if (url.equals("https://www.wealthco.example/Melon/fortune/getcontra2.do")) {
					tv_h5_buy_text_name.setText("财富宝出借咨询与服务协议");
					GlobalParams.v2_go_back = "1";
				}
			}

			// Three length bands: under 70 hides both follow-up buttons; 108 to 124 checks only
			// characters 44–55 for the bank card step; 70 to 107 and 125 or more fall to the else
			// branch. For example, a 110-character URL takes the middle band.
			if (url.length() < 70) { // 隐藏定投在线、继续购买两个按钮
				tv_buy_dang.setClickable(false);
				tv_buy_back.setClickable(false);
				tv_buy_dang.setVisibility(View.GONE);
				tv_buy_back.setVisibility(View.GONE);
			} else if (url.length() > 107 && url.length() < 125) {

				String url_later_one = url.substring(44, 56);
				if (url_later_one.equals("registerBank")) {

					ll_buy_h5_top.setVisibility(View.GONE); // 选择银行卡时，不需要相应的标题
				}
			} else {
				// Characters 41–49 pick out two states that hide back and show close in its place.
				String url_later = url.substring(41, 50);
				if (url_later.equals("debit_mem")) {
					iv_back.setVisibility(View.INVISIBLE);
					tv_h5_close.setVisibility(View.VISIBLE);

				} else if (url_later.equals("success.h")) {
					iv_back.setVisibility(View.INVISIBLE);
					tv_h5_close.setVisibility(View.VISIBLE);
				}
				// Characters 13–17 mark the third-party payment pages, which hide the header and
				// show close and the finish button.
				String url_last = url.substring(13, 18);
				if (url_last.equals("fuiou")) {

					// 富友界面
					ll_buy_h5_top.setVisibility(View.GONE);
					tv_h5_close.setVisibility(View.VISIBLE);
					tv_buy_fuyou_over.setVisibility(View.VISIBLE); // 富友完成按钮
				}

				// This check runs last, so "0000" at characters 61–64 hides close even if an
				// earlier check showed it. It also shows back and both follow-up buttons, and
				// hides the finish button. Any other code hides the follow-up buttons.
				String result = url.substring(61, 65);

				if (result.equals("0000")) {

					tv_h5_close.setVisibility(View.GONE);
					iv_back.setVisibility(View.VISIBLE);
					tv_buy_dang.setVisibility(View.VISIBLE); // 定投在线
					tv_buy_back.setVisibility(View.VISIBLE); // 继续购买
					tv_buy_dang.setClickable(true);
					tv_buy_back.setClickable(true);
					tv_buy_fuyou_over.setVisibility(View.GONE);

				} else {
					tv_buy_dang.setClickable(false);
					tv_buy_back.setClickable(false);
					tv_buy_dang.setVisibility(View.GONE);
					tv_buy_back.setVisibility(View.GONE);
				}
			}
			// Runs for every URL after the visibility changes; its own check looks at characters
			// 62–65, one position later than the result check above.
			InJavaScriptLocalObj.showSource(url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

}
