/*
 * Parses a JSON string passed in the launching intent, keeps each entry of its "ownList" array
 * whose "type" is "0", and shows the kept entries in a list. onCreate reads the extras, then
 * initView binds the views and calls initData, which must run before the size check because it
 * creates the list. Tapping a row opens ZJCJProtocolWebActivity with the intent's TndId plus that
 * row's type and user id, and the back text finishes the screen.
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
import com.prinefen.cfb.adapter.ZJCJProtocolAdapter;
import com.prinefen.cfb.com.bean.ZJCJProtocol;
import com.prinefen.cfb.com.config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjcjProtocolActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv;
	private List<ZJCJProtocol> list;
	private JSONObject jsonObject;
	private String json;
	private ZJCJProtocolAdapter mAdapter;
	private ZJCJProtocol zBean;
	private LinearLayout emptyView;
	private String type;
	private int tndId;
	private Intent intent;
	private TextView tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol_zjcj);
		json = getIntent().getStringExtra("Json");
		// TndId falls back to 0 when the extra is absent, and that 0 is forwarded on every row
		// tap.
		tndId = getIntent().getIntExtra("TndId", 0);
		initView();
	}

	void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back_protocol_zjcj);
		tv_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_protocol_zjcj);
		emptyView = (LinearLayout) findViewById(R.id.ll_empty_zjcjprotocol);
		// Starts hidden; with no adapter set, setEmptyView makes the ListView treat itself as
		// empty and show this view, so it appears only when no entry passed the filter.
		emptyView.setVisibility(View.GONE);
		initData();
		if (list.size() == 0) {
			lv.setEmptyView(emptyView);
		} else {
			mAdapter = new ZJCJProtocolAdapter(list);
			lv.setAdapter(mAdapter);
			lv.setOnItemClickListener(this);
		}

	}

	void initData() {
		try {
			// The list is created before any parsing, so it is non-null for initView's size check
			// even if parsing throws; entries added before a JSONException stay in it.
			list = new ArrayList<ZJCJProtocol>();
			jsonObject = new JSONObject(json);
			// getString also returns the text of a nested array value, so "ownList" parses here
			// whether it arrives as an embedded array or as a string holding array text.
			JSONArray jsonArray = new JSONArray(jsonObject.getString("ownList"));
			if (jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					type = jsonItem.getString("type");
					// Entries of any other type are skipped, so list positions need not match
					// indexes in ownList.
					if (type.equals("0")) {
						zBean = new ZJCJProtocol(
								jsonItem.getString("realname"),
								jsonItem.getInt("trunUserId"),
								type);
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
		// position indexes the filtered list, which is the same list the adapter was built from.
		zBean = list.get(position);
		intent = new Intent(ZjcjProtocolActivity.this,
				ZJCJProtocolWebActivity.class);
		intent.putExtra("TndId", tndId);
		intent.putExtra("Type", zBean.getType());
		intent.putExtra("TrunUserId", zBean.getTuId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_protocol_zjcj:
			ZjcjProtocolActivity.this.finish();
			break;

		default:
			break;
		}
	}
}
