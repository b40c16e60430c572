/*
 * Pairs a FlyingImageView with the rectangle whose top-left corner startAnimation places that view
 * at.
 */
package app.norlevio.model;

import android.graphics.RectF;

public class AnimationTarget {
    public FlyingImageView view;

    public RectF bounds;

    public AnimationTarget(FlyingImageView v, RectF rect) {
        this.view   = v;
        this.bounds = rect;
    }
}
