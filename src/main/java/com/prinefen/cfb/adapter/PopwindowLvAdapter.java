/*
 * Supplies a list view with one text row per string in the array passed to setData, which replaces
 * the array and refreshes the list. The view holder stored in each row's tag lets recycled rows
 * skip the view lookup.
 */
package com.prinefen.cfb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinefen.cfb.R;

public class PopwindowLvAdapter extends BaseAdapter {

	private String[] province;
	
	public void setData(String[] province){
		this.province = province;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return province != null ? province.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return province != null ? province[position] : null;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_popwindow, null);
			mHolder.tv_item_pop = (TextView) convertView.findViewById(R.id.tv_item_pop);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// getCount is 0 while the array is null, so the list only asks for rows here once province
		// has been set.
		mHolder.tv_item_pop.setText(province[position]);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_item_pop;
	}

}
