/*
 * Draws a white battery outline, a cap filling the right tenth of the width, and an inner bar
 * whose width follows power. setPower clamps the value to 0 to 100 and triggers a redraw.
 */
package com.example.mouseracer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal battery filled to its power, out of 100; red at 20 and below.
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setPower(int power) {
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    public int getPower() {
        return power;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Worked example with width 200: the cap is 20 wide and the body ends at 180. Power 50
        // then fills from x 6 to 6 + 168 * 50 / 100 = 90.
        float capWidth = getWidth() / 10f;
        float bodyRight = getWidth() - capWidth;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(2, 2, bodyRight, getHeight() - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        // The colour is chosen on every draw: power 20 gives red, power 21 gives green.
        paint.setColor(power <= 20 ? Color.RED : Color.GREEN);
        canvas.drawRect(6, 6, 6 + (bodyRight - 12) * power / 100f, getHeight() - 6, paint);
    }
}
