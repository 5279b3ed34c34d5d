/*
 * Shows short text popups (toasts) and optional alert dialogs. Requests that get past their early
 * checks are posted to a handler on the main looper, so callers on any thread can use these
 * methods. One toast instance is shared: later messages overwrite its text and duration and show
 * it again rather than creating more toasts. Dialogs appear only when the caller passes true.
 */
package com.example.mouseracer.util;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.mouseracer.activity.MyApplication;

public class ToastUtil {

    /**
     * Tied to the main looper, so posted Runnables run on the UI thread whichever thread calls in.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first message and reused after that, so a new message replaces the visible
     * text instead of queueing another toast.
     */
    private static Toast toast = null;
    private static Object synObj = new Object();

    /**
     * Text messages default to the long duration; resource-id messages default to the short one.
     */
    public static void showMessage(String message) {
        showMessage(message, Toast.LENGTH_LONG);
    }

    public static void showMessage(int resId) {
        showMessage(resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final CharSequence msg, final int duration) {
        // Null or empty text returns before posting, so the shared toast is neither created nor
        // changed.
        if (msg == null || msg.equals("")) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Guards the null check and creation of the shared toast together with its update
                // and show.
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(duration);
                    } else {
                        toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, duration);
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * This resource-id variant has no empty check and always posts.
     */
    public static void showMessage(final int resId, final int duration) {
        handler.post(() -> {
            synchronized (synObj) {
                if (toast != null) {
                    toast.setText(resId);
                    toast.setDuration(duration);
                } else {
                    toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), resId, duration);
                }
                toast.show();
            }
        });
    }

    public static void showDialog(String message) {
        showDialog(message, false);
    }

    public static void showDialog(String message, Boolean show) {
        // The one-argument overload passes false, so it never shows a dialog.
        if (!show) return;
        // Built on the activity the application reports as current. The Close button's empty
        // listener relies on the dialog's default dismissal when a button is pressed.
        handler.post(() ->
                new AlertDialog.Builder(MyApplication.getInstance().getCurActivity())
                        .setMessage(message)
                        .setNegativeButton("Close", (dialog, which) -> {
                        })
                        .create()
                        .show());
    }
}
