/*
 * Backs an expandable list of purchase records grouped by month. setData takes a list of groups,
 * each a list of JSON strings, and triggers a redraw. Each group header shows the year and month
 * of its first record, and each child row parses its own JSON string to show the fund name, the
 * comma-grouped amount and the month and day. Views are recycled through holder objects kept in
 * each view's tag, and the jb field is reused as scratch for the row being bound.
 */
package com.prinefen.cfb.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.activity.InvestmentDetailsActivity;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyRecordAdapter extends BaseExpandableListAdapter {

	/**
	 * Outer index is the group and inner index the child; each string is one JSON record read for
	 * its addTime, fname and account keys. It stays null until setData is called.
	 */
	private List<List<String>> list;
	private JSONObject jb;

	public void setData(List<List<String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null inner list counts as a group with no children instead of throwing.
		return list != null && list.get(groupPosition) != null ? list.get(
				groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they change whenever the data changes; hasStableIds returns
		// false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder pHolder;
		if (convertView == null) {
			pHolder = new ParentViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_listview_record_buy, null);
			pHolder.tv_time = (TextView) convertView.
					findViewById(R.id.tv_time_title_record_buy);
			convertView.setTag(pHolder);
		} else {
			pHolder = (ParentViewHolder) convertView.getTag();
		}
		try {
			// The header reads addTime of the group's first record, so each group must hold at
			// least one record. For example, an addTime of "2015-03-08" gives "2015年03月". A
			// JSONException is only logged, which leaves a recycled header showing its previous
			// text.
			pHolder.tv_time.setText(new JSONObject(list.get(groupPosition).get(0))
					.getString("addTime").substring(0, 4) + "年"
					+ new JSONObject(list.get(groupPosition).get(0))
							.getString("addTime").substring(5, 7) + "月");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder cHolder;
		if (convertView == null) {
			cHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_nslv_record_buy, null);
			cHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name_item_record_buy);
			cHolder.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount_item_record_buy);
			cHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time_item_record_buy);
			cHolder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state_item_record_buy);
			convertView.setTag(cHolder);
		} else {
			cHolder = (ChildViewHolder) convertView.getTag();
		}
		try {
			// jb is overwritten for every child bound, so it only ever holds the record of the
			// last row drawn.
			jb = new JSONObject(list.get(groupPosition).get(childPosition));
			// The amount is rounded to a whole number and split into groups of three digits. For
			// example 1234567 becomes "1,234,567" and 4500 becomes "4,500". Values of 3 or fewer
			// digits, or 13 or more, are left without separators.
			String accout = new DecimalFormat("0").format(jb
					.getDouble("account"));
			if (accout.length() < 7 && accout.length() > 3) {
				accout = accout.substring(0, accout.length() - 3) + ","
						+ accout.substring(accout.length() - 3);
			} else if (accout.length() >= 7 && accout.length() < 10) {
				accout = accout.substring(0, accout.length() - 6)
						+ ","
						+ accout.substring(accout.length() - 6,
								accout.length() - 3) + ","
						+ accout.substring(accout.length() - 3);
			} else if (accout.length() >= 10 && accout.length() < 13) {
				accout = accout.substring(0, accout.length() - 9)
						+ ","
						+ accout.substring(accout.length() - 9,
								accout.length() - 6)
						+ ","
						+ accout.substring(accout.length() - 6,
								accout.length() - 3) + ","
						+ accout.substring(accout.length() - 3);
			} 
			cHolder.tv_name.setText(jb.getString("fname"));
			cHolder.tv_amount.setText(accout);
			String addTime = jb.getString("addTime");
			// Takes characters 5–6 and 8–9 of addTime, so "2015-03-08" shows as "03月08日". A
			// shorter string throws StringIndexOutOfBoundsException, which this block does not
			// catch.
			cHolder.tv_time.setText(addTime.substring(5, 7) + "月"
					+ addTime.substring(8, 10) + "日");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ParentViewHolder {
		TextView tv_time;
	}

	class ChildViewHolder {
		TextView tv_name, tv_amount, tv_time, tv_state;
	}

	/**
	 * Opens InvestmentDetailsActivity with no extras whichever row was tapped; position and id are
	 * not read.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		parent.getContext().startActivity(
				new Intent(parent.getContext(), InvestmentDetailsActivity.class));
	}
}
