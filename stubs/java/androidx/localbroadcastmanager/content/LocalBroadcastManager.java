// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager: broadcasts inside the
// app. sendBroadcast hands the intent to every receiver whose filter matches it, on the main thread
// (after the call returns), unless the receiver is unregistered before then.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps receiver and filter pairs in one list; sendBroadcast gathers the matches under the list's
 * lock, then posts one main-thread task that calls each match still registered at that time.
 */
public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> registrations = new ArrayList<>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance for the application (a new application, as in a new test, gets a new one). */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Unlike the library, which keeps its first instance for the whole process, this stub
        // swaps in a new one whenever the application context differs.
        if (instance == null || instance.appContext != appContext) {
            instance = new LocalBroadcastManager(appContext);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Object[] {receiver, filter});
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            registrations.removeIf(registration -> registration[0] == receiver);
        }
    }

    public boolean sendBroadcast(Intent intent) {
        final List<Object[]> matching = new ArrayList<>();
        synchronized (registrations) {
            for (Object[] registration : registrations) {
                IntentFilter filter = (IntentFilter) registration[1];
                if (filter.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    matching.add(registration);
                }
            }
        }
        if (matching.isEmpty()) return false;
        mainHandler.post(() -> {
            for (Object[] registration : matching) {
                boolean registered;
                synchronized (registrations) {
                    registered = registrations.contains(registration);
                }
                if (registered) ((BroadcastReceiver) registration[0]).onReceive(appContext, intent);
            }
        });
        return true;
    }
}
