/*
 * Shows the user's subscription records in an expandable list, grouped by the year-month prefix of
 * each record's addTime. onCreateView first finds and wires the footer, no-data and refresh views
 * in initView. It then calls initData, which posts the session key and user ID. On success, the
 * tendList array becomes a list of groups of JSON strings for BuyRecordAdapter, and every group is
 * expanded. initView runs first because the request callbacks use the views it finds.
 */
package com.prinefen.cfb.com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.BuyRecordAdapter;
import com.prinefen.cfb.com.activity.BuyH5Activity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 类的用途：认购记录的fragment
 */
public class BuyFragment extends BaseFragment implements View.OnClickListener{
	private  View view;	
	private TextView tv_buy,tv_buy_empty;
	private ExpandableListView ealv_record_buy;
	private LinearLayout ll_foot_lv,ll_empty_failure;
	private View emptyView;
	private JSONObject respJson;
	private JSONArray tendList;
	private HttpHandler<String> httpHandler;
	/**
	 * Groups built by onSuccess: each inner list holds the records of one year-month as JSON
	 * strings, in tendList order.
	 */
	private List<List<String>> parentList;
	/**
	 * The group being filled while tendList is scanned; a new list replaces it whenever the month
	 * changes.
	 */
	private List<String> childList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_record_buy, container,false);
		initView();
		initData();
		return view;
	}
	/** 
	 *控件初始化 
	 */
	void initView(){
		ealv_record_buy = (ExpandableListView) view.findViewById(R.id.ealv_record_buy);
		//在列表的尾部加入一个view
		ll_foot_lv = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.foot_lv_buy_record, null);
		// Added with isSelectable false, so the footer is not a selectable list row; only its buy
		// text reacts, through onClick.
		ealv_record_buy.addFooterView(ll_foot_lv,null,false);
		
		//找到尾部的立即认购的文本并进行添加单击事件
		tv_buy = (TextView) ll_foot_lv.findViewById(R.id.tv_go_buy_buy_record);
		tv_buy.setOnClickListener(this);
		
		//数据为空时候的显示
		emptyView = view.findViewById(R.id.ll_empty_record_buy);
		// Both the no-data view and the refresh layout start hidden; the request result picks
		// which one the list shows through setEmptyView.
		emptyView.setVisibility(View.GONE);
		
		//数据为空时候立即认购
		tv_buy_empty = (TextView) view.findViewById(R.id.tv_go_buy_buy_record_empty);
		tv_buy_empty.setOnClickListener(this);
		
		//刷新布局
		ll_empty_failure = (LinearLayout) view.findViewById(R.id.ll_refresh_record_buy);
		ll_empty_failure.setVisibility(View.GONE);
		ll_empty_failure.setOnClickListener(this);
	}

	/** 
	 *请求网络加载数据 
	 */
	void initData(){
		RequestParams params_investment_list = new RequestParams();
		//sKey
		params_investment_list.addBodyParameter("sKey", GlobalParams.V2_sKey);
		// userId
		params_investment_list.addBodyParameter("userID", GlobalParams.V2_userID);
		HttpUtils httpUtils_investment_list = new HttpUtils();
		// The handler is kept in a field, so that onDestroyView can cancel the request: the
		// callbacks use getActivity(), which is null once the fragment has detached.
		httpHandler = httpUtils_investment_list.send(
				HttpRequest.HttpMethod.POST,
				"https://www.wealth-app.example/Melon/apiBack/fortune/getTenderList.do", params_investment_list,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// 正在加载中
					LoadingDialogUtils.showLoadingDialog(getActivity(), "数据加载中...",true);
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						Toast.makeText(
								getActivity()
										.getApplicationContext(),
								"网络连接异常", Toast.LENGTH_SHORT).show();
						LoadingDialogUtils.closeLoadingDialog();
						// A failure hides the no-data view and makes the refresh layout the list's
						// empty view; tapping it calls initData again through onClick.
						emptyView.setVisibility(View.GONE);
						ealv_record_buy.setEmptyView(ll_empty_failure);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// The dialog is closed before parsing, so it also closes on bad JSON; a
						// JSONException only prints the trace and leaves the list as it was.
						LoadingDialogUtils.closeLoadingDialog();
						try {
							respJson = new JSONObject(responseInfo.result);
							if (respJson.getString("RespCode").equals(
									"000")) {
								tendList = respJson.getJSONArray("tendList");
								parentList = new ArrayList<List<String>>();
								childList  = new ArrayList<String>();
								// Each step compares the months of items i-1 and i and appends
								// item i-1 to the open group; a month change closes that group.
								// Example: months A, A, B give i=1 (same, not last) adding item 0,
								// then i=2 (change, last) adding item 1, closing [0,1] and adding
								// [2] as its own group.
								if(tendList.length()>1){
									// 按addTime的年月分组
									for(int i=1;i<tendList.length();i++){
										// addTime must have at least 7 characters; otherwise
										// substring throws StringIndexOutOfBoundsException, which
										// the JSONException handler does not catch.
										if(tendList.getJSONObject(i).getString("addTime").substring(0,7).equals(tendList.getJSONObject(i-1).getString("addTime").substring(0,7))){
											//只剩最后一条
											if(i==tendList.length()-1){
												childList.add(tendList.getJSONObject(i-1).toString());
												childList.add(tendList.getJSONObject(i).toString());
												parentList.add(childList);
											}else{
												childList.add(tendList.getJSONObject(i-1).toString());
											}
										}else{
											if(i==tendList.length()-1){
												childList.add(tendList.getJSONObject(i-1).toString());
												parentList.add(childList);
												childList = new ArrayList<String>();
												childList.add(tendList.getJSONObject(i).toString());
												parentList.add(childList);
											}else{
												childList.add(tendList.getJSONObject(i-1).toString());
												parentList.add(childList);
												childList = new ArrayList<String>();
											}
										}
									}
								}else if(tendList.length()==1){
									// A single record becomes one group with no comparison.
									childList.add(tendList.getJSONObject(0).toString());
									parentList.add(childList);
								}else{
									// An empty array shows the no-data view; the adapter below
									// still receives the empty parentList.
									ealv_record_buy.setEmptyView(emptyView);
								}
								BuyRecordAdapter mAdapter = new BuyRecordAdapter();
								mAdapter.setData(parentList);
								ealv_record_buy.setAdapter(mAdapter);
								// Hides the refresh layout in case an earlier failure made it
								// visible.
								ll_empty_failure.setVisibility(View.GONE);
								//联网成功后设置默认状态始终展开
								int groupCount = mAdapter.getGroupCount();   
							    // Runs after setAdapter so the group count is known; every month
							    // starts expanded.
							    for (int i = 0; i < groupCount; i++) {   
							    	ealv_record_buy.expandGroup(i);   
							    }  
								
							} else {
								// Any code other than "000" shows the server's RespDesc and leaves
								// the list unchanged.
								showToast(respJson.getString("RespDesc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}
	@Override
	public void onClick(View v) {
		// Both buy texts open BuyH5Activity. The refresh layout reruns initData, and the new
		// request replaces httpHandler.
		switch (v.getId()) {
		case R.id.tv_go_buy_buy_record:
			intent2Activity(BuyH5Activity.class);
			break;
		case R.id.tv_go_buy_buy_record_empty:
			intent2Activity(BuyH5Activity.class);
			break;
		case R.id.ll_refresh_record_buy:
			initData();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		httpHandler.cancel();
	}
}
