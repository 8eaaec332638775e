package com.mivoria.z1.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.mivoria.z1.fragment.person.language.Languagetils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: a main-thread handler whose messages go to callBackUiThread, the
 * screen as click listener, EventBus registration for screens with onEvent methods, the saved
 * language, and closing the screen by a swipe from the left edge (see enableSliding).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Messages sent here are handled on the UI thread by callBackUiThread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            callBackUiThread(msg);
        }
    };

    /**
     * The screens between onCreate and onDestroy, for isActivityRunning.
     */
    private static final List<BaseActivity> liveActivities = new ArrayList<>();

    private float downX;
    private float downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Languagetils.setLocale(this, Languagetils.getLanguageType(this));
        super.onCreate(savedInstanceState);
        liveActivities.add(this);
        // EventBus 2 throws for a subscriber without onEvent methods, so only those register
        if (hasEventMethod() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        liveActivities.remove(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean hasEventMethod() {
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新UI线程: handles the messages sent through mHandler.
     */
    public abstract void callBackUiThread(Message msg);

    /**
     * Views given this screen as listener come here; screens override it for their own views.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Whether a screen of this simple class name is created and not yet destroyed. context is the
     * caller's; the screens are known here.
     */
    public static boolean isActivityRunning(String activityName, Context context) {
        for (BaseActivity activity : liveActivities) {
            if (activity.getClass().getSimpleName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Told whether the network is there again; screens that react to it override this.
     */
    public void hasNetWork(boolean hasNetWork) {
    }

    /**
     * Whether a swipe from the left edge to the right closes the screen. Root screens return
     * false.
     */
    public boolean enableSliding() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (enableSliding()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    int width = getResources().getDisplayMetrics().widthPixels;
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    // Starts within the left tenth, runs right over a third of the width, mostly
                    // horizontal
                    if (downX < width / 10f && dx > width / 3f && dy < dx) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
        return handled;
    }
}
