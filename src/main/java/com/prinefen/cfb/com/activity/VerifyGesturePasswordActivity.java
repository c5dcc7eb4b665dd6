/*
 * Asks the user to redraw the gesture lock, opening WelcomeActivity on success and showing a retry
 * message on failure. initData reads the value stored under "gesturelock_one" and registers a
 * listener on the VerifyGestureLockView, whose callback receives a success flag.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.widgets.VerifyGestureLockView;

public class VerifyGesturePasswordActivity extends BaseActivity {

	private TextView tv_verify_gesture_pass_show;
	private TextView tv_verify_gesture_pass_top;
	private TextView tv_verify_gesture_pass_bottom;
	private SharedPreferences sp_pass;
	private String key_pass;
	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_gesture_password);

		initView();
		initData();

	}

	public void initView() {

		tv_verify_gesture_pass_show = (TextView) findViewById(R.id.tv_verify_gesture_pass_show);
		tv_verify_gesture_pass_top = (TextView) findViewById(R.id.tv_verify_gesture_pass_top);
		tv_verify_gesture_pass_bottom = (TextView) findViewById(R.id.tv_verify_gesture_pass_bottom);

	}

	public void initData() {
		sp_pass = getSharedPreferences("gesturelock_one", Context.MODE_PRIVATE);
		key_pass = sp_pass.getString("gesturelock_one", "0");
		
		
		VerifyGestureLockView gestureLockView = (VerifyGestureLockView) findViewById(R.id.gv_verify);

		gestureLockView.setOnGestureFinishListener(new VerifyGestureLockView.OnGestureFinishListener() {

			@Override
			public void OnGestureFinish(boolean success) {
				if(!success) {
					tv_verify_gesture_pass_show.setVisibility(View.VISIBLE);
					// The message reads "wrong password, N more attempts allowed", with N taken
					// from GlobalParams.number; the zero case differs only by a trailing comma.
					if(GlobalParams.number == 0) {
						tv_verify_gesture_pass_show.setText("密码错误，还可以再输入" + GlobalParams.number + "次,");
					}else  {
						tv_verify_gesture_pass_show.setText("密码错误，还可以再输入" + GlobalParams.number + "次");
					}
					
				}else  {
					// finish removes this screen, so pressing back from WelcomeActivity does not
					// return to verification.
					intent2Activity(WelcomeActivity.class);
					finish();
				}
				
			}
		});
		
	}

}
