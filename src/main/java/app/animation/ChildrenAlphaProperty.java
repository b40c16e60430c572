/*
 * Wraps the children-alpha helpers as a Float-typed Property with one shared instance, for use
 * where a Property is expected, such as property animation; get and set cast their target to
 * ViewGroup and delegate to the typed helpers.
 */
package app.animation;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import res.ViewIds;

/**
 * Applies one alpha value to all children of a view group; the current value
 * is kept as a tag on the group.
 */
public class ChildrenAlphaProperty extends Property {

    public static final Property CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    /**
     * Returns 1.0f, fully opaque, when no value has been stored on the group yet.
     */
    public Float getChildrenAlpha(ViewGroup view) {
        Float alpha = (Float) view.getTag(ViewIds.children_alpha_tag);
        if (alpha != null)
            return alpha;
        return 1.0f;
    }

    public void setChildrenAlpha(ViewGroup view, Float alpha) {
        // Unboxing here throws NullPointerException for a null value, before the tag is written.
        float value = alpha;
        view.setTag(ViewIds.children_alpha_tag, alpha);
        // Only children present now are changed; children added later keep their own alpha.
        final int innerViewCount = view.getChildCount();
        for (int index = 0; index < innerViewCount; index++) {
            View innerView = view.getChildAt(index);
            innerView.setAlpha(value);
        }
    }

    @Override
    public Object get(Object object) {
        return getChildrenAlpha((ViewGroup) object);
    }

    @Override
    public void set(Object object, Object value) {
        setChildrenAlpha((ViewGroup) object, (Float) value);
    }
}
