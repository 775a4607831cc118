package com.telmevio.verifier1010.telmevio_dot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds the wall-thickness inputs that CircleEntryFragment places on a circle, and draws that
 * circle: centred in a square as wide as the view, its radius 0.7 of the width over 2.
 */
public class CircleLayout extends RelativeLayout {

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(0xFFa0a0a0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setAntiAlias(true);
        float center = getWidth() / 2f;
        canvas.drawCircle(center, center, getWidth() * 0.7f / 2f, paint);
    }
}
