package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks a question with fixed Yes and No buttons. The texts and the callback are read when the view
 * is built, so set them before showing. A button reports once, then closes the dialog.
 */
public class YesNoDialog extends BaseDialog {

    private String textDialog;
    private String textQuestion;
    private YesNoListener callback;

    public void showYesNoDialog(FragmentManager manager) {
        super.showDialog(manager, "YesNoDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller waits for one of the answers, so back presses and outside taps do nothing.
        setCancelable(false);
        return inflateQuestion(inflater, container, textDialog, textQuestion, "Yes", "No");
    }

    @Override
    protected void onAnswer(int button) {
        if (callback == null)
            return;
        if (button == 0)
            callback.onYes();
        else
            callback.onNo();
    }

    public void setTextDialog(String textDialog) {
        this.textDialog = textDialog;
    }

    public void setTextQuestion(String textQuestion) {
        this.textQuestion = textQuestion;
    }

    public void setmCallback(YesNoListener callback) {
        this.callback = callback;
    }

    public interface YesNoListener {
        void onYes();
        void onNo();
    }
}
