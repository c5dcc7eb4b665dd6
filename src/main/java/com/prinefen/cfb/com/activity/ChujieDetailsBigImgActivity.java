/*
 * Displays the image whose URL arrives in the "ImgUrl" extra through the shared Universal Image
 * Loader instance, and a tap on the image closes the screen.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChujieDetailsBigImgActivity extends BaseActivity {

	private ImageView iv;
	private String imgUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimg_details_chujie);
		imgUrl = getIntent().getStringExtra("ImgUrl");
		iv=(ImageView) findViewById(R.id.iv_bigimg_details_chujie);
		ImageLoader.getInstance().displayImage(imgUrl, iv);
		
		// Tapping the image ends the activity and returns to the screen that opened it.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
