package animation;

import android.content.ContentResolver;
import android.provider.Settings;

import androidx.annotation.VisibleForTesting;

public class AnimatorScale {
    private static float durationScale = 1.0f;

    @VisibleForTesting
    public static void setDefaultSystemAnimatorDurationScale(float scale) {
        durationScale = scale;
    }

    /**
     * Reads the global animator duration setting through the given resolver, returning the default
     * scale (1.0 unless set for testing) when the setting is absent.
     */
    public float getAnimatorDurationScale(ContentResolver contentResolver) {
        return Settings.Global.getFloat(contentResolver, "animator_duration_scale", durationScale);
    }
}
