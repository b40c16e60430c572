// Stand-in for androidx.fragment.app.FragmentTransaction: a set of changes to a FragmentManager's
// fragments, run in order once committed; added to the back stack, it is undone by popBackStack.
package androidx.fragment.app;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();
    private final List<Runnable> undo = new ArrayList<>();
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    private FragmentTransaction op(Runnable op, Runnable undoOp) {
        ops.add(op);
        undo.add(0, undoOp);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(() -> manager.add(fragment, containerViewId, null, tag), () -> manager.remove(fragment));
    }

    /** Adds a fragment with no container: a DialogFragment then shows in its own dialog. */
    FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        List<Fragment> replaced = new ArrayList<>();
        return op(() -> {
            for (Fragment old : new ArrayList<>(manager.added)) {
                if (old.containerId == containerViewId) {
                    replaced.add(old);
                    manager.remove(old);
                }
            }
            manager.add(fragment, containerViewId, null, tag);
        }, () -> {
            manager.remove(fragment);
            for (Fragment old : replaced) manager.add(old, containerViewId, null, old.tag);
            replaced.clear();
        });
    }

    FragmentTransaction remove(Fragment fragment) {
        return op(() -> manager.remove(fragment), () -> manager.add(fragment, fragment.containerId, null, fragment.tag));
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(() -> setHidden(fragment, true), () -> setHidden(fragment, false));
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(() -> setHidden(fragment, false), () -> setHidden(fragment, true));
    }

    private static void setHidden(Fragment fragment, boolean hidden) {
        fragment.hidden = hidden;
        if (fragment.view != null) fragment.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * This stub ignores the name, while androidx records it on the back stack entry.
     */
    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    /** Queues the changes; they run on the main thread. Returns -1 (the code reads no back stack ids). */
    public int commit() {
        // In this stub a second commit queues the same changes again, while androidx throws
        // IllegalStateException when commit is called twice.
        List<Runnable> run = new ArrayList<>(ops);
        if (addToBackStack) {
            List<Runnable> undoAll = new ArrayList<>(undo);
            run.add(() -> manager.backStack.add(() -> undoAll.forEach(Runnable::run)));
        }
        manager.enqueue(run);
        return -1;
    }
}
