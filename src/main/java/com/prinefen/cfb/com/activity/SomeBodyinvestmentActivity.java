/*
 * Loads one person's investment records, shows them as an expandable list, and opens a detail
 * screen for a tapped record. onCreate binds the views, then initData posts the values held in
 * GlobalParams to getProfitTendList.do. The callback groups the "ProfitLevel" array into
 * parentList, whose children are each record's JSON text, hands it to SomeBodyinvestmentAdapter
 * and expands every group. A child tap posts that record's id to ConstantValue.GETTEDER and, on
 * RespCode "000", starts InvestmentDetailsActivity with the raw reply.
 */
package com.prinefen.cfb.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.SomeBodyinvestmentAdapter;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.ConstantValue;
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

public class SomeBodyinvestmentActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_some_body_investment_back;
	private ExpandableListView ealv_some_body_investment;
	private HttpHandler<String> httpHandler;

	private JSONObject respJson;
	private TextView tv_some_body_investment;

	private JSONArray tendList;

	/**
	 * Groups built by onSuccess, each holding the JSON text of consecutive records whose addTime
	 * shares characters 5–6; child clicks index it by group and child position.
	 */
	private List<List<String>> parentList;
	/**
	 * The group being filled while the loop runs. Once added to parentList it is replaced, not
	 * cleared, because parentList keeps a reference to it.
	 */
	private List<String> childList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_some_body_investment);

		initView();
		// initView must run first, because the success callback sets the adapter on the list view
		// that initView looks up.
		initData();

	}

	public void initView() {
		ealv_some_body_investment = (ExpandableListView) findViewById(R.id.ealv_some_body_investment);
		iv_some_body_investment_back = (ImageView) findViewById(R.id.iv_some_body_investment_back);
		iv_some_body_investment_back.setOnClickListener(this);

		tv_some_body_investment = (TextView) findViewById(R.id.tv_some_body_investment);
		tv_some_body_investment.setText(GlobalParams.some_body_name
				+ "的投资列表");
	}

	void initData() {

		RequestParams params_investment_list = new RequestParams();
		params_investment_list.addBodyParameter("sKey", GlobalParams.V2_sKey);
		params_investment_list.addBodyParameter("userID",
				GlobalParams.V2_userID);
		params_investment_list.addBodyParameter("secUID",
				GlobalParams.v2_secUID);
		
		HttpUtils httpUtils_investment_list = new HttpUtils();
		httpHandler = httpUtils_investment_list.send(
				HttpRequest.HttpMethod.POST,
				"https://www.lending.example/Melon/apiBack/Profit/getProfitTendList.do",
				params_investment_list,

				new RequestCallBack<String>() {

					// The loading dialog opened here is closed in both onFailure and onSuccess.
					@Override
					public void onStart() {
						LoadingDialogUtils.showLoadingDialog(
								SomeBodyinvestmentActivity.this, "数据加载中...",
								true);

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(SomeBodyinvestmentActivity.this,
								"网络连接异常", Toast.LENGTH_SHORT).show();
						LoadingDialogUtils.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> jsonData) {
						// Closed before parsing, so a JSON error in the try block still leaves the
						// dialog dismissed.
						LoadingDialogUtils.closeLoadingDialog();
						try {

							respJson = new JSONObject(jsonData.result);

							String respCode = respJson.getString("RespCode");
							if (respCode.equals("000")) {

								tendList = respJson
										.getJSONArray("ProfitLevel");
								parentList = new ArrayList<List<String>>();
								childList = new ArrayList<String>();
								// With a single record the loop would not run, so the else branch
								// wraps it in one group. An empty array also lands there:
								// getJSONObject(0) throws JSONException, the outer catch prints
								// it, and no adapter is set.
								if (tendList.length() > 1) {

									// group consecutive entries by the month part of addTime
									for (int i = 1; i < tendList.length(); i++) {
										// substring(5, 7) needs every addTime to have at least 7
										// characters.
										String time = tendList.getJSONObject(i)
												.getString("addTime")
												.substring(5, 7);
										String time2 = tendList
												.getJSONObject(i - 1)
												.getString("addTime")
												.substring(5, 7);

										// Each pass adds record i-1 to the open group and closes
										// the group when the key changes; the last pass also
										// places record i. For keys 03, 03, 04: at i=1 the keys
										// match, so A is added; at i=2 the keys differ and it is
										// the last pass, so B is added, [A,B] is closed and [C]
										// follows, giving [[A,B],[C]].
										if (time.equals(time2)) {
											// On the last pass with equal keys, both i-1 and i
											// join the open group before it closes; keys 03, 04,
											// 04 end as [[A],[B,C]].
											if (i == tendList.length() - 1) {
												childList.add(tendList
														.getJSONObject(i - 1)
														.toString());
												childList.add(tendList
														.getJSONObject(i)
														.toString());
												parentList.add(childList);
											} else {
												childList.add(tendList
														.getJSONObject(i - 1)
														.toString());
											}

										} else {

											if (i == tendList.length() - 1) {
												childList.add(tendList
														.getJSONObject(i - 1)
														.toString());
												parentList.add(childList);
												childList = new ArrayList<String>();
												childList.add(tendList
														.getJSONObject(i)
														.toString());
												parentList.add(childList);
											} else {
												childList.add(tendList
														.getJSONObject(i - 1)
														.toString());
												parentList.add(childList);
												childList = new ArrayList<String>();
											}

										}
									}
								} else {
									childList.add(tendList.getJSONObject(0)
											.toString());
									parentList.add(childList);
								}

								SomeBodyinvestmentAdapter mAdapter = new SomeBodyinvestmentAdapter();
								mAdapter.setData(parentList);
								ealv_some_body_investment.setAdapter(mAdapter);

								// Expands all groups, so every record shows without tapping
								// headers.
								for (int i = 0; i < mAdapter.getGroupCount(); i++) {
									ealv_some_body_investment.expandGroup(i);
								}

								ealv_some_body_investment
										.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

											@Override
											public boolean onChildClick(
													ExpandableListView parent,
													View v, int groupPosition,
													int childPosition, long id) {
												 
												 try {
												// Created before the request and captured by the
												// callback, which starts it only after a successful
												// reply.
												Intent intent = new Intent(SomeBodyinvestmentActivity.this, InvestmentDetailsActivity.class);
												// Each child is stored as JSON text, so it is parsed
												// again here to read its "id"; the detail screen gets its getTender2.do reply.
												RequestParams params = new RequestParams();
												params.addBodyParameter("sKey", GlobalParams.V2_sKey);
												params.addBodyParameter("userID", GlobalParams.V2_userID);
												// A missing or non-integer id throws JSONException,
												// caught below, and then no request is sent.
												params.addBodyParameter("TndId", "" + new JSONObject(parentList.get(groupPosition).get(childPosition)).getInt("id"));
												HttpUtils httpUtils = new HttpUtils();
												httpUtils.send(HttpRequest.HttpMethod.POST, ConstantValue.GETTEDER, params, new RequestCallBack<String>() {

													@Override
													public void onFailure(HttpException error, String msg) {
														showToast("网络连接异常");
													}

													@Override
													public void onSuccess(ResponseInfo<String> responseInfo) {
														try {
															JSONObject jsonObject = new JSONObject(responseInfo.result);
															// Only RespCode "000" opens the detail screen,
															// passing the whole reply text as the "Json" extra;
															// any other code shows RespDesc.
															if (jsonObject.getString("RespCode").equals("000")) {
																intent.putExtra("Json", responseInfo.result);
																startActivity(intent);
															} else {
																showToast(jsonObject.getString("RespDesc"));
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// Returning false reports the click as not consumed,
												// so the list's default child-click handling still
												// runs.
												return false;
											}
										});

							} else {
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
		switch (v.getId()) {
		// The back image is the only view given this listener.
		case R.id.iv_some_body_investment_back:

			finish();

			break;
		}

	}

}
