/*
 * Keeps a static reference to the application, set in onCreate, and records the resumed activity
 * through its own lifecycle callbacks. onCreate applies the stored language to the application's
 * resources before registering those callbacks. getInstance returns null until onCreate has run,
 * and getCurActivity returns null while no activity is resumed.
 */
package com.example.mouseracer.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.example.mouseracer.util.ResUtil;

/**
 * Keeps the application for the code that has no context of its own, and the activity in front.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static MyApplication instance;
    private Activity curActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ResUtil.setLanguage(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The field is cleared only when the pausing activity is the one recorded, so a pause that
        // arrives after another activity's resume does not wipe that newer activity.
        if (curActivity == activity) curActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
