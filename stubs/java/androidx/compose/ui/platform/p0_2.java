package androidx.compose.ui.platform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Compose ComposeView (minified p0_2): a FrameLayout whose content the composer stand-in
 * (G.l_2) composes into plain Android views, again whenever a state it read changes.
 */
public class p0_2 extends FrameLayout {
    private final G.l_2 composer = new G.l_2(this);

    public p0_2(Context context, AttributeSet attrs, int defStyleAttr, int mask, Q3.g_2 marker) {
        super(context, attrs, defStyleAttr);
    }

    /** The composition is never disposed here, so the strategy changes nothing. */
    public final void setViewCompositionStrategy(K1_2 strategy) {
    }

    public final void setContent(P3.p_2 content) {
        composer.compose(content);
    }
}
