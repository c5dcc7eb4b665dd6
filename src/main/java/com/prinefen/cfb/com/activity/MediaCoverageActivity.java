/*
 * Fetches notices from the server with a POST whose Type parameter is 1, parses the JSON reply
 * into NoticeList objects and lists each one's title and date; tapping a row opens
 * MediaCoverageInfoActivity with that notice. Control runs from initView to getData, then to the
 * asynchronous onSuccess callback, which stores the raw reply in respInfo, calls initData to
 * rebuild notice_list, and only then attaches the adapter. The adapter and the row click handler
 * both read notice_list directly, so they rely on initData having filled it first.
 */
package com.prinefen.cfb.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.bean.NoticeList;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.utils.LoadingDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaCoverageActivity extends BaseActivity implements View.OnClickListener{
 	private ListView lv_media_coverage;
 	private NoticeList noticeList_Info;
 	/**
 	 * Static, so one value is shared by every instance; it carries the reply body from onSuccess
 	 * into initData.
 	 */
 	private static String respInfo;
 	private MediaListAdapter mediaListAdapter;
 	/**
 	 * Null until the first successful reply; each initData call replaces it with a new list rather
 	 * than appending to it.
 	 */
 	private List<NoticeList> notice_list;
	private ImageView iv_media_coverage_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_coverage);
		initView();
	}
	
	public void initView(){
		iv_media_coverage_back = (ImageView) findViewById(R.id.iv_media_coverage_back);
		iv_media_coverage_back.setOnClickListener(this);
		lv_media_coverage = (ListView) findViewById(R.id.lv_media_coverage);
		lv_media_coverage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击进入报道详情
				Intent intent = new Intent(getApplicationContext(),MediaCoverageInfoActivity.class);
				// The position indexes notice_list directly, which matches the row because the
				// adapter shows the same list in the same order; the detail screen reads this
				// extra back with getSerializableExtra.
				intent.putExtra("noticeList", notice_list.get(position));
				startActivity(intent);
			}
		});
		// The adapter is created before any data exists but is not attached until onSuccess, so
		// the list stays blank while the request runs.
		mediaListAdapter = new MediaListAdapter();
		getData();
	}
	
	private void getData(){
		/* 向服务器发起请求 */
		RequestParams params_investment_list = new RequestParams();
		params_investment_list.addBodyParameter("Type", "1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.lending-platform.example/Melon/api/Notice/noticeQuery.do", params_investment_list, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog opened here is closed again in whichever of onFailure or onSuccess
				// runs.
				LoadingDialogUtils.showLoadingDialog(MediaCoverageActivity.this, "加载中...", true);
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only a toast is shown; nothing retries, and the list stays blank.
				showToast("网络连接异常");
				LoadingDialogUtils.closeLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> re_inf) {
				LoadingDialogUtils.closeLoadingDialog();
				// Order matters: respInfo must be set before initData parses it, and initData must
				// fill notice_list before setAdapter so getCount sees the rows.
				respInfo = re_inf.result;
				initData();
				lv_media_coverage.setAdapter(mediaListAdapter);
			}
		});
	}
	
	/* 将服务器返回的公告数据解析并初始化为一个集合*/
	private List<NoticeList> initData() {
		notice_list = new ArrayList<NoticeList>();
		try {
			// 获取得到的数据并解析成JSONObject
			JSONObject jsonObject = new JSONObject(respInfo);
			// A missing key makes getString throw JSONException, which is caught below and leaves
			// notice_list empty.
			String RespCode = jsonObject.getString("RespCode");
			jsonObject.getString("RespDesc");
			// Only the code "000" produces rows; any other code leaves the list empty.
			if (RespCode.equals("000")) {
				// 从jsonObject取值        如果里边套着jsonArray ，
				JSONArray jsonArray = new JSONArray(jsonObject.getString("noticeList"));
				// If any item lacks one of the nine keys read below, the exception ends the loop:
				// items already added stay in notice_list and the rest are dropped.
				for (int i = 0; i < jsonArray.length();i++) {
					noticeList_Info  = new NoticeList();
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					noticeList_Info.setId(jsonItem.getString("id"));
					noticeList_Info.setTitle(jsonItem.getString("title"));
					noticeList_Info.setStatus(jsonItem.getString("status"));
					noticeList_Info.setOrder(jsonItem.getString("order"));
					noticeList_Info.setHeadpic(jsonItem.getString("headpic"));
					noticeList_Info.setFootpic(jsonItem.getString("footpic"));
					noticeList_Info.setAddtime(jsonItem.getString("addtime"));
					noticeList_Info.setContent(jsonItem.getString("content"));
					noticeList_Info.setType(jsonItem.getString("type"));
					notice_list.add(noticeList_Info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notice_list;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_media_coverage_back:		//返回
			finish();
			break;
		}
	}
	
	class MediaListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The null check covers any call before the first reply, when notice_list has not been
			// created yet.
			return notice_list == null ? 0:notice_list.size();
		}

		@Override
		public Object getItem(int position) {
			return notice_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(MediaCoverageActivity.this);
			ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder in its tag, so inflation and view
			// lookups happen only for new rows.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_media_coverage, null); 
				viewHolder.tv_media_coverage_title = (TextView) convertView.findViewById(R.id.tv_media_coverage_title);
				viewHolder.tv_media_coverage_time = (TextView) convertView.findViewById(R.id.tv_media_coverage_time);
				convertView.setTag(viewHolder); 
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_media_coverage_title.setText(notice_list.get(position).getTitle());
			// addtime is expected to be epoch seconds; getStrTime turns it into a yyyy-MM-dd
			// string.
			String time = getStrTime(notice_list.get(position).getAddtime());
			viewHolder.tv_media_coverage_time.setText(time);
			
			return convertView;
		}
		
	}
	
	public static class ViewHolder{
		TextView tv_media_coverage_title,tv_media_coverage_time;
	}
	
	
	// 时间戳转换成字符窜
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Long.valueOf throws NumberFormatException on null or non-numeric text, and nothing here
        // catches it, so a bad addtime fails inside getView.
        long lcc_time = Long.valueOf(cc_time);
        // The value is taken as seconds and scaled to milliseconds, e.g. "1500000000" becomes
        // 1500000000000, and it is formatted in the device's default time zone.
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }
	
}
