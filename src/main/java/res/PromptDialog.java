/*
 * Shows a fixed one-button prompt. The layout is inflated and the text view gets the app's name.
 * The yes button gets "OK" and closes the dialog. The title, no and third buttons get null text.
 */
package res;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;

import com.ixvimex.itavli.R;

/**
 * A fixed prompt: the app's name with an OK button that closes it. Nothing is set from outside.
 */
public class PromptDialog extends BaseDialog {

    public void display(FragmentManager manager) {
        // The tag "PromptDialog" is the name this dialog gets in the fragment manager that is
        // passed in.
        super.showDialog(manager, "PromptDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme id of 0 keeps the default theme while applying the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.question_dialog, container, false);
        showText(rootView, ViewIds.dialog_title, null);
        showText(rootView, ViewIds.dialog_text, getString(R.string.app_name));
        // The click listener goes on the view that showText returns for the yes button.
        showText(rootView, ViewIds.dialog_yes_button, "OK").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        showText(rootView, ViewIds.dialog_no_button, null);
        showText(rootView, ViewIds.dialog_third_button, null);
        clearWindowBackground();
        return rootView;
    }
}
