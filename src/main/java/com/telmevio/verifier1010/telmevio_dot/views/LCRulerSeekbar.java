/*
 * A composite ruler control. Once the view has a height, it fills itself with a ruler strip on the
 * bottom two thirds and a thumb-only seek bar on the top third. Both are rebuilt together whenever
 * the range changes. Seek bar progress goes to the listener offset by the minimum, and taps on the
 * ruler move the thumb in proportion to where they land. The metric, disc, small and
 * initial-progress setters only store flags, so they take effect only if called before the first
 * layout or before a later setRange.
 */
package com.telmevio.verifier1010.telmevio_dot.views;

import app.views.RulerView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;

public class LCRulerSeekbar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private Context context;

    private SeekBar seekBar;

    private ProgressListener listener;

    /**
     * The seek bar max is maxValue - minValue + 1, so the defaults give raw progress 0..51. The
     * ruler range is widened by one to match.
     */
    private int minValue = 0;
    private int maxValue = 50;

    private int initialProgress = 0;

    private boolean metric = false;
    private boolean disc = false;
    private boolean small = false;

    public static int IMPERIAL_SPAN = 30;
    public static int METRIC_SPAN = 80;

    /**
     * Rebuilds at once from the current height. Before layout that height is 0 and the children
     * get zero height, but the constructor's pending pre-draw listener rebuilds again once the
     * height is positive.
     */
    public LCRulerSeekbar setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        rebuild();
        return this;
    }

    public LCRulerSeekbar setListener(ProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public LCRulerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rebuildWhenLaidOut();
    }

    /**
     * Fires for user drags and for programmatic setProgress calls alike. With minValue 10, raw
     * progress 5 is reported as 15.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (listener != null) {
            listener.onProgress(minValue + i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public void setDisc(boolean disc) {
        this.disc = disc;
    }

    public void setInitialSlack(int initial) {
        this.initialProgress = initial;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    /**
     * Replaces all children, so the seek bar and ruler always form a matching pair. With height
     * 90, the ruler gets 60 px at the bottom and the seek bar 30 px at the top. The parent must be
     * a View, because the disc flag toggles its visibility. initialProgress is reapplied at the
     * end, which notifies the listener.
     */
    private void rebuild() {
        removeAllViews();
        RulerView rulerView = new RulerView(context, metric);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2 * (getHeight() / 3));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rulerView.setLayoutParams(params);
        rulerView.setRange(minValue, 1 + maxValue);
        rulerView.setBackgroundColor(ContextCompat.getColor(context,R.color.lcred));
        rulerView.setStep(1);
        addView(rulerView);

        seekBar = new SeekBar(context);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight() / 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        seekBar.setLayoutParams(params);
        seekBar.setBackgroundColor(ContextCompat.getColor(context,R.color.lcred));
        seekBar.setProgressDrawable(null);
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(maxValue - minValue + 1);
        applyThumb(seekBar, context.getResources());
        addView(seekBar);
        rulerView.setOnTouchListener((view, motionEvent) -> handleTouch(rulerView, view, motionEvent));
        ((View)getParent()).setVisibility(disc ? View.GONE : View.VISIBLE);
        setProgress(initialProgress);
    }

    /**
     * Returning false cancels every frame until the height is positive, including the one that
     * triggers the rebuild. That way the first frame shown already has the new children.
     */
    private void rebuildWhenLaidOut() {
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (getHeight() > 0) {
                            rebuild();
                            getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return false;
                    }
                });
    }

    // Maps the touch position on the ruler to a progress value
    private boolean handleTouch(RulerView rulerView, View view, MotionEvent motionEvent) {
        // With the imperial span 30, a touch at x 150 on a 300 px ruler gives 150 * 30 / 300 + 1 =
        // 16. This is raw progress, not offset by minValue.
        setProgress((int)motionEvent.getX() * (metric ? METRIC_SPAN : IMPERIAL_SPAN) / view.getWidth() + 1);
        return rulerView.performClick();
    }

    /**
     * Waits for a positive height, then scales the spot drawable, which must be a BitmapDrawable,
     * to a square as tall as the bar. When small is set it uses a third of that instead, so 30 px
     * gives 10 px.
     */
    private void applyThumb(SeekBar bar, Resources resources) {
        bar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (bar.getHeight() > 0) {
                            Drawable drawable = resources.getDrawable(R.drawable.spot, null);
                            int size = bar.getMeasuredHeight();
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            bitmap = Bitmap.createScaledBitmap(
                                    bitmap,
                                    small ? (size / 3) : size,
                                    small ? (size / 3) : size,
                                    true);
                            drawable = new BitmapDrawable(resources, bitmap);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            bar.setThumb(drawable);
                            bar.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
    }

    /**
     * Needs a prior rebuild, since the seek bar is created there. The seek bar clamps the raw
     * value to 0..max.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
