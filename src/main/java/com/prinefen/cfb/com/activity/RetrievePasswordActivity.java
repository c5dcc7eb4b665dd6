/*
 * Lets a user whose phone number is held in GlobalParams.V2_userName request an SMS code and then
 * set a new login password. Tapping the code button posts the phone number, and a "000" reply
 * starts a Handler countdown in recLen that ticks once per second. Another request is allowed only
 * when recLen is back at 60. The submit button checks the code and both password fields locally,
 * then posts the phone, the code and the MD5 digest of the new password; a "000" reply shows a
 * dialog that closes the screen. onDestroy drops any pending countdown tick.
 */
package com.prinefen.cfb.com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener{
	// 控件的属性
	private TextView iv_retrieve_pass_getKey;
	private EditText et_retrieve_key;
	private EditText et_retrieve_pass;
	private EditText et_retrieve_pass_again;
	private ImageView iv_retrieve_pass_again_show;
	private TextView tv_retrieve_pass_do;
	private TextView tv_retrieve_pass_phone;
	private LinearLayout ll_retrieve_pass_top_show;
	// 返回键属性
	private ImageView iv_retrieve_password_back;	
	// 验证码显示倒计时
	private int recLen = 60;// 60秒倒计时；
	// show参数;
	private int show = 0;

	/**
	 * Bound to the thread that creates the activity. Each what==1 message lowers recLen, updates
	 * the label and reschedules itself one second later while recLen is above 0. At 0 it restores
	 * the label and resets recLen to 60. Starting from 60, the first tick shows 59, and after 60
	 * ticks the button is usable again.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recLen--;
				iv_retrieve_pass_getKey.setText("| "+recLen+"s后重新发送");
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				}else{
					iv_retrieve_pass_getKey.setText("获取短信验证码");
					recLen = 60;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		initView();
	}
	
	public void initView(){
		iv_retrieve_pass_getKey = (TextView) findViewById(R.id.iv_retrieve_pass_getKey);
		iv_retrieve_pass_getKey.setOnClickListener(this);

		et_retrieve_key = (EditText) findViewById(R.id.et_retrieve_key);
		
		et_retrieve_pass = (EditText) findViewById(R.id.et_retrieve_pass);
		
		et_retrieve_pass_again = (EditText) findViewById(R.id.et_retrieve_pass_again);
		
		iv_retrieve_pass_again_show = (ImageView) findViewById(R.id.iv_retrieve_pass_again_show);
		iv_retrieve_pass_again_show.setOnClickListener(this);
		
		tv_retrieve_pass_do = (TextView) findViewById(R.id.tv_retrieve_pass_do);
		tv_retrieve_pass_do.setOnClickListener(this);
		
		tv_retrieve_pass_phone = (TextView) findViewById(R.id.tv_retrieve_pass_phone);
		// Masks the phone number by keeping characters 0-2 and 7-10, so 13812345678 shows as
		// 138****5678. This assumes V2_userName has at least 11 characters; otherwise substring
		// throws.
		tv_retrieve_pass_phone.setText("我们已经发送短信验证码至"+GlobalParams.V2_userName.substring(0, 3)
				+"****"+GlobalParams.V2_userName.substring(7, 11)+"，请在输入框内填");
		
		ll_retrieve_pass_top_show = (LinearLayout) findViewById(R.id.ll_retrieve_pass_top_show);
		
		// 返回键属性
		iv_retrieve_password_back = (ImageView) findViewById(R.id.iv_retrieve_password_back);
		iv_retrieve_password_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_retrieve_pass_getKey: // 获取短信验证码
			// The request is sent only while no countdown runs; taps during a countdown return
			// without any network call.
			if (recLen == 60) { // 当计时器结束之后才能发送验证码
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", GlobalParams.V2_userName);
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lender.example/Melon/api/password/phoneVery.do", params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LoadingDialogUtils.showLoadingDialog(RetrievePasswordActivity.this, "请稍候...", true);
					}
					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LoadingDialogUtils.closeLoadingDialog();
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast("网络连接异常！");
						LoadingDialogUtils.closeLoadingDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<String> result) {
						LoadingDialogUtils.closeLoadingDialog();
						try {
							JSONObject jsonInfo = new JSONObject(result.result);
							// "000" means the code was sent. The first tick is posted one second
							// later and the hint row is made visible. Any other code shows the
							// server's RespDesc. A reply without RespCode throws JSONException,
							// which is only logged.
							if (jsonInfo.getString("RespCode").equals("000")) {
								Message message = handler.obtainMessage(1);
								handler.sendMessageDelayed(message, 1000); 
								ll_retrieve_pass_top_show.setVisibility(View.VISIBLE);
								Toast.makeText(RetrievePasswordActivity.this, "短信已发送，请耐心等待", Toast.LENGTH_SHORT).show();
							}else{
								showToast(jsonInfo.getString("RespDesc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				return;
			}
			break;
		case R.id.iv_retrieve_password_back: // 返回键
			this.finish();
			break;
		case R.id.iv_retrieve_pass_again_show: // 密码输入框显示隐藏
			if (show == 0) {
				// Only the new-password field switches between visible and masked; the
				// confirmation field keeps its own input type.
				et_retrieve_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				show = 1;
			} else if (show == 1) {
				et_retrieve_pass
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				show = 0;
			}
			break;
		case R.id.tv_retrieve_pass_do: // 完成修改密码
			String retrieve_pass = et_retrieve_pass.getText().toString().trim();
			String key = et_retrieve_key.getText().toString().trim();
			String retrieve_pass_again = et_retrieve_pass_again.getText().toString().trim();
			// matches() requires the whole trimmed password to consist of ASCII letters and
			// digits, so a single symbol or Chinese character fails.
			Pattern patter = Pattern.compile("[0-9a-zA-Z]+");
			Matcher matcher_pass = patter.matcher(retrieve_pass);
			// Checks run in this order and stop at the first failure, so only one toast appears:
			// code present, password present, length 6 to 15 after trimming, allowed characters,
			// confirmation present, then both entries equal.
			if (key.length() == 0) {
				showToast("请输入短信验证码");
				return;
			}
			if (retrieve_pass.length() == 0) {
				showToast("请输入登录密码");
				return;
			}
			if (retrieve_pass.length()<6) {
				showToast("密码长度不能小于6");
				return;
			}
			if (retrieve_pass.length()>15) {
				showToast("密码长度不能大于15");
				return;
			}
			if (!matcher_pass.matches()) {
				showToast("新密码不能包含中文或者符号");
				return;
			}
			if (retrieve_pass_again.length() == 0) {
				showToast("请输入确认登录密码");
				return;
			}
			if (!retrieve_pass.equals(retrieve_pass_again)) {
				showToast("两次密码不一致，请重新输入");
				return;
			}
			if (retrieve_pass.equals(retrieve_pass_again)) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", GlobalParams.V2_userName);
				params.addBodyParameter("veryCode", key);
				// The new password is sent as the MD5Utils digest rather than the typed text; the
				// SMS code and phone go as entered.
				params.addBodyParameter("newPass", MD5Utils.digest(retrieve_pass));
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lender.example/Melon/api/password/changePass.do", params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								LoadingDialogUtils.showLoadingDialog(
										RetrievePasswordActivity.this, "请稍候...", true);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								LoadingDialogUtils.closeLoadingDialog();
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								showToast("网络连接异常！");
								LoadingDialogUtils.closeLoadingDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								LoadingDialogUtils.closeLoadingDialog();
								try {
									JSONObject jsonInfo = new JSONObject(
											result.result);
									if (jsonInfo.getString("RespCode").equals(
											"000")) {
										// The dialog cannot be cancelled, so the only way out is
										// the button, which finishes this activity and returns to
										// the previous screen.
										new AlertDialog.Builder(RetrievePasswordActivity.this).setTitle("提示")
												.setMessage("密码找回成功，请重新登录").setCancelable(false)
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														finish();
													}
												}).show();
									} else {
										showToast(jsonInfo.getString("RespDesc"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
			break;			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing queued ticks stops the handler from touching this activity's views after it is
		// destroyed; recLen itself is left as it was.
		handler.removeMessages(1);
	}
}
