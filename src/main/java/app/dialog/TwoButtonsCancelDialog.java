/*
 * Hands its four texts and the fixed Cancel label to BaseDialog's inflateQuestion, which reports
 * the pressed button to onAnswer by its index. onAnswer turns indices 0 and 1 into onYes and onNo
 * on the listener. The callback is read only when a button is pressed, while the texts are read
 * when the view is built.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks a question with two labelled choices and a Cancel button that closes the dialog without
 * reporting anything. Set the texts and callback before showing.
 */
public class TwoButtonsCancelDialog extends BaseDialog {

    private String textDialog;
    private String textQuestion;
    private String textYes;
    private String textNo;
    private TwoButtonsListener callback;

    public void showTwoButtonsCancelDialog(FragmentManager manager) {
        super.showDialog(manager, "TwoButtonsCancelDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the labels sets the indices onAnswer relies on: textYes is 0, textNo is 1
        // and Cancel is 2.
        return inflateQuestion(inflater, container, textDialog, textQuestion, textYes, textNo, "Cancel");
    }

    /**
     * Cancel (button 2) reports nothing.
     */
    @Override
    protected void onAnswer(int button) {
        // With no callback set, no button reports anything.
        if (callback == null)
            return;
        // Any index other than 0 or 1, such as Cancel's 2, fails both tests and so calls neither
        // method.
        if (button == 0)
            callback.onYes();
        else if (button == 1)
            callback.onNo();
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

    public void setmCallback(TwoButtonsListener callback) {
        this.callback = callback;
    }

    public interface TwoButtonsListener {
        void onYes();
        void onNo();
    }
}
