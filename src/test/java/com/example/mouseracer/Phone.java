package com.example.mouseracer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.mouseracer.activity.ScanActivity;
import com.example.mouseracer.host.StandInRacer;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * What the tests do as the phone's user and its system.
 */
final class Phone {
    static final String RACER_ADDRESS = "0C:AE:7D:11:22:33";

    static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
        idle(300);
    }

    /** Taps it; ButterKnife takes the next tap only once the main looper has run. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle(100);
        return activity;
    }

    static Intent assertOpened(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Connects the racer as a user does, on the search screen; returns the list that showed it. */
    static ListView connectOnScanScreen(StandInRacer racer) {
        ScanActivity scan = open(ScanActivity.class);
        idle(2500);
        ListView list = scan.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        idle(500);
        assertOpened(scan, com.example.mouseracer.activity.PlayActivityNew.class);
        return list;
    }
}
