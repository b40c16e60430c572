/*
 * An ImageView that keeps a separate int alpha, starting at 255. setOldAlpha stores a new value
 * and invalidates the view so it is redrawn. The three constructors only pass their arguments on
 * to ImageView.
 */
package com.ixvimex.itavli.GamePlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewWithAlpha extends ImageView {
    protected int oldAlpha = 255;

    public ImageViewWithAlpha(Context context) {
        super(context);
    }

    public int getOldAlpha() {
        return this.oldAlpha;
    }

    public void setOldAlpha(int alpha) {
        this.oldAlpha = alpha;
        invalidate();
    }

    public ImageViewWithAlpha(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewWithAlpha(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
