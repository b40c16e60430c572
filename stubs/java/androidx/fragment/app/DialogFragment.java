// Stand-in for androidx.fragment.app.DialogFragment: a fragment that, when shown with show() (added
// with no container), makes a Dialog before its view is created and shows its view in it while
// started; embedded in a container it is a plain fragment and getDialog() is null.
package androidx.fragment.app;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class DialogFragment extends Fragment {
    public static final int STYLE_NO_TITLE = 1;

    private int style;
    private int theme;
    private boolean cancelable = true;
    private Dialog dialog;
    private FragmentManager shownIn;

    public DialogFragment() {
    }

    public void setStyle(int style, int theme) {
        this.style = style;
        this.theme = theme;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public void show(FragmentManager manager, String tag) {
        shownIn = manager;
        manager.beginTransaction().add(this, tag).commit();
    }

    /** Closes the dialog and removes the fragment from its manager, after a showing still queued. */
    public void dismiss() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        FragmentManager manager = fragmentManager != null ? fragmentManager : shownIn;
        if (manager != null) manager.beginTransaction().remove(this).commit();
    }

    @Override
    LayoutInflater layoutInflater() {
        if (containerId != 0 || container != null) return super.layoutInflater();
        dialog = new Dialog(getActivity(), theme);
        if (style == STYLE_NO_TITLE) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        // Closed by the user (back key, a touch outside): the fragment goes too.
        dialog.setOnDismissListener(d -> dismiss());
        return LayoutInflater.from(dialog.getContext());
    }

    @Override
    void viewCreated() {
        if (dialog != null) dialog.setContentView(view);
    }

    @Override
    void started(boolean started) {
        if (dialog == null) return;
        if (started) dialog.show();
        else dialog.hide();
    }

    @Override
    void viewDestroyed() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
