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
        View rootView = inflater.inflate(LayoutIds.question_dialog, container, false);
        showText(rootView, ViewIds.dialog_title, textDialog);
        showText(rootView, ViewIds.dialog_text, textQuestion);
        showText(rootView, ViewIds.dialog_yes_button, textYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onYes();
                callback = null;
                dismiss();
            }
        });
        showText(rootView, ViewIds.dialog_no_button, textNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onNo();
                callback = null;
                dismiss();
            }
        });
        showText(rootView, ViewIds.dialog_third_button, "Cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback = null;
                dismiss();
            }
        });
        clearWindowBackground();
        return rootView;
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
