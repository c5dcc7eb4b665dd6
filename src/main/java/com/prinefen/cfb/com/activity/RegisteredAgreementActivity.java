/*
 * Shows the registration agreement from a static layout. Its only behavior is the back icon, which
 * finishes the activity and returns to the screen that opened it.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;

/**
 * 注册协议
 */
public class RegisteredAgreementActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_registered_agreement_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_agreement);
		initView();
	}

	public void initView() {
		iv_registered_agreement_back = (ImageView) findViewById(R.id.iv_registered_agreement_back);
		iv_registered_agreement_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing returns to the registration screen that started this activity, with its fields
		// unchanged.
		case R.id.iv_registered_agreement_back:
			finish();
			break;
		default:
			break;
		}
	}
}
