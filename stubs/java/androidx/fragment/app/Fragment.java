// Stand-in for androidx.fragment.app.Fragment: a part of an activity's screen with its own lifecycle.
// Its FragmentManager moves it through the states of its host; the callbacks the code overrides are
// called on the way, and its view is put into its container (or into its dialog, see DialogFragment).
package androidx.fragment.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /**
     * This stub has five states only, so it never calls onAttach, onActivityCreated or onDetach,
     * unlike androidx, which calls them on the way.
     */
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int state = INITIALIZING;
    FragmentManager fragmentManager;
    FragmentManager childFragmentManager;
    int containerId;
    ViewGroup container;
    String tag;
    boolean hidden;
    /**
     * This holds only the Bundle from onSaveInstanceState. Unlike androidx, which also saves and
     * restores the view hierarchy state and child fragments, this stub restores neither.
     */
    Bundle savedState;
    View view;
    private Bundle arguments;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return fragmentManager == null ? null : fragmentManager.getActivity();
    }

    public final boolean isAdded() {
        return fragmentManager != null;
    }

    public final Resources getResources() {
        if (getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return getActivity().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final View getView() {
        return view;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(null, this);
            childFragmentManager.dispatch(state);
        }
        return childFragmentManager;
    }

    /** Starts an activity through the host; its result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        getActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Steps up or down to the target state; children follow on the way up, and go first on the way down. */
    void moveToState(int target) {
        while (state < target) {
            if (state == INITIALIZING) onCreate(savedState);
            else if (state == CREATED) createView();
            else if (state == VIEW_CREATED) { onStart(); started(true); }
            else onResume();
            state++;
            if (childFragmentManager != null) childFragmentManager.dispatch(state);
        }
        while (state > target) {
            state--;
            if (childFragmentManager != null) childFragmentManager.dispatch(state);
            if (state == STARTED) onPause();
            else if (state == VIEW_CREATED) { onStop(); started(false); }
            else if (state == CREATED) destroyView();
            else { onDestroy(); savedState = null; }
        }
    }

    private void createView() {
        if (container == null && containerId != 0) {
            container = fragmentManager.findContainer(containerId);
        }
        LayoutInflater inflater = layoutInflater();
        view = onCreateView(inflater, container, savedState);
        if (view != null) {
            if (container != null) container.addView(view);
            if (hidden) view.setVisibility(View.GONE);
            viewCreated();
            onViewCreated(view, savedState);
        }
    }

    private void destroyView() {
        onDestroyView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        viewDestroyed();
    }

    LayoutInflater layoutInflater() {
        return LayoutInflater.from(getActivity());
    }

    void viewCreated() {
    }

    void started(boolean started) {
    }

    void viewDestroyed() {
    }
}
