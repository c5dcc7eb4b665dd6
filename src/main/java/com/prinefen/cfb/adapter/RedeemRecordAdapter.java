/*
 * Shows redemption records as one row per month group. Each row's header shows the year and month
 * of the group's first JSON record, and a NoScrollListview inside the row lists every record of
 * that group through its own RedeemRecordItemAdapter. setData replaces the outer list and
 * refreshes the view.
 */
package com.prinefen.cfb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.widgets.NoScrollListview;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemRecordAdapter extends BaseAdapter {

	private List<List<String>> list;
	private JSONObject jb;

	public void setData(List<List<String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_listview_record_redeem, null);
			mHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time_title_record_redeem);
			mHolder.nslv = (NoScrollListview) convertView
					.findViewById(R.id.nslv_item_lv_record_redeem);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// The first record dates the header, so an addTime of "2015-03-08" gives "2015年03月".
			// An empty group makes get(0) throw.
			jb = new JSONObject(list.get(position).get(0));
			mHolder.tv_time.setText(jb.getString("addTime").substring(0, 4) + "年"
					+ jb.getString("addTime").substring(5, 7) + "月");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new inner adapter is built on every bind, so a recycled row's nested list shows the
		// current group rather than the one it held before.
		RedeemRecordItemAdapter mAdapter = new RedeemRecordItemAdapter();
		mAdapter.setData(list.get(position));
		mHolder.nslv.setAdapter(mAdapter);
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		NoScrollListview nslv;
	}
}
