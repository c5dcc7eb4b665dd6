/*
 * Shows the "more" menu: it binds each row's click listener, writes the app version from
 * GlobalParams into its label, and routes taps by view id. Most rows open an activity through the
 * base class's intent2Activity. The hotline row first asks for confirmation in a dialog and then
 * places the call.
 */
package com.prinefen.cfb.com.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.activity.AboutFuQinActivity;
import com.prinefen.cfb.com.activity.HelpCenterActivity;
import com.prinefen.cfb.com.activity.MediaCoverageActivity;
import com.prinefen.cfb.com.activity.OfficialAnnouncementActivity;
import com.prinefen.cfb.com.config.BaseFragment;
import com.prinefen.cfb.com.config.GlobalParams;

public class MoreFragment extends BaseFragment implements View.OnClickListener{
	private View view;
	private ListView lv;
	private Intent intent;
	private TextView tv_more_official_announcement;
	private TextView tv_more_media_coverage;
	private TextView tv_more_about_fuqin;
	private TextView tv_more_online_service;
	private TextView tv_more_service_telephone_numbers;
	private TextView tv_more_help_center;
	private TextView tv_more_service_current_version;
	private static String respInfo;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view must be inflated before initView, which looks up every row inside it.
		view = inflater
				.inflate(R.layout.fragment_more, container, false);
		initView();
		return view;
	}
	
	public void initView(){
		tv_more_official_announcement = (TextView)view.findViewById(R.id.tv_more_official_announcement);
		tv_more_official_announcement.setOnClickListener(this);
		tv_more_media_coverage = (TextView)view.findViewById(R.id.tv_more_media_coverage);
		tv_more_media_coverage.setOnClickListener(this);
		tv_more_about_fuqin = (TextView)view.findViewById(R.id.tv_more_about_fuqin);
		tv_more_about_fuqin.setOnClickListener(this);
		tv_more_online_service = (TextView)view.findViewById(R.id.tv_more_online_service);
		tv_more_online_service.setOnClickListener(this);
		tv_more_service_telephone_numbers = (TextView)view.findViewById(R.id.tv_more_service_telephone_numbers);
		tv_more_service_telephone_numbers.setOnClickListener(this);
		tv_more_help_center = (TextView)view.findViewById(R.id.tv_more_help_center);
		tv_more_help_center.setOnClickListener(this);
		// The version row only displays text and gets no click listener, so onClick has no case
		// for it.
		tv_more_service_current_version = (TextView)view.findViewById(R.id.tv_more_service_current_version);
		tv_more_service_current_version.setText(GlobalParams.version_now);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more_official_announcement:
			intent2Activity(OfficialAnnouncementActivity.class);
			break;
		case R.id.tv_more_media_coverage:
			intent2Activity(MediaCoverageActivity.class);
			break;
		case R.id.tv_more_about_fuqin:
			intent2Activity(AboutFuQinActivity.class);
			break;
		case R.id.tv_more_service_telephone_numbers:
			new AlertDialog.Builder(getActivity()).setTitle("拨打理财客服电话 400-000-0000")
			.setMessage("服务时间：9：00-18：00（节假日休息）")
			.setIcon(R.drawable.dialog_icon)
			.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call at once instead of opening the dialer, and
					// Android requires the CALL_PHONE permission for it. The Intent is kept in the
					// instance field.
					intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + "4000000000"));
					startActivity(intent);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				// Cancel does nothing beyond the dialog's default dismissal.
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
			break;
		case R.id.tv_more_help_center:
			intent2Activity(HelpCenterActivity.class);
			break;
		}
	}
}
