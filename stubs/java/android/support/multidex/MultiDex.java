// Stand-in for android.support.multidex.MultiDex: install has nothing to do, as the JVM and current
// Android load classes from every dex file by themselves.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
