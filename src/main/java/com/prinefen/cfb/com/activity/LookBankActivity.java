/*
 * Shows the names in ProvinceAndCity.bank as a plain list, one line per bank, with a back button
 * that closes the screen. The list is built once in onCreate and has no item click handling.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.ProvinceAndCity;

/**
 * 查看支持的银行
 */
public class LookBankActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_look_bank_back;
	private ListView lv_look_bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_bank);
		initView();
	}

	public void initView() {
		iv_look_bank_back = (ImageView) findViewById(R.id.iv_look_bank_back);
		iv_look_bank_back.setOnClickListener(this);
		lv_look_bank = (ListView) findViewById(R.id.lv_look_bank);
		// The platform's simple_list_item_1 row shows each entry as a single text line, in array
		// order.
		lv_look_bank.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ProvinceAndCity.bank));
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener.
		if (v.getId() == R.id.iv_look_bank_back) {
			finish();
		}
	}
}
