/*
 * Builds a lending list from a JSON string passed in the "JSON" extra. leftAcc chooses the footer,
 * tendVo.name sets the title, and each ownDetailListVo entry becomes a ChujieDetails row. Tapping
 * a row posts its borrowId with the session values from GlobalParams, then forwards the raw
 * response body to LoanItemInfoActivity under "resp".
 */
package com.prinefen.cfb.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.ChujieDetailsAdapter;
import com.prinefen.cfb.com.bean.ChujieDetails;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChujieDetailsListActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView tv_back, tv_title,tv_rest_money;
	private LinearLayout ll_head_lv,ll_foot_lv;
	private ListView lv;
	private ChujieDetailsAdapter mAdapter;
	private Intent intent;
	private JSONArray jsonArray;
	private JSONObject jsonArrayItem,jsonObject,tendVo;
	private List<ChujieDetails> list;
	private ChujieDetails chujieDetails;
	private String pName;
	private double restPrincipal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_details_chujie);
		initView();
		// initView must come first, since initData writes into tv_title and lv, which are looked
		// up there.
		initData();
	}

	void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back_list_details_chujie);
		tv_title = (TextView) findViewById(R.id.tv_title_details_chujie);
		ll_head_lv=(LinearLayout) findViewById(R.id.ll_head_listview_details_chujie);
		lv = (ListView) findViewById(R.id.lv_details_chujie);
		tv_back.setOnClickListener(this);
	}

	void initData() {
		intent = getIntent();
		try {
			jsonObject = new JSONObject(intent.getStringExtra("JSON"));
			
			restPrincipal=jsonObject.getDouble("leftAcc");
			// A positive leftAcc picks the footer that reports the amount still being matched,
			// formatted with two decimals, so 1234.5 shows as 1234.50. Zero or a negative value
			// picks the footer without an amount.
			if(restPrincipal>0){
				ll_foot_lv = (LinearLayout) LayoutInflater.from(ChujieDetailsListActivity.this).inflate(R.layout.footer_lv_details_chujie, null);
				tv_rest_money=(TextView) ll_foot_lv.findViewById(R.id.tv_principal_rest_details_chujie);
				tv_rest_money.setText("您还有"+new DecimalFormat("0.00").format(jsonObject.getDouble("leftAcc"))+"资金正在匹配中");
				// Added with isSelectable false, so taps on the footer never reach onItemClick,
				// and each clicked position indexes list directly.
				lv.addFooterView(ll_foot_lv, null, false);
			}else{
				ll_foot_lv = (LinearLayout) LayoutInflater.from(ChujieDetailsListActivity.this).inflate(R.layout.footer_lv_details_chujie_norest, null);
				lv.addFooterView(ll_foot_lv, null, false);
			}
			
			tendVo=jsonObject.getJSONObject("tendVo");
			pName=tendVo.getString("name");
			tv_title.setText(pName+"出借列表");
			
			jsonArray=jsonObject.getJSONArray("ownDetailListVo");
			list=new ArrayList<ChujieDetails>();
			// Each entry must carry realname, creditAcc and borrowId; a missing key throws
			// JSONException, which ends the loop and leaves list with the rows read so far.
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonArrayItem = jsonArray.getJSONObject(i);
				chujieDetails=new ChujieDetails();
				chujieDetails.setRealName(jsonArrayItem.getString("realname"));
				chujieDetails.setCreditAcc(jsonArrayItem.getDouble("creditAcc"));
				chujieDetails.setBorrowId(jsonArrayItem.getString("borrowId"));
				list.add(chujieDetails);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mAdapter = new ChujieDetailsAdapter(list);
		lv.setAdapter(mAdapter);
		
		// With no rows, the header layout above the list is hidden and only the footer remains.
		if(mAdapter.getCount()==0){
			ll_head_lv.setVisibility(View.GONE);
		}
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_list_details_chujie:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// borrowId comes from the row at the tapped position. The body is not parsed here but
		// passed on as a string, leaving its handling, including any error reply, to
		// LoanItemInfoActivity.
		RequestParams params = new RequestParams();
		params.addBodyParameter("sKey", GlobalParams.V2_sKey);
		params.addBodyParameter("userID", GlobalParams.V2_userID);
		params.addBodyParameter("borrowId" , list.get(position).getBorrowId());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.lending.example/Melon/apiBack/Contart/windDetail2.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LoadingDialogUtils.showLoadingDialog(ChujieDetailsListActivity.this,
								"数据加载中...", true);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast("网络连接异常");
						// A failed request only closes the dialog and shows a toast, leaving the
						// list unchanged so the row can be tapped again.
						LoadingDialogUtils.closeLoadingDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LoadingDialogUtils.closeLoadingDialog();
						// The full response body is logged through showLogs before it is
						// forwarded.
						showLogs("出借详情-info~~~~~~~~~~" + info.result);
						Bundle bundle = new Bundle();
						bundle.putString("resp", info.result);
						LoanItemInfoActivity.startIntent(ChujieDetailsListActivity.this, bundle);
					}
		});
	}
}
