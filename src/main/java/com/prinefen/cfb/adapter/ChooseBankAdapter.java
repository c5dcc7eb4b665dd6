package com.prinefen.cfb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prinefen.cfb.R;

/**
 * Bank names as groups. Each group has one child row marking it as chosen, so the expanded group
 * is the choice.
 */
public class ChooseBankAdapter extends BaseExpandableListAdapter {

	private String[] bankName;

	public void setData(String[] bankName) {
		this.bankName = bankName;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return bankName != null ? bankName.length : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return bankName[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return bankName[groupPosition];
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
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_adapter_bank_group, null);
			mHolder.tv = (TextView) convertView.findViewById(R.id.tv_name_item_adapter_bank);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv.setText(bankName[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_adapter_bank_child, null);
			mHolder.tv = (TextView) convertView.findViewById(R.id.tv_chosen_item_adapter_bank);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv.setText("已选择：" + bankName[groupPosition]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewHolder {
		TextView tv;
	}
}
