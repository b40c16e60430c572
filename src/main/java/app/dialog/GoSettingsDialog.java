package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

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
        return inflateQuestion(inflater, container, null, message, "Settings", "Close");
    }

    /**
     * Close (button 1) reports nothing.
     */
    @Override
    protected void onAnswer(int button) {
        if (button == 0 && callback != null)
            callback.onGoSettings();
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
