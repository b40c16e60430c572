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
 * Shows a message with a Settings button, which reports to the callback so the caller can open the
 * settings, and a Close button. Set the message and callback before showing.
 */
public class GoSettingsDialog extends BaseDialog {

    private String message;
    private GoSettingsListener callback;

    public void showGoSettingsDialog(FragmentManager manager) {
        super.showDialog(manager, "GoSettingsDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.question_dialog, container, false);
        showText(rootView, ViewIds.dialog_title, null);
        showText(rootView, ViewIds.dialog_text, message);
        showText(rootView, ViewIds.dialog_yes_button, "Settings").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onGoSettings();
                callback = null;
                dismiss();
            }
        });
        showText(rootView, ViewIds.dialog_no_button, "Close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        showText(rootView, ViewIds.dialog_third_button, null);
        clearWindowBackground();
        return rootView;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setmCallback(GoSettingsListener callback) {
        this.callback = callback;
    }

    public interface GoSettingsListener {
        void onGoSettings();
    }
}
