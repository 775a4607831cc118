/*
 * A toggle button that fades its background drawable to alpha 96 of 255 while disabled and back to
 * fully opaque when enabled.
 */
package com.telmevio.verifier1010.telmevio_dot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ImgToggleButton extends ToggleButton {

    public ImgToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getBackground().setAlpha(enabled ? 255 : 96);
    }
}
