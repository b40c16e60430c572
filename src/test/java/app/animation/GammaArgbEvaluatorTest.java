package app.animation;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GammaArgbEvaluatorTest {

    @Test
    public void blendsTwoColoursInLinearLightAndAlphaStraight() {
        ValueAnimator animator = ValueAnimator.ofObject(GammaArgbEvaluator.getInstance(), 0xFF000000, 0xFFFFFFFF);
        animator.setCurrentFraction(0.5f);
        // Half way in linear light is 0.5^(1/2.2) = 0.73 of full in sRGB, not 0x80.
        assertEquals(0xFFBABABA, animator.getAnimatedValue());

        // Opaque red to transparent blue: alpha moves straight, the channels through linear light.
        assertEquals(0xBFE00088, GammaArgbEvaluator.getInstance().evaluate(0.25f, 0xFFFF0000, 0x000000FF));
        assertEquals(0x80FF8000, GammaArgbEvaluator.getInstance().evaluate(0f, 0x80FF8000, 0x00000000));
    }
}
