/*
 * Exposes a drawable's alpha as an Integer-typed Property through one shared instance; get and set
 * cast their target to Drawable and pass straight through to its own alpha accessors.
 */
package app.animation;

import android.graphics.drawable.Drawable;
import android.util.Property;

import java.util.WeakHashMap;

public class DrawableAlphaProperty extends Property {

    public static final Property DRAWABLE_ALPHA = new DrawableAlphaProperty();

    private final WeakHashMap cache = new WeakHashMap();

    private DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    public Integer getDrawableAlpha(Drawable drawable) {
        return drawable.getAlpha();
    }

    /**
     * Drawable alpha uses the 0 to 255 range; a null value throws on unboxing.
     */
    public void setDrawableAlpha(Drawable drawable, Integer value) {
        drawable.setAlpha(value);
    }

    @Override
    public Object get(Object object) {
        return getDrawableAlpha((Drawable) object);
    }

    @Override
    public void set(Object object, Object value) {
        setDrawableAlpha((Drawable) object, (Integer) value);
    }

}
