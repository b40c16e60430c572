/*
 * Sets the score dialog's winner line, player names, scores and button text through setters before
 * showing it. It then reads the winner, names and scores back from the text views of the shown
 * window.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ScoreDialogTest {

    @Test
    public void showsBothPlayersScores() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ScoreDialog dialog = new ScoreDialog(activity);
        dialog.setAnnounceWinnerText("Anna wins");
        dialog.setPlayerText1("Anna");
        dialog.setPlayerText2("Nikos");
        dialog.setScoreText1("3");
        dialog.setScoreText2("1");
        dialog.setNewGameBtnText("Next game");
        // The values are applied when the fragment builds its view during the idle below, not at
        // the moment the setters are called.
        dialog.showDialog(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        Dialog window = dialog.getDialog();
        assertEquals("Anna wins", text(window, ViewIds.winnerText));
        assertEquals("Anna 3", text(window, ViewIds.player1Text) + " " + text(window, ViewIds.score1Text));
        assertEquals("Nikos 1", text(window, ViewIds.player2Text) + " " + text(window, ViewIds.score2Text));
    }

    /**
     * If an id is missing, findViewById returns null and this fails with a NullPointerException
     * rather than an assertion message.
     */
    private static String text(Dialog window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }
}
