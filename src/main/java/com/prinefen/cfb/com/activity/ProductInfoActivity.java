/*
 * Shows a tiered interest-rate product screen built from a JSON array reply passed in by another
 * screen. startIntent stores the reply string in the static respInfo and then starts the activity.
 * onCreate calls getRate_list_all, which parses that string into GetRate items on the getRate_list
 * field and then calls initView, so the views are filled from the parsed tiers. The buttons lead
 * to LoginActivity, after setting GlobalParams.what to 3 or 4, or on to BuyH5Activity when
 * GlobalParams.V2_isLogin is set.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.bean.GetRate;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_product_info_back, iv_product_do;
	private static JSONObject respJson = null;
	private TextView tv_product_info_one, tv_product_info_two,
			tv_product_info_three, tv_product_info_four,
			tv_product_info_highest, tv_product_info_start,
			tv_product_info_cap, tv_product_do, tv_product_login;
	/**
	 * Static because the static startIntent writes it before any instance exists, and onCreate
	 * reads it afterwards.
	 */
	private static String respInfo;
	private JSONArray respJson_getRete = null;
	/**
	 * Set to the running screen in onCreate and never cleared in this class.
	 */
	public static ProductInfoActivity instance = null;
	private GetRate getRate_list_Info;// 获取利率
	private List<GetRate> getRate_list;// 获取利率集合
	protected HttpParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		instance = this;
		// getRate_list_all has already stored the list in this field and run initView, so this
		// assignment puts back the same list.
		getRate_list = getRate_list_all();
	}

	/**
	 * Reads the getRate_list field, so it must run after parsing. Called earlier, it would find
	 * null and leave every rate view empty.
	 */
	public void initView() {
		iv_product_do = (ImageView) findViewById(R.id.iv_product_do);
		iv_product_do.setOnClickListener(this);
		tv_product_do = (TextView) findViewById(R.id.tv_product_do);
		tv_product_do.setOnClickListener(this);
		// When logged in, the text buy button replaces the image buy button, so only one of the
		// two buy handlers in onClick can be reached.
		if (GlobalParams.V2_isLogin) {
			iv_product_do.setVisibility(View.GONE);
			tv_product_do.setVisibility(View.VISIBLE);
		}
		tv_product_login = (TextView) findViewById(R.id.tv_product_login);
		tv_product_login.setOnClickListener(this);
		iv_product_info_back = (ImageView) findViewById(R.id.iv_product_info_back);
		iv_product_info_back.setOnClickListener(this);
		tv_product_info_one = (TextView) findViewById(R.id.tv_product_info_one);
		tv_product_info_two = (TextView) findViewById(R.id.tv_product_info_two);
		tv_product_info_three = (TextView) findViewById(R.id.tv_product_info_three);
		tv_product_info_four = (TextView) findViewById(R.id.tv_product_info_four);
		tv_product_info_highest = (TextView) findViewById(R.id.tv_product_info_highest);
		tv_product_info_start = (TextView) findViewById(R.id.tv_product_info_start);
		tv_product_info_cap = (TextView) findViewById(R.id.tv_product_info_cap);
		// Index 8 gives the cap and the highest rate, and index 0 gives the starting rate. A list
		// that did not parse into all nine tiers leaves the rates empty.
		if (getRate_list != null && getRate_list.size() > 8) {
			tv_product_info_cap.setText(getRate_list.get(8).getApr() + "%");
			tv_product_info_start.setText(getRate_list.get(0).getApr() + "%");
			tv_product_info_highest.setText(getRate_list.get(8).getApr());
			// Publishes the id of the index-8 tier as shared static state.
			GlobalParams.rateId = getRate_list.get(8).getId();
			tv_product_info_one.setText(getRate_list.get(0).getApr() + "%");
			tv_product_info_two.setText(getRate_list.get(1).getApr() + "%");
			tv_product_info_three.setText(getRate_list.get(2).getApr() + "%");
			tv_product_info_four.setText(getRate_list.get(3).getApr() + "%");
		}
		if (GlobalParams.V2_isLogin) {
			tv_product_login.setVisibility(View.GONE);
		}
	}

	// 获取利率
	private List<GetRate> getRate_list_all() {
		try {
			// A null or malformed respInfo (null when the activity is recreated after the process
			// was killed) throws JSONException here. The list then stays null or partly filled,
			// and initView leaves the rates empty.
			if (respInfo == null) {
				throw new JSONException("no reply");
			}
			respJson_getRete = new JSONArray(respInfo);
			// A fresh list on each call, so a second parse replaces the tiers instead of appending
			// to them.
			getRate_list = new ArrayList<GetRate>();
			for (int i = 0; i < respJson_getRete.length(); i++) {
				getRate_list_Info = new GetRate();
				JSONObject jsonItem = respJson_getRete
						.getJSONObject(i);
				// Each item needs all five keys. If item 3 lacks "apr", the loop stops with items
				// 0 to 2 kept, which is too few for initView.
				getRate_list_Info.setId(jsonItem.getString("id"));
				getRate_list_Info.setApr(jsonItem.getString("apr"));
				getRate_list_Info.setEname(jsonItem
						.getString("ename"));
				getRate_list_Info.setName(jsonItem
						.getString("name"));
				getRate_list_Info.setPeriod(jsonItem
						.getString("period"));
				getRate_list.add(getRate_list_Info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs on both success and failure, so the buttons are always wired even when no rates
		// show.
		initView();
		return getRate_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_product_info_back:
			finish();
			break;
		case R.id.tv_product_login:
			// 财富宝页面返回登陆标记3
			GlobalParams.what = 3;
			intent2Activity(LoginActivity.class);
			break;
		case R.id.iv_product_do:
			// 未登录去购买
			GlobalParams.what = 4;
			intent2Activity(LoginActivity.class);
			break;
		case R.id.tv_product_do:
			// 已登录去购买
			if (!GlobalParams.V2_isLogin) {
				intent2Activity(LoginActivity.class);
			} else {
				Intent intent = new Intent(this, BuyH5Activity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The bundle must carry the reply under "resp". The static field is written before
	 * startActivity, so the new screen's onCreate sees it.
	 */
	public static void startIntent(Context ctx, Bundle bundle) {
		Intent intent = new Intent(ctx, ProductInfoActivity.class);
		// A bundle without "resp" leaves respInfo null, which the parser treats as no reply.
		respInfo = bundle.getString("resp");
		ctx.startActivity(intent);
	}
}
