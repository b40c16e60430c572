// Stand-in for androidx.core's ContextCompat (an AAR, not served): the colour lookups, through the framework's own.
package androidx.core.content;

import android.content.Context;
import android.content.res.ColorStateList;

public final class ContextCompat {
    private ContextCompat() {}

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
