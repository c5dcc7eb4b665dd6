/*
 * Shows a static explanation for changing a bank card. The back image is the only wired control
 * and finishes the activity. The layout must be set before initView, because findViewById looks
 * views up in it.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;

public class ChangeBankCardExplainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_explain_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bank_card_explain);
		initView();
	}

	public void initView() {
		iv_explain_back = (ImageView) findViewById(R.id.iv_explain_back);
		iv_explain_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_explain_back:
				finish();
				break;
		}
	}
}
