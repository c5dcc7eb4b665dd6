/*
 * Lets a signed-in user change the password. Each tap on the submit view reads the three fields
 * and runs a chain of checks, and the first check that fails shows a toast. When every check
 * passes, the code posts the old and new passwords, each passed through MD5Utils.digest, along
 * with the session values from GlobalParams. A RespCode of "000" opens ChangePassSuccessActivity
 * and closes this screen; any other code shows the server's RespDesc.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class ChangePassActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_back_change_password,tv_click_change_password;
	private EditText et_old_password,et_new_password,et_again_new_password;
	/**
	 * Filled on each submit tap after trimming, so leading and trailing spaces never count toward
	 * the length checks.
	 */
	private String old_pass,new_pass,new_pass_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}

	public void initView() {
		tv_back_change_password = (TextView) findViewById(R.id.tv_back_change_password);
		tv_back_change_password.setOnClickListener(this);
		
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_again_new_password = (EditText) findViewById(R.id.et_again_new_password);
		tv_click_change_password = (TextView) findViewById(R.id.tv_click_change_password);
		tv_click_change_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_change_password:
			finish();
			break;
		case R.id.tv_click_change_password:
			old_pass = et_old_password.getText().toString().trim();
			new_pass = et_new_password.getText().toString().trim();
			new_pass_again = et_again_new_password.getText().toString().trim();
			
			// The pattern accepts 1 to 15 ASCII letters and digits; the length checks below ask for
			// 6 to 15 of them.
			Pattern pattern=Pattern.compile("^[\\dA-Za-z]{1,15}$");
			// The matcher is built on every tap, but matches() only runs once all earlier checks
			// pass. For example, "abc 123" keeps its inner space after trim, passes the length and
			// equality checks, then fails the pattern.
			Matcher matcher_pass=pattern.matcher(new_pass);
			
			// The order decides which single message is shown: empty fields first, then the new
			// password's length, then equality, then the character set. A five-character new
			// password stops at the length check even if the confirmation differs.
			if(old_pass.length()==0){
				showToast("旧密码不能为空！");
			}else if(new_pass.length()==0){
				showToast("新密码不能为空！");
			}else if(new_pass_again.length()==0){
				showToast("确认新密码不能为空！");
			}else if(new_pass.length()<6){
				 showToast("新密码长度不能小于6！");
			}else if(new_pass.length()>15){
				 showToast("新密码长度不能大于15！");
			}else if(!new_pass.equals(new_pass_again)){
				showToast("两次密码不一致，请重新输入！");
			}else if(!matcher_pass.matches()){
				showToast("密码格式不正确，请不要输入中文或符号！");
			}else{
				RequestParams params = new RequestParams();
				params.addBodyParameter("userID", GlobalParams.V2_userID);
				params.addBodyParameter("sKey", GlobalParams.V2_sKey);
				params.addBodyParameter("oldPassworld", MD5Utils.digest(old_pass));
				params.addBodyParameter("newPassworld", MD5Utils.digest(new_pass));
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lending.example/Melon/apiBack/updatePaw.do", params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
								LoadingDialogUtils.showLoadingDialog(ChangePassActivity.this,"提交中...", true);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								showToast("网络连接异常！");
								LoadingDialogUtils.closeLoadingDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// The dialog is closed before parsing, so it does not stay open on
								// a non-JSON body; in that case the exception is only printed and
								// no message appears.
								LoadingDialogUtils.closeLoadingDialog();
								try {
									JSONObject jsonObject = new JSONObject(info.result);
										if(jsonObject.getString("RespCode").equals("000")){
											// Finishing right after starting the success screen
											// removes this form from the back stack.
											intent2Activity(ChangePassSuccessActivity.class);
											showToast("密码修改成功");
											finish();
										}else{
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
}
