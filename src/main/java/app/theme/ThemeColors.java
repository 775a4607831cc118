/*
 * Resolves theme attribute colors and mixes colors. Lookups pass an attribute through
 * AttributeResolver and turn the resulting TypedValue into a color with resolveTypedValue, which
 * prefers a color resource and otherwise uses the literal value. The OrDefault and OrNull variants
 * tolerate an unresolved attribute, while getColorByName and getViewColor use the required
 * resolvers. The blending helpers scale alpha and composite with androidx ColorUtils.
 */
package app.theme;

import attrs.AttributeResolver;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColors {
  public static int withAlpha(int color, int alpha) {
    // Scales the existing alpha instead of replacing it. Alpha 128 on an opaque color gives 128,
    // but on a color whose alpha is already 128 it gives 128*128/255 = 64 after integer division.
    return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
  }

  public static int getColorOrDefault(Context context, int attrId, int defaultColor) {
    Integer value = getThemeColorOrNull(context, attrId);
    return value != null ? value.intValue() : defaultColor;
  }

  public static int getColorByName(Context context, int attrId, String colorName) {
    return resolveTypedValue(context, AttributeResolver.resolveRequired(context, attrId, colorName));
  }

  public static int getViewColor(View view, int attrId) {
    return resolveTypedValue(view.getContext(), AttributeResolver.resolveRequiredForView(view, attrId));
  }

  public static int getViewColorOrDefault(View view, int attrId, int defaultColor) {
    return getColorOrDefault(view.getContext(), attrId, defaultColor);
  }

  public static Integer getThemeColorOrNull(Context context, int attrId) {
    TypedValue value = AttributeResolver.resolve(context, attrId);
    return value != null ? Integer.valueOf(resolveTypedValue(context, value)) : null;
  }

  /**
   * A resource id wins. Otherwise a nonzero literal becomes a single-color list, and a literal 0
   * returns null just like an unresolved attribute.
   */
  public static ColorStateList getColorStateList(Context context, int attrId) {
    TypedValue value = AttributeResolver.resolve(context, attrId);
    if (value == null) {
      return null;
    }
    int resourceId = value.resourceId;
    if (resourceId != 0) {
      return androidx.core.content.ContextCompat.getColorStateList(context, resourceId);
    }
    int colorValue = value.data;
    if (colorValue != 0) {
      return ColorStateList.valueOf(colorValue);
    }
    return null;
  }

  public static boolean isLight(int color) {
    // A color of 0 returns false before any luminance is computed.
    return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5D;
  }

  public static int compositeColors(int backgroundColor, int foregroundColor) {
    // The arguments are swapped because ColorUtils takes the foreground first.
    return androidx.core.graphics.ColorUtils.compositeColors(foregroundColor, backgroundColor);
  }

  public static int blendColorsAlpha(int backgroundColor, int foregroundColor, float ratio) {
    // ratio scales the foreground's own alpha before compositing; alpha 255 with ratio 0.5 gives
    // round(127.5) = 128.
    int scaledForeground = androidx.core.graphics.ColorUtils.setAlphaComponent(foregroundColor, Math.round(Color.alpha(foregroundColor) * ratio));
    return compositeColors(backgroundColor, scaledForeground);
  }

  public static int blendViewColors(View view, int backgroundAttrId, int foregroundAttrId,
      float ratio) {
    int backgroundColor = getViewColor(view, backgroundAttrId);
    int foregroundColor = getViewColor(view, foregroundAttrId);
    return blendColorsAlpha(backgroundColor, foregroundColor, ratio);
  }

  private static int resolveTypedValue(Context context, TypedValue value) {
    int resourceId = value.resourceId;
    if (resourceId != 0) {
      return androidx.core.content.ContextCompat.getColor(context, resourceId);
    }
    return value.data;
  }
}
