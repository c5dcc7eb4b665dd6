/*
 * Loads the address passed in the launching intent's "URL" extra into a WebView with JavaScript
 * enabled, and the back text closes the activity.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;

public class HomeWebViewActivity extends BaseActivity {
	private TextView tv_back; 
	private WebView wv;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_viewpager_home);
		
		init();
	}
	void init(){
		tv_back = (TextView) findViewById(R.id.tv_back_wv_vp_home);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		url = this.getIntent().getStringExtra("URL");
		wv = (WebView) findViewById(R.id.wv_vp_home);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView load the clicked link itself instead of
				// handing it to another app, so navigation stays on this screen.
				return false;
			}
		});
		wv.loadUrl(url);
	}
}
