/*
 * Lists agreement parties parsed from the "Json" extra and opens ZqzrProtocolWebActivity for a
 * tapped one. initData fills list from the "ownList" array, skipping entries of type "0". initView
 * then either shows the empty view or attaches ZhaiQuanZhuanRangProtocolAdapter and the click
 * listener.
 */
package com.prinefen.cfb.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.adapter.ZhaiQuanZhuanRangProtocolAdapter;
import com.prinefen.cfb.com.bean.ZQZRProtocol;
import com.prinefen.cfb.com.config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhaiQuanZhuanRangProtocolActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView lv;
	private TextView tv_back;
	private String json;
	private List<ZQZRProtocol> list;
	private JSONObject jsonObject;
	private ZQZRProtocol zBean;
	private ZhaiQuanZhuanRangProtocolAdapter mAdapter;
	private String type;
	private Intent intent;
	private int tndId;
	private LinearLayout emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_protocol_zhaiquanzhuanrang);
		
		json = getIntent().getStringExtra("Json");
		// Defaults to 0 and is passed unchanged to the web screen.
		tndId = getIntent().getIntExtra("TndId", 0);
		
		initView();
	}

	void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back_protocol_zhaiquanzhuanrang);
		tv_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_protocol_zhaiquanzhuanrang);
		emptyView = (LinearLayout) findViewById(R.id.ll_empty_zqprotocol);
		emptyView.setVisibility(View.GONE);
		
		// Must run before the size check, since initData creates list.
		initData();
		if (list.size() == 0) {
			// With no adapter set, setEmptyView makes the ListView show emptyView in its place,
			// undoing the GONE set above.
			lv.setEmptyView(emptyView);
		} else {

			mAdapter = new ZhaiQuanZhuanRangProtocolAdapter(list);
			lv.setAdapter(mAdapter);

			lv.setOnItemClickListener(this);
		}
	}

	void initData() {
			try {
				// Created before any parsing, so a JSON error leaves an empty list and initView
				// shows the empty view.
				list = new ArrayList<ZQZRProtocol>();
				jsonObject = new JSONObject(json);
				// ownList is read as a string and parsed again, so it works whether the reply
				// holds it as an array or as array text.
				JSONArray jsonArray = new JSONArray(jsonObject
						.getString("ownList"));
				if (jsonArray.length() != 0) {

					// entries of type "0" are skipped
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						type = jsonItem.getString("type");

						if (!type.equals("0")) {
							// A missing realname, trunUserId or type ends the loop through the
							// catch, keeping the entries already added.
							zBean = new ZQZRProtocol(jsonItem.getString("realname"), jsonItem.getInt("trunUserId"),type);
							list.add(zBean);
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list, the same list handed to the adapter.
		zBean = list.get(position);
		intent = new Intent(this, ZqzrProtocolWebActivity.class);
		intent.putExtra("TndId", tndId);
		intent.putExtra("Type", zBean.getType());
		intent.putExtra("TrunUserId", zBean.getTuId());
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_protocol_zhaiquanzhuanrang:
			finish();
			break;

		}

	}

}
