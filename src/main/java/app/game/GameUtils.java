/*
 * Static helpers for view geometry and bitmap loading. makeRect builds a rectangle from a corner
 * and a size. getViewRect measures a view's bounds in layout or translated coordinates.
 * loadDrawable decodes a drawable by name and samples it more coarsely each time memory runs out.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;

import com.ixvimex.itavli.myApp;

public class GameUtils {

    /**
     * Takes a size, not a far corner: (10, 20, 30, 40) gives right 40 and bottom 60.
     */
    public static RectF makeRect(float left, float top, float width, float height) {
        RectF rect = new RectF();
        rect.left = left;
        rect.top = top;
        rect.bottom = top + height;
        rect.right = left + width;
        return rect;
    }

    public static Bitmap loadDrawable(String name) {
        Context context = myApp.getAppContext();

        int resId = context.getResources().getIdentifier(
                name,
                "drawable",
                context.getPackageName()
        );

        boolean decoded = false;
        // Starts at 2, which keeps half the width and height, about a quarter of the pixels; each
        // failure retries with 3, 4 and so on.
        int sampleSize = 2;
        Bitmap bitmap = null;

        // Retry with a larger sample size until the bitmap fits in memory
        while (!decoded) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = sampleSize;
                // Turning off scaling keeps density adjustment from enlarging the sampled result.
                options.inScaled = false;

                bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
                decoded = true;
            } catch (OutOfMemoryError ex) {
                sampleSize++;
                decoded = false;
            }
        }
        return bitmap;
    }

    public static RectF getViewRect(View view) {
        RectF rect = new RectF();
        float left;
        float top;

        // getLeft/getTop give the laid-out position, while getX/getY also include any translation
        // set on the view.
        if (!myApp.isScreenReady()) {
            left = view.getLeft();
            top = view.getTop();
        } else {
            left = view.getX();
            top = view.getY();
        }

        rect.set(
                left,
                top,
                left + view.getWidth(),
                top + view.getHeight()
        );

        return rect;
    }
}
