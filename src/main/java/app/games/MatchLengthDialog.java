package app.games;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvimex.itavli.Controllers.itavliSegControl;

/**
 * Popup dialog for selecting the match length or the winning score
 */
public class MatchLengthDialog extends DialogFragment {
    private itavliSegControl matchLengthControl;
    private itavliSegControl winningScoreControl;
    private ScoreSelectionListener listener;

    /**
     * This flag is read in onCreateView to pick the title and visible control, so it must be set
     * before the dialog is shown. The OK button reads it again at click time.
     */
    public boolean isWinningScoreMode = false;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the dialog has no title
        // bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(res.LayoutIds.matchLengthDialog, container);

        TextView titleView = (TextView) view.findViewById(res.ViewIds.dialogTitle);
        if (isWinningScoreMode) {
            titleView.setText("Select the Winning Score");
        } else {
            titleView.setText("Select the Match Length");
        }


        // Get the itavli seg controls for match length and winning score
        winningScoreControl = (itavliSegControl) view.findViewById(res.ViewIds.winningScoreControl);
        matchLengthControl = (itavliSegControl) view.findViewById(res.ViewIds.matchLengthControl);

        // Show only the appropriate control based on the mode
        if (isWinningScoreMode) {
            winningScoreControl.setVisibility(View.VISIBLE);
            matchLengthControl.setVisibility(View.GONE);
        } else {
            winningScoreControl.setVisibility(View.GONE);
            matchLengthControl.setVisibility(View.VISIBLE);
        }


        // Add on click listener to the OK button
        LinearLayout button = (LinearLayout) view.findViewById(res.ViewIds.okButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The reported value comes from whichever control is visible in the current mode.
                // The dialog dismisses even when no listener is set.
                if (listener != null) {
                    // Pass the appropriate value based on the mode
                    if (isWinningScoreMode) {
                        listener.onScoreSelected(winningScoreControl.getActiveValue());
                    } else {
                        listener.onScoreSelected(matchLengthControl.getActiveValue());
                    }
                }
                dismiss();
            }
        });

        // Add on click listener to the CANCEL button
        button = (LinearLayout) view.findViewById(res.ViewIds.cancelButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        // Make the dialog window background transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    public void setCallback(ScoreSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Callback receiving the selected score
     */
    public interface ScoreSelectionListener {
        /**
         * This carries the winning score as well as the match length, depending on the mode.
         */
        public void onScoreSelected(int matchLength);
    }
}
