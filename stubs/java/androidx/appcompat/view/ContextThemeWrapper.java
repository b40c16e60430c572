// Stand-in for androidx.appcompat.view.ContextThemeWrapper: a context with the given theme, done by
// the platform's android.view.ContextThemeWrapper.
package androidx.appcompat.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
