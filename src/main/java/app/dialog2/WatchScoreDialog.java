/*
 * A score dialog variant that inflates its own layout and leaves the share layout and new game
 * button unbound.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import res.LayoutIds;

public class WatchScoreDialog extends ScoreDialog {

    public WatchScoreDialog() {
    }

    public WatchScoreDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutResId() {
        return LayoutIds.scoreWatchDialog;
    }

    @Override
    protected void bindFacebookLayout(View v) {
        // facebook layout is not bound here
    }

    @Override
    protected void bindNewGameButton(View v) {
        // new game button is not bound here
    }

    @Override
    public void showDialog(FragmentManager fm) {
        super.showDialog(fm, "ScoreWatchDialog");
    }
}
