/*
 * Builds the account screen. When the view is created it works out a time-of-day greeting, binds
 * the menu rows, and posts the user's ID and session key to fetch the holding count and the
 * bank-binding flag. That response stores the flag in GlobalParams and then calls initName.
 * initName either fetches the card holder's real name or uses the stored user name, and appends
 * the greeting to it. Most menu taps post the same two parameters to a server endpoint under a
 * loading dialog, then hand the raw response text to the activity they open under the key "resp".
 */
package com.prinefen.cfb.com.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.AuthenticationIdentityActivity;
import com.prinefen.cfb.com.activity.BusinessRecordActivity;
import com.prinefen.cfb.com.activity.InviteFriendsActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.activity.MyBankCardActivity;
import com.prinefen.cfb.com.activity.MyTreasureActivity;
import com.prinefen.cfb.com.activity.SecurityCenterActivity;
import com.prinefen.cfb.com.config.BaseFragment;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the menu rows; onClick picks the action by view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{
	private View view;
	private TextView tv_my_account_name;
	private TextView tv_my_account_my_treasure;
	private TextView tv_my_account_my_bank;
	private TextView tv_my_account_out;
	private TextView tv_my_account_my_commission;
	private TextView tv_my_account_financial_records;
	private TextView tv_my_account_account_security;
	private TextView tv_number_cfb;
	private TextView tv_isBankBlinding;
	private String greeting;
	/**
	 * Holds the last parsed card-query response from initName. Being static, it is shared by every
	 * instance of this fragment.
	 */
	private static JSONObject respJson = null;
	/**
	 * Current time in whole seconds, set by initTime; the integer division drops the milliseconds.
	 */
	private Long tsLong;
	// The data request started with the view, then the name request, cancelled in onDestroyView:
	// their callbacks use getActivity(), which is null once the fragment has detached.
	private HttpHandler<String> httpHandler;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_mine, container, false);
		// initTime must run before initData, because the greeting suffix is
		// appended to the name once the data request has finished.
		initTime();
		// initView must run before initData, because the data callback writes into the text views
		// that initView finds.
		initView();	
		initData();
		return view;
	}
	
	/**
	 * 姓名显示
	 */
	 private void initName(){
		 // Branches on the flag initData has just stored. With a bound card, the name shown is the
		 // card holder's real name from the server rather than the login name.
		 if(GlobalParams.V2_bankIsBlinding){
		    	RequestParams params_my_bank = new RequestParams();
				params_my_bank.addBodyParameter("userID",
						GlobalParams.V2_userID);
				params_my_bank.addBodyParameter("sKey", GlobalParams.V2_sKey);
				HttpUtils httpUtils_my_bank = new HttpUtils();
				httpHandler = httpUtils_my_bank.send(HttpRequest.HttpMethod.POST,
						"https://www.finance-app.example/Melon/apiBack/fortune/selectCrd.do", params_my_bank,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
								LoadingDialogUtils.showLoadingDialog(getActivity(), "数据加载中...", true);
							}
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								LoadingDialogUtils.closeLoadingDialog();
								showToast("网络连接异常");
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								LoadingDialogUtils.closeLoadingDialog();
								try {
									// The response must hold a bankVo object with a realname
									// string. If either is missing, a JSONException is thrown and
									// caught, and the name view keeps its layout text.
									respJson = new JSONObject(arg0.result);
									String realname = respJson
											.getJSONObject("bankVo").getString(
													"realname");
									tv_my_account_name.setText(realname + greeting);								
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
		    }
		    else{
		    	// Without a bound card no request is made, and the stored user name gets the
		    	// greeting directly.
		    	tv_my_account_name.setText(GlobalParams.V2_userName + greeting); 	
		        }
		 }
	 
	    /**
	     * 初始化控件
	     */
	private void initView(){
		     tv_my_account_name = (TextView)view.findViewById(R.id.tv_my_account_name);
		     tv_my_account_name.setOnClickListener(this);
		     tv_my_account_my_treasure = (TextView)view.findViewById(R.id.tv_my_account_my_treasure);
		     tv_my_account_my_treasure.setOnClickListener(this);
		     tv_my_account_my_bank = (TextView)view.findViewById(R.id.tv_my_account_my_bank);
		     tv_my_account_my_bank.setOnClickListener(this);
		     tv_my_account_out = (TextView)view.findViewById(R.id.tv_my_account_out);
		     tv_my_account_out.setOnClickListener(this);
		     tv_my_account_my_commission = (TextView)view.findViewById(R.id.tv_my_account_my_commission);
		     tv_my_account_my_commission.setOnClickListener(this);
		     tv_my_account_financial_records = (TextView)view.findViewById(R.id.tv_my_account_financial_records);
		     tv_my_account_financial_records.setOnClickListener(this);
		     
		     // tv_number_cfb and tv_isBankBlinding look up the same ids as the treasure and bank
		     // rows. So initData's count and binding text replace those rows' labels, and tapping
		     // them still runs the treasure and bank cases.
		     tv_number_cfb = (TextView)view.findViewById(R.id.tv_my_account_my_treasure);
		     tv_isBankBlinding = (TextView)view.findViewById(R.id.tv_my_account_my_bank);
		     
		     tv_my_account_account_security = (TextView)view.findViewById(R.id.tv_my_account_account_security);
		     tv_my_account_account_security.setOnClickListener(this);
		}
	    /**
	     * 问候语(上午 中午 下午  晚上 凌晨)
	     */
	public void initTime(){
		// The seconds value goes through a string and getStrTime only so that the hour can be read
		// back out of the formatted text.
		tsLong = System.currentTimeMillis() / 1000;
        String time_now = tsLong.toString(); 
        // The pattern puts yyyy-MM-dd at indexes 0 to 9 and a space at index 10, so
        // substring(10,13) is the space plus the two hour digits. trim drops the space; for
        // example " 09" becomes "09", which parses to 9 and selects the morning greeting.
        String hour = getStrTime(time_now).substring(10,13).trim();
        int i = Integer.parseInt(hour);
        // The ranges cover 0 to 23 without gaps, so greeting is always set. The afternoon
        // string ends with an extra space.
        if (i < 6) {
        	greeting = ",凌晨好！";
		}else if(i < 11 && i >= 6) {
			greeting = ",上午好！";
		}else if (i < 13 && i >= 11) {
			greeting = ",中午好！";
		}else if (i < 18 && i >= 13) {
			greeting = ",下午好！ ";
		}else if (i < 24 && i >= 18) {
			greeting = ",晚上好！";
		}
	}
	
	@Override
	public void onClick(View v) {
		// The request cases below share one pattern. Each posts userID and sKey, shows the loading
		// dialog in onStart and closes it on either outcome. On success it passes the unparsed
		// response body to the target activity as "resp"; on failure it only shows a toast.
		switch (v.getId()) {
		//安全中心(姓名点击跳转至安全中心)
		case R.id.tv_my_account_name:
			RequestParams params_name = new RequestParams();
			params_name.addBodyParameter("userID", GlobalParams.V2_userID);
			params_name.addBodyParameter("sKey", GlobalParams.V2_sKey);
			HttpUtils httpUtils_name = new HttpUtils();
			// The returned handler is discarded here; only the requests in initData and initName
			// are assigned to httpHandler.
			httpUtils_name.send(HttpRequest.HttpMethod.POST,
					"https://www.finance-app.example/Melon/apiBack/safeCent/queryInfo.do",
					params_name, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							LoadingDialogUtils.showLoadingDialog(getActivity(), "数据加载中...", true);
						}
						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							LoadingDialogUtils.closeLoadingDialog();
							showToast("网络连接异常");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LoadingDialogUtils.closeLoadingDialog();
							Bundle bundle = new Bundle();
							bundle.putString("resp", arg0.result);
							SecurityCenterActivity.startIntent(getActivity(), bundle);
						}
					});
				break;
		    //我的人和宝点击跳转
		case R.id.tv_my_account_my_treasure:
			RequestParams params = new RequestParams();
			params.addBodyParameter("userID", GlobalParams.V2_userID);
			params.addBodyParameter("sKey", GlobalParams.V2_sKey);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://www.finance-app.example/Melon/apiBack/myQuery.do",
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							LoadingDialogUtils.showLoadingDialog(getActivity(), "数据加载中...", true);
						}
						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							LoadingDialogUtils.closeLoadingDialog();
							showToast("网络连接异常");
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LoadingDialogUtils.closeLoadingDialog();
							Bundle bundle = new Bundle();
							bundle.putString("resp", arg0.result);
							MyTreasureActivity.startIntent(getActivity(), bundle);
						}
					});
				break;
		    //我的银行卡点击跳转
		case R.id.tv_my_account_my_bank:
			   // Uses the flag from the latest successful initData. Until that arrives, the flag
			   // keeps whatever value GlobalParams already held.
			   if(GlobalParams.V2_bankIsBlinding){
				   //获取当前银行卡信息
					RequestParams params_my_bank = new RequestParams();
					params_my_bank.addBodyParameter("userID",
							GlobalParams.V2_userID);
					params_my_bank.addBodyParameter("sKey", GlobalParams.V2_sKey);
					HttpUtils httpUtils_my_bank = new HttpUtils();
					httpUtils_my_bank.send(HttpRequest.HttpMethod.POST,
							"https://www.finance-app.example/Melon/apiBack/fortune/selectCrd.do", params_my_bank,
							new RequestCallBack<String>() {
								@Override
								public void onStart() {
									super.onStart();
									LoadingDialogUtils.showLoadingDialog(getActivity(), "数据加载中...", true);
								}
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									LoadingDialogUtils.closeLoadingDialog();
									showToast("网络连接异常");
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									LoadingDialogUtils.closeLoadingDialog();
									Bundle bundle = new Bundle();
									bundle.putString("resp", arg0.result);
									MyBankCardActivity.startIntent(getActivity(), bundle);
								}
							});	
	        	}
	        	else{
	        		// Unbound accounts go straight to identity authentication, with no request.
	        		intent2Activity(AuthenticationIdentityActivity.class);
					showToast("银行卡未绑定，请先绑定银行卡");
	        	}
				break;
			//退出登录点击跳转	
		case R.id.tv_my_account_out:
			  // Logout asks for confirmation first; nothing changes until the positive button is
			  // pressed.
			  new AlertDialog.Builder(getActivity()).setTitle("确认退出？")
					.setMessage("您确认要退出当前帐号吗？")
					.setIcon(R.drawable.dialog_icon)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 // This handler clears only the login flag before opening MainActivity
							 // through the base class helper.
							 GlobalParams.V2_isLogin = false;
							 intent2Activity(MainActivity.class);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						// An empty listener: the button still dismisses the dialog by default, and
						// the user stays logged in.
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.show();
				break;
			//我的佣金点击跳转
		case R.id.tv_my_account_my_commission:
			RequestParams params_my_commission = new RequestParams();
			params_my_commission.addBodyParameter("userID", GlobalParams.V2_userID);
			params_my_commission.addBodyParameter("sKey", GlobalParams.V2_sKey);
			HttpUtils httpUtils_my_commission = new HttpUtils();
			// The commission totals from this endpoint are handed to the invite-friends screen.
			httpUtils_my_commission.send(HttpRequest.HttpMethod.POST,
					"https://www.finance-app.example/Melon/apiBack/Profit/getProfitAll2.do",
					params_my_commission, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							LoadingDialogUtils.showLoadingDialog(getActivity(), "数据加载中...", true);
						}
						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							LoadingDialogUtils.closeLoadingDialog();
							showToast("网络连接异常");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LoadingDialogUtils.closeLoadingDialog();
							Bundle bundle = new Bundle();
							bundle.putString("resp", arg0.result);
							InviteFriendsActivity.startIntent(getActivity(), bundle);
						}
					});
				break;
			//理财记录
		case R.id.tv_my_account_financial_records:
			// This row makes no request here; the activity is opened directly.
			intent2Activity(BusinessRecordActivity.class);
				break;
				//账户安全点击跳转
		case R.id.tv_my_account_account_security:
			RequestParams params_security = new RequestParams();
			params_security.addBodyParameter("userID", GlobalParams.V2_userID);
			params_security.addBodyParameter("sKey", GlobalParams.V2_sKey);
			HttpUtils httpUtils_security = new HttpUtils();
			httpUtils_security.send(HttpRequest.HttpMethod.POST,
					"https://www.finance-app.example/Melon/apiBack/safeCent/queryInfo.do",
					params_security, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							LoadingDialogUtils.showLoadingDialog(getActivity(), "数据加载中...", true);
						}
						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							LoadingDialogUtils.closeLoadingDialog();
							showToast("网络连接异常") ;
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LoadingDialogUtils.closeLoadingDialog();
							Bundle bundle = new Bundle();
							bundle.putString("resp", arg0.result);
							SecurityCenterActivity.startIntent(getActivity(), bundle);
						}
					});
			break;
		}
	}

	/**
	 * 获取数据
	 */
	void initData(){
		// Unlike the menu requests, this one shows no loading dialog and reports a failure only by
		// a toast.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", GlobalParams.V2_userID);
		params.addBodyParameter("sKey", GlobalParams.V2_sKey);
		HttpUtils httpUtils = new HttpUtils();
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.finance-app.example/Melon/apiBack/myAccNumQuery.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					public void onFailure(HttpException arg0,
							String arg1) {
						showToast("网络连接异常");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// 返回的参数
							String RespCode = jsonObject.getString("RespCode");
							// "000" means success. ivtNum is the count written into the treasure
							// row, and a bankflag of 1 means bound while any other value means
							// unbound.
							if (RespCode.equals("000")){
								// The int is widened to long for the label; for example, an ivtNum
								// of 3 gives "3笔持有中>".
								long CFB_number = jsonObject.getInt("ivtNum");
								tv_number_cfb.setText(CFB_number+"笔持有中>");		
								int i = jsonObject.getInt("bankflag");
								if (i == 1) {
									tv_isBankBlinding.setText("已绑定>"); 
									// Stored globally so that initName, called just below, and
									// later bank-row taps can branch on it.
									GlobalParams.V2_bankIsBlinding = true;
								}else {
									tv_isBankBlinding.setText("未绑定>"); 
									GlobalParams.V2_bankIsBlinding = false;
								}
							}else if (RespCode.equals("400")){
								// "400" clears the login flag and opens the login screen. Any
								// other code leaves the labels and the flag unchanged.
								GlobalParams.V2_isLogin = false;
								intent2Activity(LoginActivity.class);
								Toast.makeText(getActivity(), "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
							}
							// Runs after the flag is stored so initName sees the fresh binding
							// state. It runs for every RespCode, including "400", and is skipped
							// only when parsing throws first.
							initName();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		httpHandler.cancel();
	}

	/**
	 * Takes epoch seconds as a decimal string, multiplies by 1000 for Date, and formats in the
	 * device's default time zone. A non-numeric string makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public static String getStrTime(String cc_time) {   
        String re_StrTime = null;  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        long lcc_time = Long.valueOf(cc_time);  
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));         
        return re_StrTime;  
    } 
}
