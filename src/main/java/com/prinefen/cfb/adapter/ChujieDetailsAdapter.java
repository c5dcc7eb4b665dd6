/*
 * Adapts a list of ChujieDetails beans to list rows, one row per bean. getView inflates a row only
 * when there is no view to recycle, and keeps the row's two text views in a ViewHolder stored as
 * the view's tag.
 */
package com.prinefen.cfb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.bean.ChujieDetails;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Loans a holding is lent to: borrower name and amount lent ("0.00"). A null list is empty.
 */
public class ChujieDetailsAdapter extends BaseAdapter {

	private List<ChujieDetails> list;

	public ChujieDetailsAdapter(List<ChujieDetails> list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A recycled row already carries its ViewHolder as its tag, so only new rows pay for
		// inflation and the findViewById lookups.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_adapter_chujie_details, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_adapter_chujie);
			mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money_item_adapter_chujie);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv_name.setText(list.get(position).getRealName());
		// Pattern 0.00 always shows two decimals with no grouping separator, so 1234.5 shows as
		// 1234.50 and 7 as 7.00.
		mHolder.tv_money.setText(new DecimalFormat("0.00").format(list.get(position).getCreditAcc()));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_money;
	}
}
