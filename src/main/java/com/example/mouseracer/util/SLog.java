package com.example.mouseracer.util;

import android.util.Log;

/**
 * The app's log calls, passed on to Log.
 */
public class SLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
