// Stand-in for androidx.fragment.app.FragmentManager: holds the fragments of an activity (or of a
// parent fragment) and keeps them in the state of their host. Transactions are queued by commit()
// and run on the main thread: from the main looper, or earlier when the host changes state.
// The back stack holds the undoing of each committed transaction that was added to it.
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    private static final String SAVED = "android:support:fragments";

    private final FragmentActivity activity;
    private final Fragment parent;
    final List<Fragment> added = new ArrayList<>();
    final List<Runnable> backStack = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = Fragment.INITIALIZING;
    private boolean scheduled;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            // This stub searches only added fragments, while androidx also finds a fragment that
            // was removed but is kept by a back stack entry.
            if (tag != null && tag.equals(added.get(i).tag)) return added.get(i);
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    /** Queues the undoing of the last transaction added to the back stack. */
    public void popBackStack() {
        enqueue(Collections.singletonList(() -> {
            if (!backStack.isEmpty()) backStack.remove(backStack.size() - 1).run();
        }));
    }

    FragmentActivity getActivity() {
        return parent == null ? activity : parent.getActivity();
    }

    ViewGroup findContainer(int id) {
        View found = parent == null ? activity.findViewById(id) : parent.view == null ? null : parent.view.findViewById(id);
        if (!(found instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id) + " for fragment container");
        }
        return (ViewGroup) found;
    }

    /**
     * This stub has no state-loss check: androidx throws IllegalStateException on a commit after
     * onSaveInstanceState, but here the commit is queued.
     */
    void enqueue(List<Runnable> ops) {
        synchronized (pending) {
            pending.addAll(ops);
            if (!scheduled) {
                scheduled = true;
                mainHandler.post(this::execPendingActions);
            }
        }
    }

    void execPendingActions() {
        while (true) {
            List<Runnable> ops;
            synchronized (pending) {
                scheduled = false;
                if (pending.isEmpty()) return;
                ops = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable op : ops) op.run();
        }
    }

    void add(Fragment fragment, int containerId, ViewGroup container, String tag) {
        fragment.fragmentManager = this;
        fragment.containerId = containerId;
        fragment.container = container;
        if (tag != null) fragment.tag = tag;
        // A fragment added twice is listed twice in this stub, while androidx throws
        // IllegalStateException for a fragment already added.
        added.add(fragment);
        fragment.moveToState(state);
    }

    void remove(Fragment fragment) {
        if (added.remove(fragment)) {
            fragment.moveToState(Fragment.INITIALIZING);
            fragment.fragmentManager = null;
        }
    }

    void dispatch(int newState) {
        execPendingActions();
        state = newState;
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.moveToState(newState);
        }
    }

    void saveState(Bundle outState) {
        // This stub does not save the back stack, unlike androidx, so after the activity is made
        // again getBackStackEntryCount gives 0.
        ArrayList<Bundle> saved = new ArrayList<>();
        for (Fragment fragment : added) {
            Bundle one = new Bundle();
            one.putString("class", fragment.getClass().getName());
            one.putInt("id", fragment.containerId);
            one.putString("tag", fragment.tag);
            one.putBoolean("hidden", fragment.hidden);
            one.putBundle("arguments", fragment.getArguments());
            Bundle fragmentState = new Bundle();
            fragment.onSaveInstanceState(fragmentState);
            one.putBundle("state", fragmentState);
            saved.add(one);
        }
        outState.putParcelableArrayList(SAVED, saved);
    }

    /** Makes again the fragments that saveState wrote, as the activity is made again. */
    void restoreState(Bundle savedInstanceState) {
        ArrayList<Bundle> saved = savedInstanceState == null ? null : savedInstanceState.getParcelableArrayList(SAVED);
        if (saved == null) return;
        for (Bundle one : saved) {
            Fragment fragment;
            try {
                fragment = (Fragment) Class.forName(one.getString("class"), true, activity.getClassLoader()).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to instantiate fragment " + one.getString("class"), e);
            }
            fragment.setArguments(one.getBundle("arguments"));
            fragment.savedState = one.getBundle("state");
            fragment.hidden = one.getBoolean("hidden");
            add(fragment, one.getInt("id"), null, one.getString("tag"));
        }
    }
}
