/*
 * Groups a drawing callback interface with a helper that opens an alpha layer.
 */
package app.graphics;

import android.graphics.Canvas;

public abstract class CanvasLayers {
    public interface CanvasPainter {
        void draw(Canvas canvas);
    }

    /**
     * Returns the save count; passing it to restoreToCount composites the layer.
     */
    public static int saveLayer(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }
}
