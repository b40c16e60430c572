package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import res.LayoutIds;
import res.ViewIds;

/**
 * Base of the app's dialogs. Each subclass shows itself through its own showXxx(FragmentManager)
 * method, which passes the tag it is known by.
 */
public class BaseDialog extends DialogFragment {

    private boolean answered;

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /**
     * Sets the text of a text view or button, and hides the view when the text is null or empty.
     */
    protected static TextView showText(View rootView, int viewId, String text) {
        TextView view = (TextView) rootView.findViewById(viewId);
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Lets the layout's own background show instead of the default dialog frame.
     */
    protected void clearWindowBackground() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The question layout: a title, a text and up to three buttons; a missing or empty label hides
     * its button. Any button closes the dialog, and the first one tapped is reported to onAnswer.
     */
    protected View inflateQuestion(LayoutInflater inflater, ViewGroup container, String title, String text,
                                   String... labels) {
        View rootView = inflater.inflate(LayoutIds.question_dialog, container, false);
        showText(rootView, ViewIds.dialog_title, title);
        showText(rootView, ViewIds.dialog_text, text);
        int[] buttons = {ViewIds.dialog_yes_button, ViewIds.dialog_no_button, ViewIds.dialog_third_button};
        for (int i = 0; i < buttons.length; i++) {
            final int button = i;
            showText(rootView, buttons[i], i < labels.length ? labels[i] : null).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!answered) {
                        answered = true;
                        onAnswer(button);
                    }
                    dismiss();
                }
            });
        }
        clearWindowBackground();
        return rootView;
    }

    /**
     * The button (0, 1 or 2) tapped in a question built by inflateQuestion.
     */
    protected void onAnswer(int button) {
    }
}
