/*
 * Maps each touch's y to a progress from 0 to maxProgress and stores it. It then redraws and, with
 * a listener set, reports the progress for down, move and up or cancel. onDraw places the white
 * thumb from the stored progress, using the same track, the view height minus the thumb height, as
 * onTouchEvent.
 */
package com.example.mouseracer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical slider: 0 at the bottom, the max at the top. The thumb follows the finger and the
 * progress is reported as the drag starts, moves and stops.
 */
public class VerticalSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlideChangeListener listener;
    private int maxProgress = 100;
    private float progress;
    private int thumbWidth = 40;
    private int thumbHeight = 40;

    public interface SlideChangeListener {
        void onStart(VerticalSeekBar verticalSeekBar, float progress);

        void onProgress(VerticalSeekBar verticalSeekBar, float progress);

        void onStop(VerticalSeekBar verticalSeekBar, float progress);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideChangeListener(SlideChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /**
     * In pixels.
     */
    public void setThumbSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The track is floored at 1, so a view no taller than the thumb does not divide by zero.
        float track = Math.max(1, getHeight() - thumbHeight);
        // Worked example with height 240 and thumb 40, giving a track of 200: y 120 gives 1 - (120
        // - 20) / 200 = 0.5, which is progress 50 of 100. A y at or above 20 clamps to the max,
        // and a y at or below 220 clamps to 0.
        float fraction = 1 - (event.getY() - thumbHeight / 2f) / track;
        // Progress is stored on every event, with or without a listener, so getProgress and the
        // drawing follow the finger.
        progress = Math.max(0, Math.min(1, fraction)) * maxProgress;
        invalidate();
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onStart(this, progress);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onProgress(this, progress);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    listener.onStop(this, progress);
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        // This is the touch mapping in reverse: progress 50 of 100 on height 240 with thumb 40
        // puts the top at 100 and the thumb centre at 120.
        float top = (getHeight() - thumbHeight) * (1 - progress / maxProgress);
        paint.setColor(Color.WHITE);
        canvas.drawRect(centerX - thumbWidth / 2f, top, centerX + thumbWidth / 2f, top + thumbHeight, paint);
    }
}
