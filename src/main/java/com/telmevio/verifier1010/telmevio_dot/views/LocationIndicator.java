/*
 * Draws a rounded track outline: straight top and bottom edges joined by half-circle ends, divided
 * into slices by vertical lines. The end or divider at currentSlice is highlighted in thicker red.
 * The setters store values without invalidating, so the caller must trigger a redraw.
 */
package com.telmevio.verifier1010.telmevio_dot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LocationIndicator extends RelativeLayout {

    private int currentSlice;
    private int sliceCount;

    public LocationIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentSlice() {
        return currentSlice;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int margin = 10;
        Paint paint = new Paint();
        paint.setColor(0xFFa0a0a0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        Paint selected = new Paint(paint);
        selected.setColor(0xFFf00000);
        selected.setStrokeWidth(5.0f);
        canvas.drawLine(margin, margin, width - margin, margin, paint);
        canvas.drawLine(margin, height - margin, width - margin, height - margin, paint);

        canvas.drawArc(0, margin, 2 * margin, height - margin, 90, 180, false, currentSlice == 0 ? selected : paint);
        canvas.drawArc(width - 2 * margin, margin, width, height - margin, 270, 180, false, currentSlice == sliceCount - 1 ? selected : paint);
        width -= (2 * margin);
        // The inner width splits into sliceCount - 1 gaps. Width 220 leaves 200, and 5 slices give
        // 50 px gaps with dividers at x 60, 110 and 160 for slices 1 to 3. Slices 0 and 4 are the
        // end arcs.
        float sliceWidth = (float)width / (float)(sliceCount - 1);
        float current = (float)margin + sliceWidth;
        for (int i = 1; i < sliceCount - 1; ++i) {
            canvas.drawLine(current, margin, current, height - margin, i == currentSlice ? selected : paint);
            current += sliceWidth;
        }
    }

    public void setCurrentSlice(int currentSlice) {
        this.currentSlice = currentSlice;
    }

    public void setSlices(int sliceCount) {
        this.sliceCount = sliceCount;
    }
}
