/*
 * Shows one notice passed in the "noticeList" intent extra: its title, date, content text, and a
 * header image that the universal image loader fetches from headpic. onCreate must read the extra
 * before initView, because initView reads nl's fields straight away; the back button only finishes
 * the screen.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.bean.NoticeList;
import com.prinefen.cfb.com.config.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaCoverageInfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView  tv_actions_info_name, tv_actions_info_time, tv_actions_info_info;
	private ImageView iv_item_action_info_pic;
	private NoticeList nl;
	private ImageView iv_media_covoerage_info_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_coverage_info);
		// Null when the activity is started without this extra, and initView would then throw a
		// NullPointerException on nl.
		nl = (NoticeList) getIntent().getSerializableExtra("noticeList");
		initView();
	}

	public void initView(){
		tv_actions_info_name = (TextView) findViewById(R.id.tv_actions_info_name);
		tv_actions_info_time = (TextView) findViewById(R.id.tv_actions_info_time);
		tv_actions_info_info = (TextView) findViewById(R.id.tv_actions_info_info);
		iv_item_action_info_pic = (ImageView) findViewById(R.id.iv_item_action_info_pic);
		iv_media_covoerage_info_back = (ImageView) findViewById(R.id.iv_media_covoerage_info_back);
		iv_media_covoerage_info_back.setOnClickListener(this);
		tv_actions_info_name.setText(nl.getTitle());
		// Appending "000" to the seconds string multiplies it by 1000, e.g. "1500000000" becomes
		// 1500000000000 ms; the pattern begins with yyyy-MM-dd, so substring(0, 10) keeps only the
		// date, the same form the list row shows.
		tv_actions_info_time.setText(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(Long.valueOf(nl.getAddtime() + "000"))).substring(0, 10));
		tv_actions_info_info.setText(nl.getContent());
		ImageLoader.getInstance().displayImage(nl.getHeadpic(), iv_item_action_info_pic);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_media_covoerage_info_back:		//返回
			finish();
			break;
		}
	}
	
}
