/*
 * Exposes an ImageView's image matrix as a Matrix-typed Property; each instance keeps its own
 * scratch matrix for reads.
 */
package app.animation;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public class ImageMatrixProperty extends Property {

    private final Matrix matrix = new Matrix();

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    /**
     * Copies into the one reused field, so a returned matrix is overwritten by the next get on
     * this instance; callers must copy it to keep it.
     */
    public Matrix getImageMatrix(ImageView view) {
        matrix.set(view.getImageMatrix());
        return matrix;
    }

    public void setImageMatrix(ImageView view, Matrix matrix) {
        view.setImageMatrix(matrix);
    }

    @Override
    public Object get(Object object) {
        return getImageMatrix((ImageView) object);
    }

    @Override
    public void set(Object object, Object value) {
        setImageMatrix((ImageView) object, (Matrix) value);
    }

}
