/*
 * Builds its view from its own layout instead of BaseDialog's question layout. The title and text
 * fields are read only in onCreateView, so calling the setters after the view exists leaves the
 * shown text unchanged. The close button's click dismisses the dialog.
 */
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
 * Shows the rules of a game: a title and a scrollable text, with a Close button. Set both texts
 * before showing.
 */
public class InstructionDialog extends BaseDialog {

    private String title;
    private String mainText;

    public void showInstructionDialog(FragmentManager manager) {
        super.showDialog(manager, "InstructionDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the window's own title bar, since the layout has its own title
        // view.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        View rootView = inflater.inflate(LayoutIds.instruction_dialog, container, false);
        showText(rootView, ViewIds.dialog_title, title);
        showText(rootView, ViewIds.dialog_text, mainText);
        rootView.findViewById(ViewIds.dialog_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        clearWindowBackground();
        return rootView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }
}
