/*
 * Lists agreement entries, one row each, showing a fixed title and the entry's realname. The title
 * comes from the overridable title() hook. A subclass can therefore change only the heading while
 * sharing row inflation, ViewHolder recycling and binding.
 */
package com.prinefen.cfb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.bean.ZJCJProtocol;

import java.util.List;

/**
 * One row per agreement (借款协议), showing the other party's name.
 */
public class ZJCJProtocolAdapter extends BaseAdapter {

	/**
	 * The wildcard lets a subclass pass a list of a ZJCJProtocol subtype to this constructor.
	 */
	private List<? extends ZJCJProtocol> list;

	public ZJCJProtocolAdapter(List<? extends ZJCJProtocol> list) {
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
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_adapter_protocol, null);
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_item_adapter_protocol);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_adapter_protocol);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// title() is called on every bind, so an override applies to all rows.
		mHolder.tv_title.setText(title());
		mHolder.tv_name.setText(list.get(position).getRealname());
		return convertView;
	}

	/**
	 * Hook for subclasses; the base version returns the lending-agreement heading shown above each
	 * name.
	 */
	protected String title() {
		return "《借款协议》";
	}

	class ViewHolder {
		TextView tv_title, tv_name;
	}
}
