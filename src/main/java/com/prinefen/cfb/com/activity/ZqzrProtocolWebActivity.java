/*
 * Shows a document in a WebView, loaded from the BONDPROTOCAL endpoint with the session key and
 * user id from GlobalParams and the TndId, TrunUserId and Type extras from the launching intent.
 * JavaScript and UTF-8 text encoding are set before the page loads, and the back text closes the
 * screen.
 */
package com.prinefen.cfb.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.ConstantValue;
import com.prinefen.cfb.com.config.GlobalParams;

public class ZqzrProtocolWebActivity extends BaseActivity {

	private WebView wv;
	private Intent intent;
	private String type;
	private int tuId, tndId;
	private TextView tv_back;
	private WebSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_zqzrprotocol);
		init();

	}

	void init() {

		intent = getIntent();
		// Missing int extras become 0, and a missing Type gives null, which string concatenation
		// writes into the URL as "null".
		tuId = intent.getIntExtra("TrunUserId", 0);
		tndId = intent.getIntExtra("TndId", 0);
		type = intent.getStringExtra("Type");

		tv_back = (TextView) findViewById(R.id.tv_back_webview_protocol_zhaiquanzhuanrang);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZqzrProtocolWebActivity.this.finish();
			}
		});
		wv = (WebView) findViewById(R.id.wv_protocol_zqzr);
		settings = wv.getSettings();
		// The settings are applied before loadUrl so that they take effect for this page.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// Values are appended without URL encoding; for example, tndId 12 and tuId 7 give
		// "&TndId=12&trunUserId=7".
		wv.loadUrl(ConstantValue.BONDPROTOCAL + "?sKey="
				+ GlobalParams.V2_sKey + "&userID=" + GlobalParams.V2_userID
				+ "&TndId=" + tndId + "&trunUserId=" + tuId
				+ "&type=" + type);
	}

}
