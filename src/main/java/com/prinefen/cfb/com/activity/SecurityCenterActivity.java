/*
 * Shows the user's security details from a stored user-info reply and sends taps to the password,
 * gesture, identity and email screens. startIntent stores the "resp" string in the static respInfo
 * before launching, and onCreate binds the views before initData parses that reply. A "000" reply
 * fills in a masked phone, a masked ID number, the name and the email. A "400" reply clears the
 * login flag and opens LoginActivity. The email label is updated from BindingEmailActivity through
 * onActivityResult.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 控件的属性
	 */
	private TextView tv_security_center_pass;
	private ImageView iv_security_center_back;
	private TextView tv_security_center_email;
	private TextView tv_security_center_gesture;
	private TextView tv_security_center_phone;
	private TextView tv_security_center_number;
	private TextView tv_security_center_name;
	
	
	private JSONObject jsonInfo;
	/**用户信息接口返回的数据*/
	private static String respInfo;
	/**
	 * Assigned in onCreate to the newest instance; nothing here clears it.
	 */
	public static SecurityCenterActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center);
		instance = this;
		initView();
		initData();
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		tv_security_center_pass = (TextView) findViewById(R.id.tv_security_center_pass);
		tv_security_center_pass.setOnClickListener(this);
		
		iv_security_center_back = (ImageView) findViewById(R.id.iv_security_center_back);
		iv_security_center_back.setOnClickListener(this);
		
		// 邮箱认证
		tv_security_center_email = (TextView) findViewById(R.id.tv_security_center_email);
		
		// 设置手势密码
		tv_security_center_gesture = (TextView) findViewById(R.id.tv_security_center_gesture);
		tv_security_center_gesture.setOnClickListener(this);
		
		tv_security_center_phone = (TextView) findViewById(R.id.tv_security_center_phone);
		
		tv_security_center_number = (TextView) findViewById(R.id.tv_security_center_number);
		
		tv_security_center_name = (TextView) findViewById(R.id.tv_security_center_name);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		try {
			// respInfo is null when the activity is recreated after the process was killed.
			if (respInfo == null) {
				throw new JSONException("no reply");
			}
			jsonInfo = new JSONObject(respInfo);
			String RespCode = jsonInfo.getString("RespCode");
			// ivtFlag is read before RespCode is checked. A reply lacking it throws JSONException,
			// which the catch only logs, so no fields are filled.
			GlobalParams.ivtFlag = jsonInfo.getString("ivtFlag");
			if (RespCode.equals("000")) {
				String phone = jsonInfo.getJSONObject("userinfo").getString("phone");
				// JSON null arrives from getString as the text "null", so both it and "" leave the
				// default label. Every branch registers the click listener; only a real value
				// replaces the text.
				if (phone.equals("null")) {
					tv_security_center_phone.setOnClickListener(this);
				}else if (phone.equals("")) {
					tv_security_center_phone.setOnClickListener(this);
				}else {
					tv_security_center_phone.setOnClickListener(this);
					// Keeps characters 0-2 and 8-10, so 13812345678 becomes 138*****678. The phone
					// value needs at least 11 characters.
					tv_security_center_phone.setText(phone.substring(0, 3)+"*****"+phone.substring(8, 11));
				}
				String number = jsonInfo.getJSONObject("userinfo").getString("card_id");
				if (number.equals("null")) {
					tv_security_center_number.setOnClickListener(this);
				}else if (number.equals("")) {
					tv_security_center_number.setOnClickListener(this);
				}else {
					tv_security_center_number.setOnClickListener(this);
					// Keeps the first and last four characters around ten stars, so an
					// 18-character ID shows as 1101**********1234. A value shorter than 4
					// characters throws.
					tv_security_center_number.setText(number.substring(0, 4)+"**********"+number.substring(number.length() - 4));
				}
				String name = jsonInfo.getJSONObject("userinfo").getString("realname");
				if (name.equals("")) {
					tv_security_center_name.setOnClickListener(this);
				}else if (name.equals("null")) {
					tv_security_center_name.setOnClickListener(this);
				}else {
					tv_security_center_name.setOnClickListener(this);
					tv_security_center_name.setText(name);
				}
				String email = jsonInfo.getJSONObject("userinfo").getString("chinpnr_usremail");
				if (email.equals("")) {
					tv_security_center_email.setOnClickListener(this);
					// The unverified label is also what gets passed as the EMAIL extra when this
					// view is tapped.
					tv_security_center_email.setText("未认证  >");
				}else if (email.equals("null")) {
					tv_security_center_email.setOnClickListener(this);
					tv_security_center_email.setText("未认证  >");
				}else {
					tv_security_center_email.setOnClickListener(this);
					tv_security_center_email.setText(email);
				}
			}else if(RespCode.equals("400")){
				showToast(jsonInfo.getString("RespDesc"));
				GlobalParams.V2_isLogin = false;
				intent2Activity(LoginActivity.class);
				finish();
			}else {
				showToast(jsonInfo.getString("RespDesc"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_security_center_back:
			this.finish();
			break;
		case R.id.tv_security_center_name:
			// The identity screen opens only when ivtFlag is "0"; with any other value, taps on
			// the name and number rows do nothing.
			if (GlobalParams.ivtFlag.equals("0")) {
				intent2Activity(AuthenticationIdentityActivity.class);
			}
			break;
		case R.id.tv_security_center_number:
			if (GlobalParams.ivtFlag.equals("0")) {
				intent2Activity(AuthenticationIdentityActivity.class);
			}
			break;
		case R.id.tv_security_center_email: //邮箱认证
			Intent intent = new Intent(this,BindingEmailActivity.class);
			intent.putExtra("EMAIL", tv_security_center_email.getText().toString().trim());
			// Request code 1 is sent, but onActivityResult checks only the result code.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_security_center_pass:
			intent2Activity(ChangePassActivity.class);
			break;
		case R.id.tv_security_center_gesture:
			intent2Activity(GesturePasswordActivity.class);
			break;
		}
	}
	public static void startIntent(Context context,Bundle bundle){
		Intent intent = new Intent(context,SecurityCenterActivity.class);
		// The bundle must carry "resp". It is stored before the activity starts because initData
		// reads it during onCreate.
		respInfo = bundle.getString("resp");
		context.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK updates the label, using the "RESULT" extra; any other result leaves the
		// current email text.
		switch (resultCode) {
		case RESULT_OK:
			tv_security_center_email.setText(data.getExtras().getString("RESULT"));
			break;
		}
	}
}
