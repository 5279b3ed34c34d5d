/*
 * Custom view that fills itself blue and draws four thick white arc segments centered on the top,
 * left, right and bottom, like a directional pad. Each onDraw call redraws all four arcs from the
 * view's current width and height. The arcs share one oval, inset by half the stroke width so the
 * stroke stays inside the bounds.
 */
package com.example.mouseracer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.mouseracer.R;

public class ControlView extends View {

    /**
     * The constructor overwrites this with half the stroke width, so 20 holds only until then.
     */
    private int padding = 20;

    /**
     * Each arc sweeps twice this, 70 degrees, so four arcs cover 280 degrees and leave four
     * 20-degree gaps between neighbours.
     */
    private int halfAngle = 35;

    private Paint secondPaint = new Paint();
    private Paint mainPaint;
    public ControlView(Context context) {
        this(context, null);
    }

    public ControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        secondPaint.setColor(Color.TRANSPARENT);
        mainPaint = new Paint();
        mainPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_45));
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setColor(Color.WHITE);
        // A stroke is centered on its path, so half of it lies outside the oval. Insetting by half
        // the width keeps it from being clipped; if the dimension resolves to 90 px, padding is
        // 45.
        padding = (int) (mainPaint.getStrokeWidth() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted first so the arcs draw over it.
        canvas.drawColor(Color.BLUE);
        drawCircle(canvas);
        drawTopArc(canvas);
        drawLeftArc(canvas);
        drawRightArc(canvas);
        drawBottomArc(canvas);
    }

    private void drawCircle(Canvas canvas) {

    }

    /**
     * drawArc measures from 3 o'clock, clockwise, so 270 is straight up. With halfAngle 35, this
     * arc spans 235 to 305 degrees.
     */
    private void drawTopArc(Canvas canvas) {
        // With false for useCenter, only the curved band is drawn, without lines to the center;
        // the oval is rebuilt from the current size on every draw.
        canvas.drawArc(new RectF(padding, padding, getWidth() - padding, getHeight() - padding), 270 - halfAngle, halfAngle * 2, false, mainPaint);
    }

    private void drawLeftArc(Canvas canvas) {
        // Centered on 180 degrees (9 o'clock), spanning 145 to 215.
        canvas.drawArc(new RectF(padding, padding, getWidth() - padding, getHeight() - padding), 180 - halfAngle, halfAngle * 2, false, mainPaint);
    }

    private void drawRightArc(Canvas canvas) {
        // Starting at -35 and sweeping 70 degrees crosses 0 (3 o'clock), ending at 35.
        canvas.drawArc(new RectF(padding, padding, getWidth() - padding, getHeight() - padding), 0 - halfAngle, halfAngle * 2, false, mainPaint);
    }

    private void drawBottomArc(Canvas canvas) {
        // Angles run clockwise, so 90 is straight down; this arc spans 55 to 125.
        canvas.drawArc(new RectF(padding, padding, getWidth() - padding, getHeight() - padding), 90 - halfAngle, halfAngle * 2, false, mainPaint);
    }
}
