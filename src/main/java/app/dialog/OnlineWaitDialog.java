package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import res.LayoutIds;
import res.ViewIds;

/**
 * A wait indicator with a description and no buttons; only code closes it. Set the description
 * before showing. One instance may be shown again after it was closed, and dismiss() may be
 * called when it is not showing.
 */
public class OnlineWaitDialog extends BaseDialog {

    private String description;
    private boolean showing;

    public void showOnlineWaitDialog(FragmentManager manager) {
        showing = true;
        super.showDialog(manager, "OnlineWaitDialog");
    }

    @Override
    public void dismiss() {
        // Nothing to close when it was never shown or is already closed.
        if (showing) {
            showing = false;
            super.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.wait_dialog, container, false);
        showText(rootView, ViewIds.dialog_text, description);
        clearWindowBackground();
        setCancelable(false);
        return rootView;
    }

    public void setTextDescription(String description) {
        this.description = description;
    }
}
