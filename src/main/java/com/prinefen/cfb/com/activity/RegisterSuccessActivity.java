/*
 * Shown after a successful registration, this screen counts down from 3 and then opens
 * MainActivity and finishes. The back icon does the same at once. The other button posts a rate
 * request; on success it changes the clickability of two MainActivity views, opens MainActivity,
 * and then opens ProductInfoActivity with the raw reply under "resp". Each exit path clears the
 * pending countdown message with removeMessages(1).
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 注册成功
 */
public class RegisterSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_register_success_back;// 返回上一页
	private TextView tv_register_success_do;
	private TextView tv_register_success_show;// 显示跳转秒数

	/**
	 * Seconds before the automatic jump to MainActivity. It is decremented once per handled
	 * message.
	 */
	private int recLen = 3;
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Starting from 3, the ticks show 2, then 1. The third tick, about three seconds after
			// onCreate, hides the label, opens MainActivity and finishes.
			switch (msg.what) {
			case 1:
				recLen--;
				tv_register_success_show.setText("" + recLen);
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					 tv_register_success_show.setVisibility(View.GONE);
					intent2Activity(MainActivity.class);
					finish();
				}
				break;
			}
			super.handleMessage(msg);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		initView();
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, 1000);
	}

	public void initView() {
		tv_register_success_show = (TextView) findViewById(R.id.tv_register_success_show);

		iv_register_success_back = (ImageView) findViewById(R.id.iv_register_success_back);
		iv_register_success_back.setOnClickListener(this);

		tv_register_success_do = (TextView) findViewById(R.id.tv_register_success_do);
		tv_register_success_do.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_success_back:
			intent2Activity(MainActivity.class);
			// Clears the queued tick so the countdown cannot start MainActivity a second time
			// after this manual exit.
			handler.removeMessages(1);
			finish();
			break;
		case R.id.tv_register_success_do:
			RequestParams params = new RequestParams();
			params.addBodyParameter("", "");
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://www.lender.example/Melon/fortune/getRate.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							LoadingDialogUtils.showLoadingDialog(
									RegisterSuccessActivity.this, "请稍候...",
									true);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LoadingDialogUtils.closeLoadingDialog();
							showToast("网络连接异常");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// MainActivity.instance and its static tv_home_mine are used directly,
							// so MainActivity must already exist when this reply arrives.
							MainActivity.instance.rb_3.setClickable(false);
							MainActivity.tv_home_mine.setClickable(true);
							intent2Activity(MainActivity.class);
							LoadingDialogUtils.closeLoadingDialog();
							Bundle bundle = new Bundle();
							bundle.putString("resp",
									responseInfo.result);
							ProductInfoActivity.startIntent(
									RegisterSuccessActivity.this, bundle);
							finish();
						}
					});
			// The countdown is cancelled right after the request is sent, so the automatic jump
			// cannot happen while the reply is pending. This leaves the screen waiting only on the
			// response.
			handler.removeMessages(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1);
	}

}
