// Stand-in for Material Components' MaterialAttributes (an AAR, not served): theme attribute lookups.
package resolver;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public final class ThemeResolver {
    private ThemeResolver() {}

    /** The value of attribute attrResId in the context's theme, or null when the theme does not set it. */
    public static TypedValue resolveAttr(Context context, int attrResId) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(attrResId, typedValue, true) ? typedValue : null;
    }

    /** Like resolveAttr, but a missing attribute is an error that names the component asking for it. */
    public static TypedValue resolveAttrByName(Context context, int attrResId, String componentName) {
        TypedValue typedValue = resolveAttr(context, attrResId);
        if (typedValue == null) {
            throw new IllegalArgumentException(componentName + " requires a value for the "
                    + context.getResources().getResourceName(attrResId) + " attribute to be set in the app theme.");
        }
        return typedValue;
    }

    /** resolveAttrByName in the view's context, named after the view's class. */
    public static TypedValue resolveViewAttr(View view, int attrResId) {
        return resolveAttrByName(view.getContext(), attrResId, view.getClass().getCanonicalName());
    }
}
