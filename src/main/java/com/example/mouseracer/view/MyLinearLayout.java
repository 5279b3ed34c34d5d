/*
 * An ImageView that turns touches into start and stop calls on one listener. It shows the pressed
 * state while a finger is down.
 */
package com.example.mouseracer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A direction pad: reports when a touch goes down on it and when it goes up or is cancelled.
 */
public class MyLinearLayout extends ImageView {
    private LinearChangeListener listener;

    public interface LinearChangeListener {
        void onStart(MyLinearLayout myLinearLayout);

        void onStop(MyLinearLayout myLinearLayout);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * null stops the calls.
     */
    public void setOnLinearChangeListener(LinearChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves are ignored, so a finger sliding off the view still counts as held until up or
        // cancel.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) listener.onStart(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) listener.onStop(this);
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }
}
