/*
 * Shows a static layout whose only wired control is a back image that closes the screen.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;

public class AboutFuQinActivity  extends BaseActivity implements View.OnClickListener {

    private ImageView iv_about_fu_qin_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_fu_qin);
        initView();
    }

    public void initView(){
        iv_about_fu_qin_back = (ImageView) findViewById(R.id.iv_about_fu_qin_back);
        iv_about_fu_qin_back.setOnClickListener(this);


    }

    /**
     * Only clicks on the back image do anything; finish() returns to whichever screen started this
     * one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_about_fu_qin_back:
                finish();
                break;

            default:
                break;
        }
    }
}
