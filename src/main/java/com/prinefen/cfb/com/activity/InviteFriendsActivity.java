/*
 * Shows the user's referral earnings and a list of invited friends, taken from a JSON reply that
 * an earlier screen already fetched. startIntent stores that reply in the static respInfo before
 * launching. initView then parses it: on RespCode "000" it formats the totals into the header,
 * fills friend_list from "ProfitLevel" through friend_list_all, and attaches MyInviteListAdapter.
 * Each row has two actions. One posts the friend's userID to the getProfitSec endpoint and hands a
 * successful raw reply to SomebodyInviteActivity. The other writes the friend's identity into
 * GlobalParams and opens SomeBodyinvestmentActivity.
 */
package com.prinefen.cfb.com.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.bean.InviteFriends;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************************************
 * Intent：投资一级邀请二级的信息列表的界面
 ****************************************************************************************/

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_invite_friends_back;  // 返回按钮
	
	/***头部数据展示控件开始***/
	private TextView tv_invite_friends_back_money;  // 总返现金额
	private TextView tv_invite_friends_will_back_money;  // 待返现金额
	/***头部数据展示控件结束***/
	
	private TextView tv_invite_friends_one_two_invite;  // 邀请好友
	
	/***邀请好友栏目控件开始***/
	private ListView lv_invite_friends_list;  // 邀请好友的信息数据列表
	/***邀请好友栏目控件结束***/
	
	/*********声明从前一界面传递过来的数据信息xml字段开始*********/
	private static String respInfo;
	private static JSONObject respJson = null;
	/**
	 * The parsed response is kept so friend_list_all can read "ProfitLevel" from the same object;
	 * it stays null if parsing failed.
	 */
	private JSONObject jsonObject;
	/*********声明从前一界面传递过来的数据信息xml字段结束*********/
	private List<InviteFriends> friend_list;
	private TextView tv_inbite_friends_to_get_friends;
	private TextView tv_invite_friend_one_number;
	private TextView tv_invite_friend_two_number;
	private TextView tv_invite_friend_one_money;
	private TextView tv_invite_friend_two_money;
	private JSONArray respJson_friends = null;
	private InviteFriends friend_Info;
	/**
	 * Created and attached to lv_invite_friends_list in initView when the reply is "000".
	 */
	private MyInviteListAdapter myListAdapter;
	
	protected HttpParams params;


	/**
	 * setContentView must run before initView because every findViewById there searches this
	 * layout. initView also reads respInfo, so startIntent must already have stored it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);

		initView();
	}

	// 初始化初始数据和控件数据
	public void initView() {
		/***头部数据展示控件开始***/
		// 返回按钮
		iv_invite_friends_back = (ImageView) findViewById(R.id.iv_invite_friends_back);
		iv_invite_friends_back.setOnClickListener(this);
		// 总返现金额
		tv_invite_friends_back_money = (TextView) findViewById(R.id.tv_invite_friends_back_money);
		// 待返现金额
		tv_invite_friends_will_back_money = (TextView)findViewById(R.id.tv_invite_friends_will_back_money);
		/***头部数据展示控件结束***/
		
		// 邀请好友
		tv_invite_friends_one_two_invite = (TextView) findViewById(R.id.tv_invite_friends_one_two_invite);
		
		/***邀请好友栏目控件开始***/
		// 好友的信息数据列表
		lv_invite_friends_list = (ListView) findViewById(R.id.lv_invite_friends_list);
		/***邀请好友栏目控件结束***/
		
		/***活动细则控件开始***/
		
		tv_inbite_friends_to_get_friends = (TextView)findViewById(R.id.tv_inbite_friends_to_get_friends);
		tv_inbite_friends_to_get_friends.setOnClickListener(this);
		
		// 一级，二级人数
		tv_invite_friend_one_number = (TextView)findViewById(R.id.tv_invite_friend_one_number);
		tv_invite_friend_two_number = (TextView)findViewById(R.id.tv_invite_friend_two_number);
		// 一级，二级邀请金额
		tv_invite_friend_one_money = (TextView)findViewById(R.id.tv_invite_friend_one_money);
		tv_invite_friend_two_money = (TextView)findViewById(R.id.tv_invite_friend_two_money);
		
		
		/***活动细则控件结束***/
		
		
		// 总返现金额和待返现金额初始化数据
		NumberFormat nf = NumberFormat.getNumberInstance();
		// Caps display at two decimal places with the default locale's grouping, so 1234.567 shows
		// as "1,234.57" in an English locale. With no minimum set, 12.5 stays "12.5".
		nf.setMaximumFractionDigits(2);
		
		/**
		 * 总返现金额和待返现金额初始化数据
		 */
		try {
			// A JSONException here, or from any getString on a missing key, skips the rest of the
			// try block, so the header keeps its layout text and no adapter is attached.
			jsonObject = new JSONObject(respInfo);
			// 判断逻辑
			String RespCode = jsonObject.getString("RespCode");
			
			// Only "000" fills the screen; any other code shows a toast and leaves the list
			// without an adapter.
			if(RespCode.equals("000")){
				// 处理获取过来的成功数据
				String back_money = jsonObject.getString("proFS");
				double backMoney = Double.parseDouble(back_money);
				String backMoneyText = nf.format(backMoney);
				
				String will_back_money = jsonObject.getString("proFN");
				double willBackMoney = Double.parseDouble(will_back_money);
				String willBackMoneyText = nf.format(willBackMoney);
				
				// 展示数据信息
				tv_invite_friends_back_money.setText(backMoneyText);
				tv_invite_friends_will_back_money.setText(willBackMoneyText);
				
				/**
				 * 一级，二级人数，一级，二级返现金额初始化
				 */
				String one = jsonObject.getString("iVt1");
				String two = jsonObject.getString("iVt2");
				String one_all_money = jsonObject.getString("ProfitAllLv1");
				String two_all_money = jsonObject.getString("ProfitAllLv2");
				
				tv_invite_friend_one_number.setText(one);
				tv_invite_friend_two_number.setText(two);
				
				
				double one_money = Double.parseDouble(one_all_money);
				String oneMoneyText = nf.format(one_money);
				tv_invite_friend_one_money.setText(oneMoneyText);
				double two_money = Double.parseDouble(two_all_money);
				String twoMoneyText = nf.format(two_money);
				tv_invite_friend_two_money.setText(twoMoneyText);
				// friend_list_all must run before the adapter is created, because getCount and
				// getView read the friend_list field it fills rather than its return value.
				friend_list_all();
				lv_invite_friends_list.setAdapter(myListAdapter = new MyInviteListAdapter());
				
			}else{
				// 其余的情况
				showToast("查询失败！");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Intent：获取邀请好友
	 * @return
	 */
	private List<InviteFriends> friend_list_all() {
		// Builds a fresh list on every call, reading seven string fields from each "ProfitLevel"
		// element in array order. If an element lacks a key, the exception ends the loop but keeps
		// the entries already added, so a failure at index 2 leaves two friends.
		try {
			friend_list = new ArrayList<InviteFriends>();
			respJson_friends = jsonObject.getJSONArray("ProfitLevel");
			for (int i = 0; i < respJson_friends.length(); i++) {
				friend_Info = new InviteFriends();
				JSONObject jsonItem = respJson_friends.getJSONObject(i);
				
				friend_Info.setProfitSum(jsonItem.getString("profitSum"));
				friend_Info.setUserID(jsonItem.getString("userID"));
				friend_Info.setProfitSum1(jsonItem.getString("profitSum1"));
				// 邀请好友
				friend_Info.setRealname(jsonItem.getString("realname"));
				friend_Info.setPhone(jsonItem.getString("phone"));
				friend_Info.setTendAccount(jsonItem.getString("tendAccount"));
				friend_Info.setIvtDays(jsonItem.getString("ivtDays"));
				
				friend_list.add(friend_Info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friend_list;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_invite_friends_back:  // 返回按钮
			finish();
			break;
		case R.id.tv_inbite_friends_to_get_friends:
			// The dialog only informs: its button listener is empty, so pressing it just closes
			// the dialog by the platform's default.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("亲爱的用户，"
				+ "请将您的“专属邀请码”发送给您的朋友，在其注册时填入您的手机号即可完成邀请").setIcon(R.drawable.dialog_icon)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			break;

		default:
			break;
		}
	}
	
	/*******
	 * fun：跳转到Activity
	 * *****/
	public static void startIntent(Context ctx, Bundle bundle){
		// respInfo is static, so the "resp" reply reaches the new activity through the class, not
		// the Intent. It must be stored before startActivity so initView can read it, and a later
		// call replaces it for any instance created afterwards.
		Intent intent = new Intent(ctx, InviteFriendsActivity.class);
		respInfo = bundle.getString("resp");
		ctx.startActivity(intent);
	}

	
	/**
	 * Intent：初始化'邀请好友'的适配器
	 */
	class MyInviteListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reports zero rows while friend_list is still null.
			return friend_list == null ? 0: friend_list.size();
		}

		@Override
		public Object getItem(int position) {
			return friend_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			LayoutInflater inflater=LayoutInflater.from(InviteFriendsActivity.this);
			// With no recycled row to reuse, a new item layout is inflated and its six TextViews
			// are cached in a ViewHolder stored as the view's tag. Later calls reuse the cached
			// views.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_invite_friends, null);
				viewHolder.tv_item_invite_friends_name = (TextView)convertView.findViewById(R.id.tv_item_invite_friends_name);
				viewHolder.tv_item_invite_friends_all_money = (TextView)convertView.findViewById(R.id.tv_item_invite_friends_all_money);
				viewHolder.tv_item_invite_friends_day = (TextView)convertView.findViewById(R.id.tv_item_invite_friends_day);
				viewHolder.tv_item_invite_friends_money = (TextView)convertView.findViewById(R.id.tv_item_invite_friends_money);
				viewHolder.tv_item_invite_friends_investment = (TextView)convertView.findViewById(R.id.tv_item_invite_friends_investment);
				viewHolder.tv_item_invite_friends_invitation = (TextView)convertView.findViewById(R.id.tv_item_invite_friends_invitation);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Binding runs on every call, new or recycled, so a reused row always shows the friend
			// at the current position.
			viewHolder.tv_item_invite_friends_name.setText(friend_list.get(position).getRealname());
			viewHolder.tv_item_invite_friends_all_money.setText(friend_list.get(position).getTendAccount());
			viewHolder.tv_item_invite_friends_day.setText(friend_list.get(position).getIvtDays());
			viewHolder.tv_item_invite_friends_money.setText(friend_list.get(position).getProfitSum());
			
			/**
			 * Intent：邀请好友点击事件响应：请求朋友的secretaryInfo
			 */
			viewHolder.tv_item_invite_friends_invitation.setOnClickListener(new View.OnClickListener() {
				// Listeners are reattached on every getView call through the final position
				// parameter, so a recycled row's buttons act on its current friend.
				@Override
				public void onClick(View v) {
					GlobalParams.some_body_name = friend_list.get(position).getRealname();
					// The body carries the session key and current user's ID from GlobalParams,
					// plus the friend's userID as secUID.
					RequestParams params = new RequestParams();
					params.addBodyParameter("sKey", GlobalParams.V2_sKey);
					params.addBodyParameter("userID", GlobalParams.V2_userID);
					params.addBodyParameter("secUID", friend_list.get(position).getUserID());
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, 
							"https://www.lender-app.example/Melon/apiBack/Profit/getProfitSec.do",
								params,
							new RequestCallBack<String>() {
								@Override
								public void onStart() {
									super.onStart();

									// Shown when the request starts and closed first in both
									// onFailure and onSuccess, so it is dismissed whether or not
									// the reply parses.
									LoadingDialogUtils.showLoadingDialog(InviteFriendsActivity.this,
											"加载中...", true);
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
										// This local shadows the activity's jsonObject field,
										// leaving the data parsed in initView untouched.
										JSONObject jsonObject = new JSONObject(responseInfo.result);
										// 判断逻辑
										String RespCode = jsonObject.getString("RespCode");
										// RespDesc is read before the code check, so a reply
										// without it ends in the catch even when RespCode is
										// "000".
										String RespDesc = jsonObject.getString("RespDesc");
										
										if(RespCode.equals("000")){
											// 将从服务器获取的数据进行传递
											Bundle bundle = new Bundle();
											// The raw reply is forwarded unchanged under "resp",
											// the key startIntent methods read.
											bundle.putString("resp", responseInfo.result);
											// 开始跳转
											SomebodyInviteActivity.startIntent(InviteFriendsActivity.this, bundle);
											
										}else{
											// 其余的情况
											showToast(RespDesc);
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			});
			/***邀请好友-点击事件触发---》将身份传递给下一个界面***/
			
			/**
			 * Intent：邀请好友的点击事件响应――对好友的投资列表的查询
			 */
			viewHolder.tv_item_invite_friends_investment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No extras go on the Intent; the friend's userID and name reach the next
					// screen only through these GlobalParams fields, so both are set before
					// intent2Activity.
					GlobalParams.v2_secUID = friend_list.get(position).getUserID();
					GlobalParams.some_body_name = friend_list.get(position).getRealname();
					intent2Activity(SomeBodyinvestmentActivity.class);
				}
			});
			
			return convertView;
		}

	}
	
	/**
	 * Holds one row's views so findViewById runs only when the row is first inflated.
	 */
	public static class ViewHolder {
		TextView tv_item_invite_friends_name;
		TextView tv_item_invite_friends_all_money;
		TextView tv_item_invite_friends_day;
		TextView tv_item_invite_friends_money;
		TextView tv_item_invite_friends_investment;
		TextView tv_item_invite_friends_invitation;
	}
}
