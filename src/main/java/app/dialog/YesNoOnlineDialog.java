package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks a question with up to three buttons whose labels the caller sets; a button with an empty
 * label is hidden. Set everything before showing. A button reports once, then closes the dialog.
 */
public class YesNoOnlineDialog extends BaseDialog {

    private String textDialog;
    private String textQuestion;
    private String textYes;
    private String textNo;
    private String textNeutral;
    private YesNoOnlineListener callback;

    public void showYesNoOnlineDialog(FragmentManager manager) {
        super.showDialog(manager, "YesNoOnlineDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The game waits for one of the answers (timers are restarted from them), so back presses
        // and outside taps do nothing.
        setCancelable(false);
        return inflateQuestion(inflater, container, textDialog, textQuestion, textYes, textNo, textNeutral);
    }

    @Override
    protected void onAnswer(int button) {
        if (callback == null)
            return;
        if (button == 0)
            callback.onYes();
        else if (button == 1)
            callback.onNo();
        else
            callback.onNeutral();
    }

    public void setTextDialog(String textDialog) {
        this.textDialog = textDialog;
    }

    public void setTextQuestion(String textQuestion) {
        this.textQuestion = textQuestion;
    }

    public void setTextYes(String textYes) {
        this.textYes = textYes;
    }

    public void setTextNo(String textNo) {
        this.textNo = textNo;
    }

    public void setTextNeutral(String textNeutral) {
        this.textNeutral = textNeutral;
    }

    public void setmCallback(YesNoOnlineListener callback) {
        this.callback = callback;
    }

    public interface YesNoOnlineListener {
        void onYes();
        void onNo();
        void onNeutral();
    }
}
