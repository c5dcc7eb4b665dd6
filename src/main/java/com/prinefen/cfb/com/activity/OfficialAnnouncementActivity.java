/*
 * Loads announcements by POSTing Type "0" and builds the screen only once the reply arrives.
 * onSuccess stores the reply text, initData parses it into Notices, and initView then wires the
 * back button, list adapter and row clicks, so before a reply or after a network failure nothing
 * on screen responds. Each row shows a title and a date converted from seconds by getStrTime.
 * Tapping a row sends that Notices object to OfficialAnnouncementInfoActivity.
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
import com.prinefen.cfb.com.bean.Notices;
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

public class OfficialAnnouncementActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_official_announcement ;
    private ImageView iv_official_announcement_back ;

    /**
     * Replaced on each initData call; rows and click positions index into it.
     */
    private List<Notices> list;
    private Notices notices;
    private OfficialListAdapter officialListAdapter;
    /**
     * Static holder for the last reply text, shared by all instances.
     */
    private static String respInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_announcement);
        // Only starts the request; views are looked up and wired in initView after a reply.
        getData();
    }

    /**
     * Runs after initData inside onSuccess, so the new adapter sees the filled list.
     */
    public void initView(){
        iv_official_announcement_back = (ImageView) findViewById(R.id.iv_official_announcement_back);
        iv_official_announcement_back.setOnClickListener(this);
        lv_official_announcement = (ListView) findViewById(R.id.lv_official_announcement);

        officialListAdapter = new OfficialListAdapter();
        lv_official_announcement.setAdapter(officialListAdapter);
        lv_official_announcement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OfficialAnnouncementActivity.this, OfficialAnnouncementInfoActivity.class);
                // Notices is put as an extra here and read back with getSerializableExtra on the
                // detail screen.
                intent.putExtra("notice",list.get(position));
                startActivity(intent);
            }
        });
    }

    private void getData(){
        RequestParams params_investment_list = new RequestParams();
        params_investment_list.addBodyParameter("Type","0");
        HttpUtils httpUtils = new HttpUtils();
        //连接地址
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://www.lender.example/Melon/api/Notice/noticeQuery.do",params_investment_list,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialogUtils.showLoadingDialog(OfficialAnnouncementActivity.this, "加载中...", true);
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络连接异常");
                        LoadingDialogUtils.closeLoadingDialog();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LoadingDialogUtils.closeLoadingDialog();
                        // initData must run before initView so the adapter starts with the parsed
                        // list. A bad or failed reply still gets here and leaves a wired, empty
                        // list.
                        respInfo = responseInfo.result;
                        initData();
                        initView();
                    }
                });
    }

    /**
     * Starts from a new empty list. A code other than "000" yields no rows and no message, and a
     * JSONException keeps the items parsed so far.
     */
    private List<Notices> initData(){
        list = new ArrayList<Notices>();
        try {
            JSONObject jsonObject = new JSONObject(respInfo);
            String RespCode = jsonObject.getString("RespCode");
            // The value is unused, but getString throws when RespDesc is absent, which leaves the
            // list empty.
            jsonObject.getString("RespDesc");
            if (RespCode.equals("000")){
                // noticeList is read as text and parsed again, which works when it is a JSON array
                // or a string holding one.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("noticeList"));
                for (int i = 0; i< jsonArray.length(); i++){
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    notices = new Notices();
                    // id, status, order and type are read with getInt, so a non-numeric value ends
                    // the loop at that item.
                    notices.setId(jsonItem.getInt("id"));
                    notices.setTitle(jsonItem.getString("title"));
                    notices.setContent(jsonItem.getString("content"));
                    notices.setImage(jsonItem.getString("headpic"));
                    notices.setStatus(jsonItem.getInt("status"));
                    notices.setOrder(jsonItem.getInt("order"));
                    notices.setFootImage(jsonItem.getString("footpic"));
                    // addtime is kept as text and converted only when a row is drawn.
                    notices.setTime(jsonItem.getString("addtime"));
                    notices.setType(jsonItem.getInt("type"));
                    list.add(notices);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_official_announcement_back:
                finish();
                break;
        }
    }

    //时间戳转换
    public static String getStrTime(String cc_time) {
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = Long.valueOf(cc_time);
        String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    //********************************************官方公告展示List********************************************
    class OfficialListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list==null?0:list.size();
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
            LayoutInflater inflater = LayoutInflater.from(OfficialAnnouncementActivity.this);
            ViewHolder viewHolder;
            // First use of a row view inflates it and caches its two TextViews in a tag; recycled
            // views reuse them.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_official_announcement, null);
                viewHolder.tv_official_announcement_title = (TextView) convertView.findViewById(R.id.tv_official_announcement_title);
                viewHolder.tv_official_announcement_time = (TextView) convertView.findViewById(R.id.tv_official_announcement_time);
                //通过setTag将convertView与viewHolder关联
                convertView.setTag(viewHolder);
            }else{
                //通过getTag将convertView与viewHolder关联
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_official_announcement_title.setText(list.get(position).getTitle());
            String time = getStrTime(list.get(position).getTime());
            viewHolder.tv_official_announcement_time.setText(time);
            return convertView;
        }
    }
    //优化ListView
    public static class ViewHolder {
        TextView tv_official_announcement_title;
        TextView tv_official_announcement_time;
    }
}
