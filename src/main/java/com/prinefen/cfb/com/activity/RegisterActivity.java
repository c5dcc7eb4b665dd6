/*
 * Registers the account whose number is already in GlobalParams.V2_userName. The user enters a
 * password, a repeat of it, an SMS code and an optional referral code. Tapping the get-code button
 * posts an SMS request and starts a 60-second countdown on the handler, using messages with what
 * == 1. While such a message is pending, further taps send nothing. The register button checks the
 * fields in a fixed order and posts the form. A "000" reply stores the session in GlobalParams and
 * moves on to RegisterSuccessActivity.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.prinefen.cfb.com.utils.MD5Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_register_pass;
	private EditText et_register_pass_again;
	private EditText et_register_recommended;
	private ImageView iv_register_back;
	private TextView tv_register_phone;// 手机号
	private TextView tv_regist_get_key;// 获取短信验证码
	private EditText et_register_key;// 验证码
	private TextView tv_register_do;// 点击注册按钮
	private TextView tv_register_2;// 注册条例

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	public void initView() {
		iv_register_back = (ImageView) findViewById(R.id.iv_register_back);
		iv_register_back.setOnClickListener(this);

		tv_register_do = (TextView) findViewById(R.id.tv_register_do);
		tv_register_do.setOnClickListener(this);

		tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);
		// The number is only displayed here; it comes from GlobalParams and is never read back
		// from this view.
		tv_register_phone.setText("帐号：" + GlobalParams.V2_userName);

		et_register_pass = (EditText) findViewById(R.id.et_register_pass);
		et_register_pass_again = (EditText) findViewById(R.id.et_register_pass_again);
		et_register_recommended = (EditText) findViewById(R.id.et_register_recommended);
		et_register_key = (EditText) findViewById(R.id.et_register_key);
		tv_regist_get_key = (TextView) findViewById(R.id.tv_regist_get_key);
		tv_regist_get_key.setOnClickListener(this);

		tv_register_2 = (TextView) findViewById(R.id.tv_register_2);
		tv_register_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_back:
			finish();
			break;
		case R.id.tv_regist_get_key:
			// Only the length of the stored number is checked, not its digits. A countdown message
			// still in the queue means the previous code was sent less than 60 seconds ago, so the
			// tap is ignored.
			if (GlobalParams.V2_userName.length() != 11) {
				showToast("请输入正确的手机号码");
			}else if (!handler.hasMessages(1)) { // 倒计时结束之后才能再次发送
			Message message = handler.obtainMessage(1);
			// The first tick is queued before the request goes out, so the countdown runs whether
			// or not the SMS request succeeds.
			handler.sendMessageDelayed(message, 1000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile_no",  GlobalParams.V2_userName);
			params.addBodyParameter("userName",  GlobalParams.V2_userName);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://www.lender.example/Melon/api/sendSMS.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showToast("网络连接异常！");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// "000" is the success code. Any other code shows the server's
								// RespDesc. A body that is not JSON, or lacks these keys, throws
								// JSONException, which is only printed, so the user sees no
								// message.
								if (jsonObject.getString("RespCode").equals(
										"000")) {
									showToast("短信验证码已成功发送到您的手机！");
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
		case R.id.tv_register_do:
			String pass = et_register_pass.getText().toString().trim();
			String pass_again = et_register_pass_again.getText().toString()
					.trim();
			String invCode = et_register_recommended.getText().toString()
					.trim();
			String sendcode = et_register_key.getText().toString().trim();
			// Allows digits, ASCII letters and the CJK unified ideograph range. Spaces and
			// punctuation fail matches(), so "abc 123" is rejected while "abc123" passes.
			Pattern patter = Pattern.compile("[0-9a-zA-Z\u4e00-\u9fa5]+");
			Matcher matcher_pass = patter.matcher(pass);
			// Checks run in order and only the first failure is shown. For example, "abc12" stops
			// at the under-6 length check before the pattern is tried.
			if (pass.length() == 0) {
				showToast("密码长度不能为0");
			} else if (pass.length() < 6) {
				showToast("密码长度不能小于6");
			} else if (pass.length() > 15) {
				showToast("密码长度不能大于15");
			} else if (!matcher_pass.matches()) {
				showToast("密码不能包含空格或特殊字符");
			} else if (!pass.equals(pass_again)) {
				showToast("两次密码不一致，请确认后再输入");
			} else if (sendcode.length() == 0) {
				showToast("验证码不能为空");
			} else {
				// An empty code was already rejected above, so only codes of 1 to 3 characters
				// fail here. Codes of 4 or more characters are accepted without further checks.
				if (sendcode.length() < 4 && sendcode.length() > 0) {
					showToast("验证码位数不正确");
				} else {
					RequestParams params = new RequestParams();

					params.addBodyParameter("username",GlobalParams.V2_userName);
					// Both the password and its confirmation are passed through MD5Utils.digest
					// before being sent.
					params.addBodyParameter("confirm_password",
							MD5Utils.digest(pass_again));
					params.addBodyParameter("password", MD5Utils.digest(pass));
					params.addBodyParameter("sendcode", sendcode);
					params.addBodyParameter("appType", "Android");
					// An empty referral code is still sent, as an empty value. A non-empty one
					// must be exactly 11 characters, otherwise the method returns before any
					// request is made.
					if (invCode.length() == 0) {
						params.addBodyParameter("invCode", "");
					} else {
						if (invCode.length() != 11) {
							showToast("推荐码不正确");
							return;
						} else {
							params.addBodyParameter("invCode", invCode);
						}
					}

					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"https://www.lender.example/Melon/api/registerUser3.do", params,
							new RequestCallBack<String>() {

								@Override
								public void onStart() {
									LoadingDialogUtils.showLoadingDialog(
											RegisterActivity.this, "请稍候...",
											true);
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									super.onLoading(total, current, isUploading);
									// The loading dialog is closed as soon as any progress is
									// reported. It is closed again on failure or success.
									LoadingDialogUtils.closeLoadingDialog();
								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									showToast("网络连接异常！");
									LoadingDialogUtils.closeLoadingDialog();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									LoadingDialogUtils.closeLoadingDialog();
									try {
										JSONObject jsonObject = new JSONObject(
												responseInfo.result);
										if (jsonObject.getString("RespCode")
												.equals("000")) {
											// LoginActivity.instance is dereferenced here, so that
											// activity must have been created before a successful
											// reply arrives. The returned sKey and userID, plus
											// the login flag, become the global session before the
											// success screen opens.
											LoginActivity.instance.finish();
											GlobalParams.V2_sKey = jsonObject
													.getString("sKey");
											GlobalParams.V2_userID = jsonObject
													.getString("userID");
											GlobalParams.V2_isLogin = true;
											intent2Activity(RegisterSuccessActivity.class);
											finish();
										} else {
											showToast(jsonObject
													.getString("RespDesc"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			}
			break;
		case R.id.tv_register_2:
			intent2Activity(RegisteredAgreementActivity.class);
			break;
		default:
			break;

		}
	}

	/**
	 * Seconds left in the resend countdown. The handler decrements it and puts it back to 60 when
	 * it reaches zero.
	 */
	private int recLen = 60;
	// 验证码重发倒计时，每秒刷新一次
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick lowers recLen and updates the label. With 60, the first tick shows "59s";
			// the tick that brings it to 0 restores the label and queues nothing more. That makes
			// hasMessages(1) false again and re-enables sending.
			switch (msg.what) {
			case 1:
				recLen--;
				tv_regist_get_key.setText("| " + recLen + "s后重新发送");
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					tv_regist_get_key.setText("|获取短信验证码");
					recLen = 60;
				}
				break;
			}
			super.handleMessage(msg);

		}
	};
	private int show = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the handler does not update the view after the activity is
		// destroyed.
		handler.removeMessages(1);
	}

}
