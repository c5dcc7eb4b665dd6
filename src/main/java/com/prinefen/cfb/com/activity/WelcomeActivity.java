/*
 * Stores the installed versionName in GlobalParams.version_now, then opens MainActivity after a
 * 2000 ms delay and finishes itself.
 */
package com.prinefen.cfb.com.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;

/**
 * 欢迎页：记下当前版本号，2 秒后进入主界面
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		try {
			// If the package lookup fails, the exception is logged and version_now keeps its
			// previous value.
			GlobalParams.version_now = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The Handler binds to the main thread's looper because onCreate runs there, so the
		// Runnable can start activities.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				intent2Activity(MainActivity.class);
				finish();
			}
		}, 2000);
	}
}
