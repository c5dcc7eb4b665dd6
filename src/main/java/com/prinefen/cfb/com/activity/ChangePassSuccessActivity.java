/*
 * Confirmation screen after a password change; both the back image and the next text simply finish
 * the activity, returning to whatever lies below it in the back stack.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;

public class ChangePassSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_change_pass_success_back;
	private TextView tv_change_pass_success_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass_success);
		initView();
	}

	public void initView() {
		iv_change_pass_success_back = (ImageView) findViewById(R.id.iv_change_pass_success_back);
		iv_change_pass_success_back.setOnClickListener(this);
		
		tv_change_pass_success_next = (TextView) findViewById(R.id.tv_change_pass_success_next);
		tv_change_pass_success_next.setOnClickListener(this);
	}

	/**
	 * Both handled views end the same way, so they differ only in layout, not in behaviour.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_change_pass_success_back:
			finish();
			break;
		case R.id.tv_change_pass_success_next:
			finish();
			break;
		default:
			break;
		}
	}
}
