/*
 * Shows one announcement passed as the serialized Notices extra "notice": title, content, a date
 * derived from its seconds timestamp, and optional header and footer images loaded through
 * Universal Image Loader. onCreate reads the extra before initView, which needs it.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.bean.Notices;
import com.prinefen.cfb.com.config.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OfficialAnnouncementInfoActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;

    private ImageView iv_head;
    private ImageView iv_foot;

    private Notices notices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_announcement_info);
        // The extra must be present; a null notices makes initView throw at the first getter.
        notices  = (Notices) getIntent().getSerializableExtra("notice");
        initView();
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.iv_official_announcement_info_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfficialAnnouncementInfoActivity.this.finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_notice_info_name);
        tv_time = (TextView) findViewById(R.id.tv_notice_info_time);
        tv_content = (TextView) findViewById(R.id.tv_content_notices);
        iv_head = (ImageView) findViewById(R.id.iv_notice_info_picture_head);
        iv_foot = (ImageView) findViewById(R.id.iv_notice_info_picture_foot);

        tv_title.setText(notices.getTitle());
        tv_content.setText(notices.getContent());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // Appending "000" turns seconds into milliseconds. Only the first ten characters, the
        // yyyy-MM-dd part, are shown, so the hh:mm:ss part never appears.
        long lcc_time = Long.valueOf(notices.getTime()+"000");
        String realDate = sdf.format(new Date(lcc_time));
        tv_time.setText(realDate.substring(0,10));

        // Only null is skipped; any other string, including an empty one, is handed to the image
        // loader.
        if(notices.getImage()!=null){
            ImageLoader.getInstance().displayImage(notices.getImage(),iv_head);
        }
        if (notices.getFootImage()!=null){
            ImageLoader.getInstance().displayImage(notices.getFootImage(),iv_foot);
        }
    }
}
