package ui.theme;

import resolver.ThemeResolver;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Resolves color values from theme attributes and blends colors.
 *
 * <p>Attribute lookups go through {@link ThemeResolver}.</p>
 */
public abstract class ColorAttrs {

    /**
     * Scales an ARGB color's alpha by a factor in [0, 255].
     *
     * @param color the source ARGB color
     * @param alpha 0 = fully transparent, 255 = unchanged
     * @return the color with its alpha channel multiplied by {@code alpha / 255}
     */
    public static int scaleAlpha(int color, int alpha) {
        int originalAlpha = Color.alpha(color);
        // Integer math truncates toward zero. For example, alpha 200 scaled by 128 gives 200 * 128
        // / 255 = 100. The largest product, 255 * 255, fits easily in an int.
        int newAlpha = originalAlpha * alpha / 255;
        return ColorUtils.setAlphaComponent(color, newAlpha);
    }

    /**
     * Alpha-composites two colors, compositing {@code top} over {@code bottom}.
     *
     * @param bottom the background color
     * @param top the foreground color to composite on top
     * @return the composited color
     */
    public static int compositeColor(int bottom, int top) {
        // The arguments are swapped on purpose, because ColorUtils.compositeColors takes the
        // foreground first and the background second.
        return ColorUtils.compositeColors(top, bottom);
    }

    /**
     * Blends two colors, scaling the top color's alpha by a fraction first.
     *
     * @param bottom the background color
     * @param top the foreground color
     * @param blendAlpha fraction of the top color's alpha to use (0.0-1.0)
     * @return the blended composite color
     */
    public static int blendColors(int bottom, int top, float blendAlpha) {
        // Math.round keeps half-alpha factors symmetric. For example, top alpha 200 with
        // blendAlpha 0.5 gives 100. A factor outside 0.0-1.0 yields an alpha outside 0-255, which
        // setAlphaComponent rejects.
        int blendAlphaInt = Math.round(Color.alpha(top) * blendAlpha);
        int topWithBlendAlpha = ColorUtils.setAlphaComponent(top, blendAlphaInt);
        return compositeColor(bottom, topWithBlendAlpha);
    }

    /**
     * Resolves a color from the current theme attribute, with a fallback.
     *
     * @param context themed context
     * @param attrResId color attribute resource ID (e.g. {@code R.attr.accent})
     * @param defaultColor ARGB fallback returned when the attribute is absent
     * @return the resolved ARGB color
     */
    public static int resolveColor(Context context, int attrResId, int defaultColor) {
        TypedValue typedValue = ThemeResolver.resolveAttr(context, attrResId);
        // A null value means the attribute is not defined in the theme, so the fallback is used.
        if (typedValue != null) {
            return getColorFromValue(context, typedValue);
        }
        return defaultColor;
    }

    /**
     * Resolves a color from the current theme attribute resource ID, by name.
     *
     * @param context themed context
     * @param attrResId color attr resource ID (e.g. {@code R.attr.accent})
     * @param colorName name passed to the attribute lookup
     * @return the resolved ARGB color
     */
    public static int resolveColorByName(Context context, int attrResId, String colorName) {
        TypedValue typedValue = ThemeResolver.resolveAttrByName(context, attrResId, colorName);
        // There is no fallback here. The looked-up value is read as is.
        return getColorFromValue(context, typedValue);
    }

    /**
     * Resolves a color attribute for the given view.
     *
     * @param view the view whose context to use
     * @param attrResId the color attribute resource ID
     * @return the resolved ARGB color
     */
    public static int resolveViewColor(View view, int attrResId) {
        TypedValue typedValue = ThemeResolver.resolveViewAttr(view, attrResId);
        return getColorFromValue(view.getContext(), typedValue);
    }

    /**
     * Resolves a color attribute for the given view, using a fallback if absent.
     *
     * @param view the view whose context to use
     * @param attrResId the color attribute resource ID
     * @param defaultColor the fallback ARGB color
     * @return the resolved ARGB color, or {@code defaultColor} when absent
     */
    public static int resolveViewColorOrDefault(View view, int attrResId, int defaultColor) {
        // This resolves against the view's context theme through resolveColor, not through
        // resolveViewAttr as resolveViewColor does.
        return resolveColor(view.getContext(), attrResId, defaultColor);
    }

    /**
     * Resolves a {@link ColorStateList} attribute, with a fallback ColorStateList.
     *
     * @param context themed context
     * @param attrResId the color attribute resource ID
     * @param defaultStateList the fallback ColorStateList
     * @return the resolved ColorStateList, or {@code defaultStateList} when absent
     */
    public static ColorStateList resolveColorStateListOr(Context context, int attrResId, ColorStateList defaultStateList) {
        TypedValue typedValue = ThemeResolver.resolveAttr(context, attrResId);
        ColorStateList result = typedValue != null ? getColorStateListFromValue(context, typedValue) : null;
        // Either an absent attribute or a null list from the resource lookup falls back to
        // defaultStateList.
        return result != null ? result : defaultStateList;
    }

    /**
     * Resolves a color state list from the current theme attribute.
     *
     * @param context themed context
     * @param attrResId color attribute resource ID (e.g. {@code R.attr.accent})
     * @return the resolved ColorStateList, or {@code null} if the attribute is absent
     *         or holds neither a resource nor a non-zero color
     */
    public static ColorStateList resolveColorStateList(Context context, int attrResId) {
        TypedValue typedValue = ThemeResolver.resolveAttr(context, attrResId);
        if (typedValue == null) {
            return null;
        }
        // A non-zero resourceId means the attribute references a color resource, such as a
        // selector, so that resource is loaded instead of the raw data.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColorStateList(context, typedValue.resourceId);
        }
        // Zero data counts as absent, so an inline fully transparent black (0x00000000) returns
        // null rather than a list.
        if (typedValue.data != 0) {
            return ColorStateList.valueOf(typedValue.data);
        }
        return null;
    }

    /**
     * Returns true if the given color has a relatively high luminance (i.e. appears light).
     *
     * @param color the color to check
     * @return true if luminance &gt; 0.5
     */
    public static boolean isLightColor(int color) {
        // Only the exact value 0 is excluded. calculateLuminance ignores alpha, so a light color
        // with zero alpha, such as 0x00FFFFFF, still counts as light.
        return color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * Resolves two color attributes and alpha-composites the foreground over the background.
     *
     * @param view the view whose context to use
     * @param backgroundAttr the background color attribute resource ID
     * @param foregroundAttr the foreground color attribute resource ID
     * @param alpha alpha multiplier for the foreground (0.0-1.0)
     * @return the composited color
     */
    public static int blendViewColors(View view, int backgroundAttr, int foregroundAttr, float alpha) {
        int backgroundColor = resolveViewColor(view, backgroundAttr);
        int foregroundColor = resolveViewColor(view, foregroundAttr);
        return blendColors(backgroundColor, foregroundColor, alpha);
    }

    /**
     * Prefers the referenced color resource. Otherwise data holds the inline ARGB value.
     */
    private static int getColorFromValue(Context context, TypedValue value) {
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    /**
     * Unlike resolveColorStateList, zero data here yields a single-state list of that color rather
     * than null.
     */
    private static ColorStateList getColorStateListFromValue(Context context, TypedValue value) {
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        }
        return ColorStateList.valueOf(value.data);
    }
}
