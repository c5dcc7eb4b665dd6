package com.prinefen.cfb.com.config;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base for activities: portrait only, no title bar, and each instance is kept in
 * GlobalParams.activityList while it lives. Each instance also gets its own AsyncHttpClient.
 */
public class BaseActivity extends FragmentActivity {

    protected AsyncHttpClient httpClient;
    private String TAG = "TAG";
    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before setContentView, which subclasses call only after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Added on every create and removed again in onDestroy.
        GlobalParams.activityList.add(this);
        imageLoader = ImageLoader.getInstance();
        httpClient = new AsyncHttpClient();
    }

    protected void intent2Activity(Class<? extends FragmentActivity> tarActivity) {
        Intent intent = new Intent(this, tarActivity);
        startActivity(intent);
    }

    protected void showLogs(String msg) {
        Log.i(TAG, msg);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalParams.activityList.remove(this);
    }

    protected enum Type{
        STRING,BOOLEAN,INTEGER
    }
}
