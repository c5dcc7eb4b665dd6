/*
 * Feeds an array of picture URLs to a grid, one ImageView cell per URL, each filled through the
 * shared ImageLoader singleton. The screen width is fixed at construction and is used only to set
 * each cell's height.
 */
package com.prinefen.cfb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinefen.cfb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loan pictures in a grid; each cell is a quarter of the screen width high.
 */
public class ChujieDetailsImgAdapter extends BaseAdapter {

	private String[] imgUrl;
	private int screenWidth;

	public ChujieDetailsImgAdapter(String[] imgUrl, int screenWidth) {
		this.imgUrl = imgUrl;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return imgUrl != null ? imgUrl.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return imgUrl[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = (ImageView) View.inflate(parent.getContext(), R.layout.item_adapter_chujie_img, null);
			// Height is set only when a cell is first inflated, and recycled cells keep it. A
			// 1080-pixel screen gives 270-pixel cells, and the integer division drops any
			// remainder.
			iv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 4));
		} else {
			iv = (ImageView) convertView;
		}
		// Runs on every bind, new or recycled, so a reused cell is pointed at this position's URL.
		ImageLoader.getInstance().displayImage(imgUrl[position], iv);
		return iv;
	}
}
