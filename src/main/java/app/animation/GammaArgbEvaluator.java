package app.animation;

import android.animation.TypeEvaluator;

import androidx.annotation.NonNull;

/**
 * Interpolates between two ARGB colors, blending the color channels in linear
 * space (gamma 2.2) and the alpha channel directly.
 */
public class GammaArgbEvaluator implements TypeEvaluator {
    /**
     * The evaluator keeps no state, so one shared instance can serve any number of animators at
     * once.
     */
    private static final GammaArgbEvaluator instance = new GammaArgbEvaluator();

    /**
     * @return the singleton instance
     */
    @NonNull
    public static GammaArgbEvaluator getInstance() {
        return instance;
    }

    /**
     * Each channel is masked to 0xFF after the shift, so colors with alpha of 0x80 or more
     * (negative ints) still decode correctly.
     */
    public Integer interpolate(float fraction, Integer startValue, Integer endValue) {
        // Does gamma correction with gamma value of 2.2
        // start color
        float startA = ((startValue >> 24) & 0xFF) / 255.0f;
        // Color channels are converted to linear light before blending. For example, 128 becomes
        // 0.502^2.2, which is about 0.22.
        float startR = (float) Math.pow(((startValue >> 16) & 0xFF) / 255.0f, 2.2);
        float startG = (float) Math.pow(((startValue >> 8) & 0xFF) / 255.0f, 2.2);
        float startB = (float) Math.pow((startValue & 0xFF) / 255.0f, 2.2);
        // end color
        float endA = ((endValue >> 24) & 0xFF) / 255.0f;
        float endR = (float) Math.pow(((endValue >> 16) & 0xFF) / 255.0f, 2.2);
        float endG = (float) Math.pow(((endValue >> 8) & 0xFF) / 255.0f, 2.2);
        float endB = (float) Math.pow((endValue & 0xFF) / 255.0f, 2.2);
        // compute the interpolated color in linear space
        float a = (startA + fraction * (endA - startA));
        // Blending black and white at fraction 0.5 gives 0.5 in linear space. Re-encoding gives
        // 0.5^(1/2.2), about 0.73, so the channel is 186 rather than 128.
        float r = (float) Math.pow(startR + fraction * (endR - startR), 1 / 2.2);
        float g = (float) Math.pow(startG + fraction * (endG - startG), 1 / 2.2);
        float b = (float) Math.pow(startB + fraction * (endB - startB), 1 / 2.2);
        // convert back to sRGB in the [0..255] range
        a *= 255.0f;
        r *= 255.0f;
        g *= 255.0f;
        b *= 255.0f;

        // With fraction in 0..1 each rounded channel stays within 0..255, so the shifted fields
        // never overlap.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer or the cast throws ClassCastException.
        return interpolate(fraction, (Integer)startValue, (Integer)endValue);
    }
}
