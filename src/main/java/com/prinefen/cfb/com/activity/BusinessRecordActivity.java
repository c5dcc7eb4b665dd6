/*
 * Shows the trade record screen with two tabs, buy and redeem. Each tab is a fragment placed in
 * one container layout. A global flag, read once in initView, picks the starting tab, checks its
 * radio button and adds the first fragment. Later tab changes replace the container's fragment and
 * resize the tab labels. Both static startIntent methods finish the buy web page held in
 * BuyH5Activity's static instance field.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.fragment.BuyFragment;
import com.prinefen.cfb.com.fragment.RedeemFragment;

/*****************************************
 * 功能：交易记录-我的基金
 *****************************************
 */
public class BusinessRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private TextView tv_back;
	private RadioGroup rg;
	private RadioButton rb_buy, rb_redeem;
	private LinearLayout ll_fragment;
	private Fragment mFragment;
	private Bundle mBundle;
	/**
	 * Assigned in initView only when the flag is "0" or "1"; onCheckedChanged starts every
	 * transaction from it.
	 */
	private FragmentManager fragmentManager; // 管理对象

	/**
	 * Passed under the key "BUY" to each new BuyFragment, both at start and on every switch back
	 * to the buy tab.
	 */
	private String buyString = "啦啦啦啦，德玛西亚！"; // 为Fragment传递的值（买入）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_business_mine);
		this.initView();

	}

	void initView() {
		this.tv_back = (TextView) this.findViewById(R.id.tv_back_record_business_mine);
		this.tv_back.setOnClickListener(this);
		this.rg = (RadioGroup) findViewById(R.id.rg_record_business_mine);
		this.rb_buy = (RadioButton) findViewById(R.id.rb_record_buy);
		this.rb_redeem = (RadioButton) findViewById(R.id.rb_record_redeem);
		this.ll_fragment = (LinearLayout) this.findViewById(R.id.ll_record_business_mine);
		// The flag is compared as a string. "0" opens on the buy tab with its argument bundle and
		// "1" opens on the redeem tab. Any other value checks no button and adds no fragment.
		if (GlobalParams.v2_tiaozhuan.equals("0")) {
			rb_buy.setChecked(true);
			fragmentManager = getSupportFragmentManager();
			mFragment = new BuyFragment();
			mBundle = new Bundle();
			mBundle.putString("BUY", buyString);
			mFragment.setArguments(mBundle);
			fragmentManager.beginTransaction().add(R.id.ll_record_business_mine, mFragment)
					.commit();
		} else if (GlobalParams.v2_tiaozhuan.equals("1")) {
			rb_redeem.setChecked(true);
			fragmentManager = getSupportFragmentManager();
			mFragment = new RedeemFragment();
			fragmentManager.beginTransaction().add(R.id.ll_record_business_mine, mFragment)
					.commit();
		}
		// Registered after setChecked, so the checks made above do not call onCheckedChanged and
		// do not add a second fragment.
		rg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One transaction per change. It is committed at the end even when checkedId matches
		// neither tab, and then it holds no operations.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		switch (checkedId) {
		case R.id.rb_record_buy:
			// The selected label gets size 16 and the other 14, in the scaled units that
			// setTextSize(float) uses.
			rb_buy.setTextSize(16);
			rb_redeem.setTextSize(14);
			// A fresh fragment and bundle are built on every switch, so nothing is carried over
			// from an earlier visit; replace removes whatever fragment the container holds.
			mFragment = new BuyFragment();
			mBundle = new Bundle();
			mBundle.putString("BUY", buyString);
			mFragment.setArguments(mBundle);
			ft.replace(R.id.ll_record_business_mine, mFragment);
			break;
		case R.id.rb_record_redeem:
			rb_buy.setTextSize(14);
			rb_redeem.setTextSize(16);
			// The redeem fragment gets no arguments here or in initView.
			ft.replace(R.id.ll_record_business_mine, new RedeemFragment());
			break;
		default:
			break;
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_record_business_mine: // 返回
			this.finish();
			break;
		}
	}

	/**
	 * 打开交易记录页面，并关闭买入页面
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent(context, BusinessRecordActivity.class);
		bundle.getString("resp");
		context.startActivity(intent);
		// Finishes the buy page only after launching this screen. BuyH5Activity.instance is set in
		// that page's onCreate, so the page must have been created first.
		BuyH5Activity.instance.finish();
	}

	/**
	 * Starts no screen; it only finishes the buy page held in the static instance field.
	 */
	public static void startIntent(Class<BuyH5Activity> buyH5ActivityClass, Bundle bundle) {
		BuyH5Activity.instance.finish();
	}

}
