package com.prinefen.cfb;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up the shared ImageLoader that the screens and adapters use.
 */
public class CfbApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process before any activity starts, so every ImageLoader.getInstance()
        // caller finds it initialised.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
