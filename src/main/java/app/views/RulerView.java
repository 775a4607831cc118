/*
 * Draws a horizontal ruler scale across the view's width. The span rangeMin..rangeMax is split
 * into equal segments, and onDraw walks each whole unit: it draws a long labelled tick when the
 * unit is a multiple of tickMark, and shorter half or five marks between. Callers construct it,
 * chain setRange and setStep, and may call setMultipleTypeValue to pin the major interval. None of
 * these setters requests a redraw, so their values take effect at the next onDraw. Tick lengths
 * are integer fractions of the measured height.
 */
package app.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;

public class RulerView extends View {
    private float scrollPosition = 0f, zoomLevel = 0f;
    private float rangeMax = 100f, rangeMin = 0f;
    private Paint linePaint, textPaint;
    private int measuredHeight = 0, measuredWidth = 0;
    private boolean showInches;
    /**
     * tickMark is the major-tick period tested against unit * tickStep. Each divisor, with
     * lineMultiplier, sets a tick length as height / divisor * 3: tickDivisor for end and medium
     * ticks, facetDivisor for major ticks and lineDivisor for the shortest ticks.
     */
    private int defaultTickStep = 5, tickStep = 1, tickType = 1, tickMark = 8, tickDivisor = 10, facetDivisor = 5, lineDivisor = 15;
    private int lineMultiplier = 3;


    public RulerView(Context context, boolean showInches) {
        super(context);
        this.showInches = showInches;
        init(context);
    }

    private void init(Context context){
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(context, R.color.black));
        linePaint.setStrokeWidth(5f);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.black_white));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dpToPx(context, 14f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        invalidate();
    }

    /**
     * Uses scaledDensity, so the size follows the user's font scale, and adds 0.5 before
     * truncating to round: 14dp at scaledDensity 2.625 gives 36.75 + 0.5 = 37.25, so 37.
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int)(dp * metrics.scaledDensity + 0.5f);
    }

    /**
     * Returns this so calls can chain; onDraw's loop needs max - min above 1 to draw any middle
     * tick.
     */
    public RulerView setRange(float min, float max){
        rangeMin = min;
        rangeMax = max;
        return this;
    }

    /**
     * tickStep multiplies each unit before the tickMark test; with tickStep 2 and tickMark 8,
     * units 4, 8 and 12 become major ticks.
     */
    public RulerView setStep(int s){
        tickStep = s;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas){

        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        float range = rangeMax - rangeMin, textDrawOffsetX;
        float segmentWidth;
        // Pixels per unit: a range of 50 on a 1000-pixel-wide view gives 20 px, so unit i sits at
        // i * 20.
        segmentWidth = measuredWidth / range;
        String unit = "";

        //first item
        canvas.drawLine(0, 0, 0, measuredHeight / tickDivisor * lineMultiplier, linePaint);

        // Unless a custom interval was set, reset on every draw, so major ticks fall every 10 units
        // with showInches, otherwise every 8.
        if (tickType != 2) {
            tickMark = 8;
            if (showInches==true)
            {
                tickMark = 10;

            }
        }
        // j counts the labelled major ticks
        for (int i=1, j=0; i < range; i++){
            // Only rangeMin + i is cast to int before multiplying by tickStep; with rangeMin 0,
            // tickStep 1 and tickMark 8, units 8, 16 and 24 become major ticks labelled 1, 2 and
            // 3.
            if (((int)(rangeMin + i) * tickStep) % tickMark == 0){
                // With showInches a "0" is appended, so labels read 10, 20 and so on; otherwise an
                // inch mark follows, as in 1".
                if (showInches == true){
                    unit = "0";
                }
                else{
                    unit = "\"";
                }
                // Major ticks use facetDivisor, so on a 200-pixel-tall view they reach 200 / 5 * 3
                // = 120 px, against 60 px for tickDivisor and 39 px for lineDivisor, since 200 /
                // 15 is 13 in integer division.
                canvas.drawLine(i * segmentWidth, 0, i * segmentWidth, measuredHeight / facetDivisor * lineMultiplier, linePaint);
                textDrawOffsetX = (i * segmentWidth);
                // j is pre-incremented, so the first major tick is labelled 1; the label's
                // baseline sits 16dp below the tick's end.
                canvas.drawText( ++j + unit, textDrawOffsetX, measuredHeight / facetDivisor * lineMultiplier + dpToPx(getContext(), 16f), textPaint);
            }
            else
            {
                // Without showInches every even unit gets a medium tick and every fourth a ½
                // label; multiples of tickMark never reach here because the major branch took
                // them.
                if (showInches != true&& i%2 == 0){

                    canvas.drawLine(i * segmentWidth, 0, i * segmentWidth, measuredHeight / tickDivisor * lineMultiplier, linePaint);
                    textDrawOffsetX = (i * segmentWidth);
                    if (i%4 == 0){
                        canvas.drawText("\u00BD", textDrawOffsetX, measuredHeight / tickDivisor * lineMultiplier + dpToPx(getContext(), 14f), textPaint);
                    }
                }else if (showInches == true&& i%5 == 0){
                    // With showInches every fifth unit gets a medium tick labelled j followed by
                    // 5, so unit 15 after the first major reads 15, while unit 5 before any major
                    // reads 05.
                    canvas.drawLine(i * segmentWidth, 0, i * segmentWidth, measuredHeight / tickDivisor * lineMultiplier, linePaint);
                    textDrawOffsetX = (i * segmentWidth);
                    if (i%5 == 0){
                        canvas.drawText( j + "5", textDrawOffsetX, measuredHeight / tickDivisor * lineMultiplier + dpToPx(getContext(), 14f), textPaint);
                    }
                }
                else
                {
                    // All remaining units get the shortest tick.
                    canvas.drawLine(i * segmentWidth, 0, i * segmentWidth, measuredHeight / lineDivisor * lineMultiplier, linePaint);

                }
            }
        }
        //last item
        canvas.drawLine(measuredWidth, 0, measuredWidth, measuredHeight / tickDivisor * lineMultiplier, linePaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // Reports the click as handled whatever super.performClick() returned.
        super.performClick();
        return true;
    }

    /**
     * tickType 2 stops onDraw from resetting tickMark to 8 or 10, so t stays the major-tick period
     * for every later draw.
     */
    public void setMultipleTypeValue(int t){
        this.tickType = 2;
        this.tickMark = t;
    }
}
