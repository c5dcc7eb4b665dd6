/*
 * Shows an expandable list whose groups are lists of JSON strings, each string one investment
 * record. Records are parsed again on every bind: the group header reads addTime from the group's
 * first record, and each child row reads fname, account and addTime from its own record. A
 * JSONException is only printed, and the row keeps whatever was set before it. The caller decides
 * the grouping; the adapter only assumes that a group's first record dates it.
 */
package com.prinefen.cfb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prinefen.cfb.R;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An invitee's investments: each group is one month of JSON records ("fname", "account",
 * "addTime" as yyyy-MM-dd...), headed "yyyy年MM月" from its first record.
 */
public class SomeBodyinvestmentAdapter extends BaseExpandableListAdapter {

	private List<List<String>> list;
	/**
	 * Scratch object for the record being bound in getChildView; no other method reads it.
	 */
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
		// A null group counts as empty instead of being dereferenced.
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
			convertView = View.inflate(parent.getContext(), R.layout.item_adapter_somebody_group, null);
			pHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time_item_adapter_somebody_group);
			convertView.setTag(pHolder);
		} else {
			pHolder = (ParentViewHolder) convertView.getTag();
		}
		try {
			// Only the first record is read, so every record in a group is expected to share its
			// year and month.
			String addTime = new JSONObject(list.get(groupPosition).get(0)).getString("addTime");
			// Characters 0-3 are taken as the year and 5-6 as the month, so an addTime shaped
			// YYYY-MM-DD... becomes YYYY年MM月.
			pHolder.tv_time.setText(addTime.substring(0, 4) + "年" + addTime.substring(5, 7) + "月");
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
			convertView = View.inflate(parent.getContext(), R.layout.item_adapter_somebody_child, null);
			cHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name_item_adapter_somebody);
			cHolder.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount_item_adapter_somebody);
			cHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time_item_adapter_somebody);
			convertView.setTag(cHolder);
		} else {
			cHolder = (ChildViewHolder) convertView.getTag();
		}
		try {
			jb = new JSONObject(list.get(groupPosition).get(childPosition));
			cHolder.tv_name.setText(jb.getString("fname"));
			// account is read as a double and shown with two decimals plus 元, so 1500 becomes
			// 1500.00元.
			cHolder.tv_amount.setText(new DecimalFormat("0.00").format(jb.getDouble("account")) + "元");
			String addTime = jb.getString("addTime");
			// Characters 5-6 and 8-9 give month and day, so the child shows MM月DD日; the year is
			// carried by the group header.
			cHolder.tv_time.setText(addTime.substring(5, 7) + "月" + addTime.substring(8, 10) + "日");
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
		TextView tv_name, tv_amount, tv_time;
	}
}
