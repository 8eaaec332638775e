/*
 * Sets up process-wide state when the application starts. It stores itself for getHiApp and
 * getInstance, opens the shared preferences, initialises ImageLoader with its default
 * configuration, and builds the options returned by getImageLoaderOption. A lifecycle callback
 * keeps the most recently created or resumed activity for getActivity. These getters return null
 * until onCreate has run.
 */
package com.mivoria.z1;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps itself and the activity in front for the static getters, opens the
 * shared preferences and sets up the image loader.
 */
public class UniKongApp extends Application {

    private static UniKongApp hiApp;
    /**
     * The activity that was created or resumed last and is not destroyed yet.
     */
    private static Activity activity;

    /**
     * Built once in onCreate with memory and disk caching, EXIF orientation applied, and RGB_565
     * bitmaps at two bytes per pixel instead of four.
     */
    private DisplayImageOptions imageLoaderOption;

    public static UniKongApp getHiApp() {
        return hiApp;
    }

    public static UniKongApp getInstance() {
        return hiApp;
    }

    public static Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        hiApp = this;
        // SharedpreferencesUtil's static save/get need the preferences opened once
        SharedpreferencesUtil.instans();

        // ImageLoader must be initialised before any display call, so this runs at application
        // start.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        imageLoaderOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                activity = a;
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // A resumed activity also counts, so returning to an earlier screen makes it the
                // current activity again.
                activity = a;
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Cleared only when the destroyed activity is the stored one. Destroying a screen
                // behind it leaves the reference alone.
                if (activity == a) {
                    activity = null;
                }
            }
        });
    }

    /**
     * 头像等网络图片的显示参数
     */
    public DisplayImageOptions getImageLoaderOption() {
        return imageLoaderOption;
    }
}
