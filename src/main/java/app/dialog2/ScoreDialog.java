/*
 * A score dialog that shows a winner line, two player names and scores, an optional share layout
 * and new game and continue buttons, forwarding taps to a Listener. The texts and the share flag
 * are set through setters before the dialog is shown. They are written to the saved state and read
 * back in onCreate, so a re-created dialog shows the same content. onCreateView reads them once,
 * so setter calls after the view exists do not change what is shown. Subclasses can swap the
 * layout and skip the share and new game bindings through the protected hooks.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;
import res.LayoutIds;
import res.ViewIds;

public class ScoreDialog extends BaseDialog {
    // instance fields
    private Context context;
    private Listener listener;
    private String player1Text;
	private String player2Text;
	private String winnerText;
	private String score1Text;
	private String score2Text;
	private String newGameText;
	/**
	 * This chooses whether the share layout is visible and clickable or is hidden with GONE.
	 */
	private boolean showFbLayout;

	/**
	 * The system re-creates a dialog fragment through this constructor after a state restore.
	 */
	public ScoreDialog() {
	}

	public ScoreDialog(Context context) {
		this.context = context;
	}

	/**
	 * Subclasses override this to inflate a different layout with the same view ids.
	 */
	protected int layoutResId() {
		return LayoutIds.scoreDialog;
	}

	protected void bindFacebookLayout(View v) {
	    LinearLayout facebookLay = v.findViewById(ViewIds.facebookLayout);
	    // The null check lets layouts without this view skip the binding.
	    if (facebookLay != null) {
	        if (showFbLayout) {
	            facebookLay.setVisibility(View.VISIBLE);
	            facebookLay.setOnClickListener(view -> {
	                if (listener != null) {
	                    listener.onFacebookClick();
	                }
	            });
	        } else {
	            facebookLay.setVisibility(View.GONE);
	        }
	    }
	}

	protected void bindNewGameButton(View v) {
	    Button newGameBtn = v.findViewById(ViewIds.newGameButton);
	        // There is no null check here, so the inflated layout must contain the new game button
	        // unless a subclass overrides this method.
	        newGameBtn.setText(newGameText);
	        newGameBtn.setOnClickListener(view -> {
	            if (listener != null) {
	                listener.onNewGame();
	            }
	        });
        // This adds a black shadow with radius 9, offset 1 across and 3 down.
        newGameBtn.setShadowLayer(9, 1, 3, Color.BLACK);
	}


    public void showDialog(FragmentManager fm) {
        super.showDialog(fm, "ScoreDialog");
    }


    // dialog without a title bar
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                 0);
        // The listener is not part of the saved state, so after a re-creation it stays null until
        // setmCallback is called again.
        if (savedInstanceState != null) {
            winnerText = savedInstanceState.getString("winnerText");
            newGameText = savedInstanceState.getString("newGameText");
            player1Text = savedInstanceState.getString("player1Text");
            player2Text = savedInstanceState.getString("player2Text");
            score1Text = savedInstanceState.getString("score1Text");
            score2Text = savedInstanceState.getString("score2Text");
            showFbLayout = savedInstanceState.getBoolean("showFbLayout");
        }
    } // end onCreate

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key must match the one read in onCreate, or the restored field comes back null (or
        // false for the flag).
        outState.putString("winnerText", winnerText);
        outState.putString("newGameText", newGameText);
        outState.putString("player1Text", player1Text);
        outState.putString("player2Text", player2Text);
        outState.putString("score1Text", score1Text);
        outState.putString("score2Text", score2Text);
        outState.putBoolean("showFbLayout", showFbLayout);
    }

    // creates and returns the view for the fragment

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(layoutResId(), container);

        
        TextView title = (TextView) v.findViewById(ViewIds.winnerText);
		title.setText(winnerText);

		TextView player1Title = (TextView) v.findViewById(ViewIds.player1Text);
		player1Title.setText(player1Text);

		TextView player2Title = (TextView) v.findViewById(ViewIds.player2Text);
		player2Title.setText(player2Text);

		TextView player1Score = (TextView) v.findViewById(ViewIds.score1Text);
		player1Score.setText(score1Text);

		TextView player2Score = (TextView) v.findViewById(ViewIds.score2Text);
		player2Score.setText(score2Text);

		bindFacebookLayout(v);
		bindNewGameButton(v);

		Button button = (Button) v.findViewById(ViewIds.continueButton);
		// The continue button is optional; a layout without it simply gets no handler.
		if (button != null) {
		    button.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		            if (listener != null) {
		                listener.onContinue();
		            }
		        }
		    });
        button.setShadowLayer(9, 1, 3, Color.BLACK);
		}

		// Back presses and outside touches do not close the dialog while a listener is set.
		setCancelable(listener == null);

		// The transparent window background leaves only the layout's own shape visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return v;

    }

    public void setAnnounceWinnerText(String winnerText) {
    	this.winnerText = winnerText;
    }

    public void setNewGameBtnText(String newGameText) {
    	this.newGameText = newGameText;
    }
    
    public void setPlayerText1(String text) {
    	this.player1Text = text;
    }
    
    public void setPlayerText2(String text) {
    	this.player2Text = text;
    }
    
    public void setScoreText1(String text) {
    	this.score1Text = text;
    }
    
    public void setScoreText2(String text) {
    	this.score2Text = text;
    }

	public void setShowFBLayout(boolean show) {
		this.showFbLayout = show;
	}

	/**
	 * The listener must be set before onCreateView, because it also decides there whether the
	 * dialog is cancelable.
	 */
	public void setmCallback(Listener listener){
		this.listener = listener;
	}

	public interface Listener {
		void onFacebookClick();
		void onContinue();
		void onNewGame();
	}
} // end class
