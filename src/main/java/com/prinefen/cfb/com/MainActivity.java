/*
 * Hosts four bottom tabs, where a RadioGroup decides which fragment fills the ll_fragment_main
 * container. The first fragment is chosen from GlobalParams.what when the activity is built.
 * GlobalParams.V2_isLogin decides whether the third tab can be clicked or whether tapping
 * tv_home_mine opens LoginActivity instead. The static instance and tv_home_mine fields expose
 * this activity to other code. Pressing back twice within two seconds finishes every activity in
 * GlobalParams.activityList and exits the process.
 */
package com.prinefen.cfb.com;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.fragment.LiCaiFragment;
import com.prinefen.cfb.com.fragment.MineFragment;
import com.prinefen.cfb.com.fragment.MoreFragment;
import com.prinefen.cfb.com.fragment.YaoZhuanFragment;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {
	private RadioGroup rg_main;
	private LinearLayout ll_main;
	private FragmentManager fragmentManager;
	
	public static TextView tv_home_mine;
	private RadioButton rb_1, rb_2, rb_4;
	public RadioButton rb_3;
	/**
	 * Set to this activity in onCreate; nothing here clears it.
	 */
	public static MainActivity instance = null;
	
	//记录返回键按下的时间
	private long exitTime;
	
	private boolean isLogining;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		isLogining = getIntent().getBooleanExtra("loginState", false);
		initView();
		// The listener is attached only after initView, so the setChecked calls made there do not
		// start a replace transaction alongside the add that initView commits.
		rg_main.setOnCheckedChangeListener(this);
		
	}
	
	private void initView() {
		ll_main = (LinearLayout) findViewById(R.id.ll_fragment_main);
		
		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		rb_1 = (RadioButton) findViewById(R.id.rb_1_main);
		rb_2 = (RadioButton) findViewById(R.id.rb_2_main);
		rb_3 = (RadioButton) findViewById(R.id.rb_3_main);
		rb_4 = (RadioButton) findViewById(R.id.rb_4_main);
		tv_home_mine = (TextView) findViewById(R.id.tv_mine_home);
		
		fragmentManager = this.getSupportFragmentManager();
		rb_1.setClickable(true);
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		// what picks the first tab: 5 opens MineFragment, and 6 or 7 open YaoZhuanFragment, each
		// resetting what to 0. Any other value opens LiCaiFragment and leaves what unchanged.
		if(GlobalParams.what == 5){
			rb_3.setChecked(true);
			rb_1.setChecked(false);
			beginTransaction.add(R.id.ll_fragment_main, new MineFragment()).commit();
			GlobalParams.what = 0;
		}else if(GlobalParams.what == 6){
			rb_2.setChecked(true);
			rb_1.setChecked(false);
			beginTransaction.add(R.id.ll_fragment_main, new YaoZhuanFragment()).commit();
			GlobalParams.what = 0;
		}else if(GlobalParams.what == 7){
			rb_2.setChecked(true);
			rb_1.setChecked(false);
			beginTransaction.add(R.id.ll_fragment_main, new YaoZhuanFragment()).commit();
			GlobalParams.what = 0;
		}else{ 
			beginTransaction.add(R.id.ll_fragment_main, new LiCaiFragment()).commit();
		}
		
		// 判断是否登录了 决定我的理财的点击事件
		if(!GlobalParams.V2_isLogin){
			rb_3.setClickable(false);
			tv_home_mine.setClickable(true);
			tv_home_mine.setOnClickListener(this);
			// what is set to 5 only after the first tab has been chosen, so it does not affect
			// this instance. A MainActivity created later opens on the Mine tab.
			GlobalParams.what = 5;
		}else{
			tv_home_mine.setClickable(false);
		}
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		switch (checkedId) {
		case R.id.rb_1_main:
			beginTransaction.replace(R.id.ll_fragment_main, new LiCaiFragment());
			break;
		case R.id.rb_2_main:

			beginTransaction.replace(R.id.ll_fragment_main, new YaoZhuanFragment());
			break;
		case R.id.rb_3_main:

			beginTransaction.replace(R.id.ll_fragment_main, new MineFragment());
			
			break;
		case R.id.rb_4_main:

			beginTransaction.replace(R.id.ll_fragment_main, new MoreFragment());
			break;

		default:
			break;
		}
		beginTransaction.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitTime starts at 0, so the first press always shows the toast. A second press
			// within 2000 ms finishes every non-null activity in activityList, then ends the
			// process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {                   
				for (int i = 0; i < GlobalParams.activityList.size(); i++) {
					if (null != GlobalParams.activityList.get(i)) {
						GlobalParams.activityList.get(i).finish();
					}
				}
				System.exit(0);
			}
			// Back is consumed in both branches, so a single press never falls through to the
			// default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		intent2Activity(LoginActivity.class);
	}

}
