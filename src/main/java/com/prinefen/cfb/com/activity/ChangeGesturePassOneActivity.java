/*
 * Checks the user's current gesture before it can be changed. The lock view reports each finished
 * gesture. A failure shows the remaining attempt count from a global counter. A success opens the
 * reset screen and closes this one, so back does not return here.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.widgets.GestureLockViewOne;

public class ChangeGesturePassOneActivity extends BaseActivity {

	private TextView tv_change_gesture_one_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_gesture_pass_one);
		this.initView();
		this.initData();
	}

	public void initView() {
		tv_change_gesture_one_show = (TextView) this.findViewById(R.id.tv_change_gesture_one_show);
	}

	public void initData() {
		GestureLockViewOne gv = (GestureLockViewOne)findViewById(R.id.gv);
		gv.setOnGestureFinishListener(new GestureLockViewOne.OnGestureFinishListener() {
			@Override
			public void OnGestureFinish(boolean success) {
				if (!success) { // 手势错误
					tv_change_gesture_one_show.setVisibility(View.VISIBLE);
					// Both branches show GlobalParams.number, and at zero the text only gains a
					// trailing comma. This screen reads the counter but never changes it.
					if (GlobalParams.number == 0) {
						tv_change_gesture_one_show.setText("密码错误，还可以再输入"
								+ GlobalParams.number + "次,");
					} else {
						tv_change_gesture_one_show.setText("密码错误，还可以再输入"
								+ GlobalParams.number + "次");
					}
				}
				if (success) { // 原手势密码正确，跳转到重设手势密码
					intent2Activity(ChangeGesturePassWordActivity.class);
					ChangeGesturePassOneActivity.this.finish();
				}
			}
		});
	}
}
