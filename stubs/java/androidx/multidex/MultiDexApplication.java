// Stand-in for androidx.multidex.MultiDexApplication: an Application; the JVM and current Android
// load every class without MultiDex, so nothing more is needed.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
