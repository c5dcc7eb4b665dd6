/*
 * Base fragment that, in onCreate, caches its host activity, takes the shared ImageLoader instance
 * and creates its own AsyncHttpClient. The helpers rely on that setup: intent2Activity starts
 * activities through the cached activity, while showToast asks getActivity() each time.
 */
package com.prinefen.cfb.com.config;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment {

    protected FragmentActivity activity;
    private String TAG = "TAG";
    protected ImageLoader imageLoader;
    protected AsyncHttpClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        imageLoader = ImageLoader.getInstance();
        client = new AsyncHttpClient();
    }

    protected void intent2Activity(Class<? extends FragmentActivity> tarActivity) {
        // Uses the field cached in onCreate, so calling this before onCreate has run leaves
        // activity null.
        Intent intent = new Intent(activity, tarActivity);
        activity.startActivity(intent);
    }

    protected void showLog(String str) {
        Log.i(TAG, str);
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Nothing created in onCreate is released here.
        super.onDestroy();

    }

}
