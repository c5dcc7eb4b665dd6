/*
 * Decides where the app goes at launch and shows a guide on first run. If the first-run flag is
 * unset, it marks the flag and shows three full-screen guide images in a ViewPager; tapping the
 * last image opens WelcomeActivity. Otherwise it reads the gesture-password flag that
 * GesturePasswordActivity writes. A value of "0" goes to WelcomeActivity and "1" goes to
 * VerifyGesturePasswordActivity, and in both cases this activity finishes.
 */
package com.prinefen.cfb.com.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{

	private ImageView  imageView1;
	private ImageView  imageView2;
	private ImageView  imageView3;
	public static final String tag  ="GuideActivity";
	private ViewPager pager;
	private List<ImageView> imageList;
	private SharedPreferences sp;
	private String key;
	private SharedPreferences sp_pass;
	private String key_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_activity);
		sp = this.getSharedPreferences("config_guide_1", Context.MODE_PRIVATE);
	     // The default "12" is returned only when the key was never written. Any other stored
	     // value means the guide has already been seen.
	     key =sp.getString("config_guide_1", "12");
		if(key.equals("12")){
			sp = this.getSharedPreferences("config_guide_1", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			// The flag is written before the guide appears, so the guide shows only once even if
			// the user leaves before reaching the last page.
			ed.putString("config_guide_1", "13");
			ed.commit();
			pager = (ViewPager) this.findViewById(R.id.view_pager);
			imageList = new ArrayList<ImageView>();
			// This single LayoutParams instance is shared by all three images so each fills the
			// page.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			imageView1 = new ImageView(getApplicationContext());
			imageView1.setLayoutParams(mParams);
			// FIT_XY stretches each image to the page size without keeping its aspect ratio.
			imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView1.setImageBitmap(BitmapUtils.readBitMap(getApplicationContext(), R.drawable.guide1));
			
			imageView2 = new ImageView(getApplicationContext());
			imageView2.setLayoutParams(mParams);
			imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView2.setImageBitmap(BitmapUtils.readBitMap(getApplicationContext(), R.drawable.guide2));
			

			imageView3 = new ImageView(getApplicationContext());
			imageView3.setLayoutParams(mParams);
			imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView3.setImageBitmap(BitmapUtils.readBitMap(getApplicationContext(), R.drawable.guide3));
			
			
			imageList.add(imageView1);
			imageList.add(imageView2);
			imageList.add(imageView3);
			
			MyAdatper adapter = new MyAdatper();
			pager.setAdapter(adapter);
			
			// 设置监听
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// With three images, the last position is 2. The click listener is attached
					// only after that page is selected, so tapping the first two images does
					// nothing.
					if (position == imageList.size() - 1) {
						imageView3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(GuideActivity.this, WelcomeActivity.class);
								startActivity(intent);
								finish();
							}
						});
					}
				}
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}else{
			sp_pass = this.getSharedPreferences("config_gesture_pass", Context.MODE_PRIVATE);
			 // The default "0" treats a flag that was never written as gesture password off.
			 key_pass =sp_pass.getString("config_gesture_pass", "0");
			// A stored value other than "0" or "1" matches neither branch, so no navigation
			// happens and this screen stays open.
			if(key_pass.equals("0")){
					    Intent intent = new Intent(this,WelcomeActivity.class);
					    this.startActivity(intent);
					    finish();
			}else if(key_pass.equals("1")){
				this.intent2Activity(VerifyGesturePasswordActivity.class);
				finish();
			}
		}
	}
	/**
	 * Serves the prebuilt views from imageList instead of creating new ones. instantiateItem adds
	 * the view for a page to the container, and destroyItem removes it when the pager drops that
	 * page.
	 */
	class MyAdatper extends PagerAdapter {
		// 获取子view个数
		@Override
		public int getCount() {
			return imageList.size();
		}

		// 判断view是否与该对象对应
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key, which is what lets isViewFromObject
			// compare with ==.
			container.addView(imageList.get(position));
			return imageList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view must be removed here so it has no parent when instantiateItem adds it again
			// after the user swipes back to that page.
			container.removeView((View) object);
		}
	}


}
