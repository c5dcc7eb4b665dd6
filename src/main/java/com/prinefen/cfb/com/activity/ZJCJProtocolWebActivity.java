/*
 * Shows a lending contract page in a WebView whose query is built from the TndId and TrunUserId
 * extras and the values held in GlobalParams.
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
import com.prinefen.cfb.com.config.GlobalParams;

public class ZJCJProtocolWebActivity extends BaseActivity {

	private WebView wv;
	private WebSettings settings;
	private int tuId;
	private int tndId;
	private Intent intent;
	private TextView tv_back;
	private String type;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_protocol_zjcj);
		init();
	}
	
	
	void init(){
		intent = getIntent();
		// Missing extras default to 0 and are sent as 0 in the query.
		tuId = intent.getIntExtra("TrunUserId", 0);
		tndId = intent.getIntExtra("TndId", 0);
		type = intent.getStringExtra("Type");
		
		tv_back = (TextView) findViewById(R.id.tv_back_webview_protocol_zjcj);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		wv = (WebView) findViewById(R.id.wv_protocol_zjcj);
		settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// Values are concatenated into the query as they are. The type parameter is fixed at "0",
		// and the Type extra read above is not used here.
		wv.loadUrl("https://www.lending.example/Melon/apiBack/Contart/LendDetail.do"+"?"+"sKey="+GlobalParams.V2_sKey+"&userID="+GlobalParams.V2_userID+"&TndId="+tndId+"&trunUserId="+tuId+"&type="+"0");
		
	}

}
