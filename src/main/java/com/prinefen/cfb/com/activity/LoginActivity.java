/*
 * Collects a phone number and password, checks them locally, and posts the user name with the
 * password's MD5 digest to the login endpoint. A RespCode of 000 stores the session key, user id,
 * name and login flag in GlobalParams. goOn then routes on GlobalParams.what, which the screen
 * that opened login set beforehand. The shared loading dialog stays up while the request runs and
 * is closed on both success and failure.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.ConstantValue;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.prinefen.cfb.com.utils.MD5Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录；成功后按 GlobalParams.what 跳转
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate so other code can reach the current login screen; this class does not
	 * reset it.
	 */
	public static LoginActivity instance;

	private ImageView iv_login_back;
	private EditText et_login_phone;
	private EditText et_login_pass;
	private TextView tv_login_do;
	private TextView tv_login_register;
	private TextView tv_login_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		initView();
	}

	public void initView() {
		iv_login_back = (ImageView) findViewById(R.id.iv_login_back);
		iv_login_back.setOnClickListener(this);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_pass = (EditText) findViewById(R.id.et_login_pass);
		tv_login_do = (TextView) findViewById(R.id.tv_login_do);
		tv_login_do.setOnClickListener(this);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_register.setOnClickListener(this);
		tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);
		tv_login_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read once per click, including back, so every branch below sees the same trimmed number.
		final String phone = et_login_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_login_back:
			finish();
			break;
		case R.id.tv_login_register:
			// 注册、找回密码界面都从 V2_userName 读取手机号；注册界面自己检查位数
			GlobalParams.V2_userName = phone;
			intent2Activity(RegisterActivity.class);
			break;
		case R.id.tv_login_forget:
			// Only the length is checked, so any trimmed 11-character input passes.
			if (phone.length() != 11) {
				showToast("请输入正确的手机号码");
			} else {
				GlobalParams.V2_userName = phone;
				intent2Activity(RetrievePasswordActivity.class);
			}
			break;
		case R.id.tv_login_do:
			String pass = et_login_pass.getText().toString().trim();
			// Checks run in order and stop at the first failure, so an empty number reports
			// emptiness and not a bad length.
			if (phone.length() == 0) {
				showToast("手机号不能为空");
			} else if (phone.length() != 11) {
				showToast("请输入正确的手机号码");
			} else if (pass.length() == 0) {
				showToast("密码不能为空");
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userName", phone);
				// The password is sent as the 32-digit MD5Utils hex digest, not as typed.
				params.addBodyParameter("password", MD5Utils.digest(pass));
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, ConstantValue.LOGIN, params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								// The dialog can be cancelled, and because it is shared it
								// replaces any loading dialog already open.
								LoadingDialogUtils.showLoadingDialog(LoginActivity.this, "请稍候...", true);
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								LoadingDialogUtils.closeLoadingDialog();
								showToast("网络连接异常");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LoadingDialogUtils.closeLoadingDialog();
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									// Any other code shows the server's RespDesc. A body that is
									// not the expected JSON is only printed to the log.
									if (jsonObject.getString("RespCode").equals("000")) {
										GlobalParams.V2_sKey = jsonObject.getString("sKey");
										GlobalParams.V2_userID = jsonObject.getString("userID");
										GlobalParams.V2_userName = phone;
										// The globals are set before goOn so that the screen it
										// opens can read them.
										GlobalParams.V2_isLogin = true;
										goOn();
									} else {
										showToast(jsonObject.getString("RespDesc"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
			break;
		default:
			break;
		}
	}

	// 按打开登录的入口继续：1、5、6、7 回主界面（MainActivity 按 what 选页），2、4 去购买，3 重开产品页，其余返回原界面
	private void goOn() {
		switch (GlobalParams.what) {
		case 1:
		case 5:
		case 6:
		case 7:
			// The old main screen is finished first so a new one replaces it instead of stacking
			// on it.
			if (MainActivity.instance != null) {
				MainActivity.instance.finish();
			}
			intent2Activity(MainActivity.class);
			break;
		case 2:
		case 4:
			intent2Activity(BuyH5Activity.class);
			break;
		case 3:
			if (ProductInfoActivity.instance != null) {
				ProductInfoActivity.instance.finish();
			}
			intent2Activity(ProductInfoActivity.class);
			break;
		default:
			break;
		}
		// Login closes itself in every case. An unknown what value opens nothing and so returns to
		// the screen below.
		finish();
	}
}
