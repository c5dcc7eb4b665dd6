/*
 * Pages a ViewPager over ImageViews supplied by the caller. Page i's view is added to the
 * container when it is created and removed when it is destroyed, and imageUrl[i] is loaded into it
 * through the shared ImageLoader.
 */
package com.prinefen.cfb.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Home banner pages: page i is views[i] showing the picture at imageUrl[i].
 */
public class HomeViewPagerAdapter extends PagerAdapter {

	private String[] imageUrl;
	private List<ImageView> views;

	/**
	 * Page count follows views, so imageUrl needs at least views.size() entries.
	 */
	public void setData(String[] imageUrl, List<ImageView> views) {
		this.imageUrl = imageUrl;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = views.get(position);
		container.addView(iv);
		// The picture is requested each time a page is instantiated again, because destroyItem
		// only detaches the view.
		ImageLoader.getInstance().displayImage(imageUrl[position], iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
