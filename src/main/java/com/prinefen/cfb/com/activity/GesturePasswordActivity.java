/*
 * Settings screen for the gesture password. A SlidButton turns the feature on or off, and the
 * choice is stored as "1" or "0" under the key config_gesture_pass in a private preferences file
 * of the same name. GuideActivity reads that flag at launch. Turning the switch on also opens
 * ChangeGesturePassWordActivity. The change text opens ChangeGesturePassOneActivity, and the back
 * image finishes the screen.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.widgets.SlidButton;

public class GesturePasswordActivity extends BaseActivity implements SlidButton.OnChangedListener,View.OnClickListener{

	private SharedPreferences sp;
	private String key;
	private ImageView iv_gesture_password_back;
	private TextView tv_gesture_pass_change;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_gesture_password);
		initView();	 
		
		SlidButton myBtn =(SlidButton) findViewById(R.id.gesture_password_isorno);
        // The listener is registered after initView. From then on, every change of the switch
        // calls OnChanged.
        myBtn.SetOnChangedListener(this);//设置监听器
	}
	
	public void initView(){
		iv_gesture_password_back = (ImageView)findViewById(R.id.iv_gesture_password_back);
		iv_gesture_password_back.setOnClickListener(this);
		tv_gesture_pass_change = (TextView)findViewById(R.id.tv_gesture_pass_change);
		tv_gesture_pass_change.setOnClickListener(this);
	}

    /** 
     * 处理开关状态改变事件 
     */
 
  	 @Override
     public void OnChanged(boolean CheckState) {
              if(CheckState){
            	     sp = getSharedPreferences("config_gesture_pass",Context.MODE_PRIVATE);
					 final SharedPreferences.Editor ed = sp.edit();
					 // GuideActivity checks for "1" to send the user to
					 // VerifyGesturePasswordActivity on the next launch.
					 ed.putString("config_gesture_pass","1");
					 // commit writes synchronously, so the flag is stored before the next screen
					 // opens.
					 ed.commit();

					 Toast.makeText(GesturePasswordActivity.this, "手势密码打开了。。。", Toast.LENGTH_SHORT).show();

                     intent2Activity(ChangeGesturePassWordActivity.class);
                  
              }else{
            		   sp = getSharedPreferences("config_gesture_pass",Context.MODE_PRIVATE);
						final SharedPreferences.Editor ed = sp.edit();
						// With "0", GuideActivity skips verification and goes straight to
						// WelcomeActivity.
						ed.putString("config_gesture_pass", "0");
						ed.commit();
            	     
            	   Toast.makeText(GesturePasswordActivity.this, "手势密码关闭了。。。", Toast.LENGTH_SHORT).show();
              }
     }


	@Override
	public void onClick(View v) {

	     switch (v.getId()) {

			case R.id.iv_gesture_password_back:
				finish();
				break;

			case R.id.tv_gesture_pass_change:
				intent2Activity(ChangeGesturePassOneActivity.class);
				break;

			default:
				break;
		}
	}

}
