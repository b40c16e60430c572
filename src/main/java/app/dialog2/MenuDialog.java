/*
 * Shows the in-game menu of restart, quit, undo, chat, rules and bet buttons, each reporting one
 * MenuCallback method and then dismissing. Setters choose which of restart, undo, chat and bet
 * respond, plus the labels and bet amounts, and must run before onCreateView, which reads the
 * fields once. Undo, chat and bet labels turn black when their action is disabled. A background
 * bitmap is decoded after the view is returned and dropped again in onDestroy.
 */
package app.dialog2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import com.ixvimex.itavli.RTextView;

public class MenuDialog extends BaseDialog {
    
    private String restartLabel;
    private String quitLabel;

    /**
     * Each flag defaults to false, so an action stays inert unless its setter enables it before
     * the view is built.
     */
    private boolean restartEnabled;
    private boolean undoEnabled;
    private boolean chatEnabled;
    private boolean betEnabled;

    /**
     * Public and read only when building the view; shown beside the bet label, e.g. a raise of 5
     * and a lower of 3 give " + 5" and " - 3".
     */
    public int raiseAmount;
    public int lowerAmount;
    private String betValueText;

    /**
     * Cleared after the first button action, so any later tap in the same dialog reports nothing.
     */
    private MenuCallback callback;

    private Drawable background;

    private FrameLayout backgroundFrame;

    public void showMenu(FragmentManager manager) {
        super.showDialog(manager, "MenuDialog");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.menu_dialog, container);

        RTextView lowBetText = rootView.findViewById(ViewIds.bet_plus_text);
        RTextView highbetText = rootView.findViewById(ViewIds.bet_minus_text);

        Button restartBtn = (Button) rootView.findViewById(ViewIds.restart_button);
        // With restart disabled no listener is attached, so tapping the button does nothing in
        // this code.
        if (restartEnabled) {
            restartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onRestart();
                    // Nulling the callback makes a second tap before the dismissal finishes a
                    // no-op instead of a repeated report.
                    callback = null;
                    MenuDialog.this.dismiss();
                }
            });
        }

        Button quitBtn = (Button) rootView.findViewById(ViewIds.quit_button);
        // Quit and rules are always active; they have no enable flag.
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onQuit();
                callback = null;
                MenuDialog.this.dismiss();
            }
        });

        Button undoBtn = (Button) rootView.findViewById(ViewIds.undo_button);
        if (undoEnabled) {
            undoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onUndo();
                    callback = null;
                    MenuDialog.this.dismiss();
                }
            });
        }

        Button chatBtn = (Button) rootView.findViewById(ViewIds.chat_button);
        if (chatEnabled) {
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onChat();
                    callback = null;
                    MenuDialog.this.dismiss();
                }
            });
        }

        Button rulesBtn = (Button) rootView.findViewById(ViewIds.rules_button);
        rulesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onRules();
                callback = null;
                MenuDialog.this.dismiss();
            }
        });

        Button betBtn = (Button) rootView.findViewById(ViewIds.bet_button);
        if (betEnabled) {
            betBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onBet();
                    callback = null;
                    MenuDialog.this.dismiss();
                }
            });
        }

        // The restart and quit labels are set from fields; the quit label view keeps its layout
        // text when no quit label was set.
        TextView resLabel = (TextView) rootView.findViewById(ViewIds.restart_label);
        // With no restart label set, this clears whatever text the layout gave the view.
        resLabel.setText(restartLabel);

        TextView quitLabel = (TextView) rootView.findViewById(ViewIds.quit_label);
        if (this.quitLabel != null)
            quitLabel.setText(this.quitLabel);

        TextView chatLabel = (TextView) rootView.findViewById(ViewIds.chat_label);
        // Label color is the only visual cue here: white when enabled, black when not; the button
        // itself is never disabled in this code.
        if (chatEnabled)
            chatLabel.setTextColor(Color.WHITE);
        else
            chatLabel.setTextColor(Color.BLACK);

        TextView undoLabel = (TextView) rootView.findViewById(ViewIds.undo_label);
        if (undoEnabled)
            undoLabel.setTextColor(Color.WHITE);
        else
            undoLabel.setTextColor(Color.BLACK);

        TextView betLabel = (TextView) rootView.findViewById(ViewIds.bet_label);
        if (betEnabled) {
            betLabel.setTextColor(Color.WHITE);
            // The view bound to bet_minus_text shows the lower amount and the one bound to
            // bet_plus_text shows the raise amount.
            highbetText.setText(" - " + lowerAmount);
            lowBetText.setText(" + " + raiseAmount);
        } else {
            betLabel.setTextColor(Color.BLACK);
            // INVISIBLE hides the amounts but keeps their space, so the layout does not shift.
            highbetText.setVisibility(View.INVISIBLE);
            lowBetText.setVisibility(View.INVISIBLE);
        }

        TextView betValueLabel = (TextView) rootView.findViewById(ViewIds.bet_value_label);
        // Shown whether or not betting is enabled.
        betValueLabel.setText(betValueText);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back presses and outside touches do not close the menu; only its buttons do, and only
        // those given listeners.
        setCancelable(false);

        backgroundFrame = rootView.findViewById(ViewIds.background_frame);

        // The no-argument Handler posts to the current thread's looper, so the bitmap is decoded
        // on a later turn of that thread, after this method has returned the view.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Default options decode the full-size resource with no sampling.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.menu_background, options);
                background = new BitmapDrawable(getResources(), bitmap);
                if (background != null)
                    backgroundFrame.setBackground(background);
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the drawable and dropping the field leaves no reference from this dialog to
        // the decoded bitmap.
        backgroundFrame.setBackground(null);
        background = null;
    }

    /**
     * Like the other setters, this only stores a field; it takes effect the next time the view is
     * built.
     */
    public void setBetValueText(String betValueText) {
        this.betValueText = betValueText;
    }

    public void setEnableBet(boolean mEnableBet) {
        betEnabled = mEnableBet;
    }

    public void setEnableChat(boolean mEnableChat) {
        chatEnabled = mEnableChat;
    }

    public void setEnableRestart(boolean mEnableRestart) {
        restartEnabled = mEnableRestart;
    }

    public void setEnableUndo(boolean mEnableUndo) {
        undoEnabled = mEnableUndo;
    }

    public void setQuitGameButtonLabel(String mQuitLabel) {
        quitLabel = mQuitLabel;
    }

    public void setRestartButtonLabel(String mRestartLabel) {
        restartLabel = mRestartLabel;
    }

    /**
     * Replacing the callback also re-arms the menu after an action has cleared it.
     */
    public void setmCallback(MenuCallback callback) {
        this.callback = callback;
    }

    public interface MenuCallback {

        public void onRestart();
        public void onQuit();
        public void onUndo();
        public void onChat();
        public void onRules();
        public void onBet();

    }

}
