package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import res.LayoutIds;
import res.ViewIds;

/**
 * Lets the player choose which double to play after an acey-deucey roll: one button per die value
 * 1 to 6. The chosen value goes to the callback once, then the dialog closes.
 */
public class AceyDeuceyDialog extends BaseDialog {

    /**
     * Optional line shown above the choices; read when the view is built.
     */
    public String message;

    private AceyDeuceyListener callback;

    public void showAceyDeuceyDialog(FragmentManager manager) {
        super.showDialog(manager, "AceyDeuceyDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.acey_deucey_dialog, container, false);
        showText(rootView, ViewIds.dialog_text, message);
        LinearLayout choices = (LinearLayout) rootView.findViewById(ViewIds.dialog_choices);
        for (int die = 1; die <= 6; die++) {
            final int chosen = die;
            Button button = new Button(getActivity());
            button.setText(die + " - " + die);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onChoiceSelected(chosen);
                    callback = null;
                    dismiss();
                }
            });
            choices.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        clearWindowBackground();
        // The turn waits for the choice, so back presses and outside taps do nothing.
        setCancelable(false);
        return rootView;
    }

    public void setmCallback(AceyDeuceyListener callback) {
        this.callback = callback;
    }

    public interface AceyDeuceyListener {
        void onChoiceSelected(int die);
    }
}
