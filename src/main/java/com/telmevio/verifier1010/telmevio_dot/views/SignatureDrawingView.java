/*
 * A signature pad that shows strokes live as quadratic curves and commits each finished stroke
 * onto an offscreen bitmap prefilled with rotated text. Every stroke's curves are also recorded in
 * a LightReport. onSizeChanged creates the bitmap and calls clear, which empties the record and
 * repaints the text. setLabel and setOwnerSignature reach the bitmap only on the next clear.
 */
package com.telmevio.verifier1010.telmevio_dot.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.inspection.LightReport;

import com.telmevio.verifier1010.telmevio_dot.R;

public class SignatureDrawingView extends View {

    /**
     * The bitmap holds committed strokes and the text, drawn through canvas. mPath is the stroke
     * in progress, and mX/mY is its last accepted point.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint bitmapPaint;
    private Paint mPaint;
    private Path mPath;
    private float mX;
    private float mY;

    private LightReport signature;
    private LightReport.Path2 currentStroke;

    private String name = "Inspector";
    private String label;
    private boolean showLabel;

    private Context context;

    public SignatureDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mPath = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        signature = new LightReport();
        currentStroke = new LightReport.Path2();

        showLabel = true;

        setFocusable(true);
        setFocusableInTouchMode(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(STROKE_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //这里注意要将bitmap画上去
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // The unfinished stroke is drawn over the bitmap, which must already exist from
        // onSizeChanged.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //创建与该view相同大小的bitmap
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Strokes recorded at the old size are dropped along with the old bitmap.
        clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                extendStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is discarded without reaching the bitmap or the record.
                currentStroke = new LightReport.Path2();
                mPath.reset();
                break;
            // Other actions are consumed without finishing the stroke.
            default:
                return true;
        }

        invalidate();
        return true;
    }

    private void startStroke(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Moves under 2 px on both axes are skipped without updating mX/mY, so small moves add up
     * until one passes. From (100,100) to (101,103), dy is 3, so a curve ends at (100.5,101.5)
     * with (100,100) as control.
     */
    private void extendStroke(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            LightReport.Curve curve = new LightReport.Curve();
            curve.setCtrl1(x, y);
            curve.setCtrl2(mX, mY);
            curve.setEnd((mX + x) / 2, (mY + y) / 2);
            currentStroke.addCurve(curve);

            //使用贝塞尔曲线 让线看起来不那么生硬
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * The up position is never added, so a stroke ends at its last midpoint. A tap without
     * movement draws nothing but still records an empty stroke.
     */
    private void finishStroke() {
        canvas.drawPath(mPath, mPaint);

        /*
         * We do NOT use 'currentStroke' directly. Doing so leads to using the same data
         * in this member across all of the strokes submitted.
         */
        currentStroke.setStrokeWidth(STROKE_WIDTH);
        try {
            signature.addPath((LightReport.Path2) currentStroke.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        currentStroke = new LightReport.Path2();

        mPath.reset();
    }

    /**
     * The size comes from the bitmap, so the view must already have been sized. The label is
     * "owner" or "inspector".
     */
    public LightReport getSignature() {
        signature.setSize(canvas.getWidth(), canvas.getHeight());
        signature.setLabel(name.toLowerCase());
        return signature;
    }

    public void setOwnerSignature(boolean owner) {
        this.name = owner ? "Owner" : "Inspector";
    }

    /**
     * drawLabel repaints the whole bitmap white, which also erases committed strokes.
     */
    public void clear() {
        signature.setPaths(new ArrayList<>());
        currentStroke = new LightReport.Path2();
        currentStroke.setStrokeWidth(STROKE_WIDTH);
        drawLabel();
        invalidate();
    }

    public void setLabel(boolean showLabel, String label) {
        this.showLabel = showLabel;
        this.label = label;
    }

    /**
     * Rotating -90 degrees about (labelTop, height) makes text read bottom to top, with each local
     * y step moving right. With width 800, text height 46 and label block 40, labelTop is 800 -
     * 154 = 646: the name sits at x 646, the certification text at 714, and the block ends at the
     * right edge. The label wraps to the canvas height because it runs vertically.
     */
    private void drawLabel() {
        name = name;
        canvas.drawColor(Color.WHITE);
        Paint lightText = new Paint();
        Paint darkText = new Paint();
        canvas.save();
        lightText.setColor(Color.GRAY);
        darkText.setColor(Color.BLACK);
        lightText.setTextSize(64);
        darkText.setTextSize(28);
        String certifyText = getResources().getString(R.string.legal_text_3);
        Rect rect = new Rect();
        lightText.getTextBounds(certifyText, 0, certifyText.length(), rect);

        StaticLayout labelLayout = new StaticLayout(label, new TextPaint(darkText), canvas.getHeight(), Layout.Alignment.ALIGN_NORMAL, 1F, 1F, true);
        int labelTop = (canvas.getWidth() - (68 + rect.height() + labelLayout.getHeight()));
        int certifyTop = canvas.getHeight();
        canvas.rotate(-90, labelTop, certifyTop);
        lightText.setStyle(Paint.Style.FILL);
        canvas.drawText(name, labelTop, certifyTop, lightText);
        canvas.drawText(certifyText, labelTop, certifyTop + 68 , lightText);
        lightText.setStrokeWidth(4);
        // The signature line runs from the end of the certification text to the top edge, half a
        // text height past its baseline.
        canvas.drawLine(labelTop + rect.width(), certifyTop + 68 + (rect.height() / 2), labelTop + canvas.getHeight(), certifyTop + 68 + (rect.height() / 2), lightText);
        if (showLabel) {
            canvas.save();
            canvas.translate(labelTop, certifyTop + 68 + rect.height());
            labelLayout.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * The width applies to the paint and to every recorded stroke. The tolerance is the pixel move
     * needed to add a curve.
     */
    private static final int STROKE_WIDTH = 8;
    private static final float TOUCH_TOLERANCE = 2;
}
