/*
 * Callback pair reporting when an animation on a given view starts and ends.
 */
package app.animation;

import android.view.View;

public interface AnimationListener {
    void onAnimationStart(View view);
    void onAnimationEnd(View view);
}
