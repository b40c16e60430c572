/*
 * Opens WatchViewActivity with a recorded Portes game whose moves are built as JSON strings, and
 * drives the replay by advancing the paused main looper's clock. The first test presses back
 * partway through, which opens the menu. It then uses the menu's restart and checks the board once
 * the replay has run again. The second test lets a turn that moves one checker twice play out. It
 * checks the final point counts, the progress and that the screen finishes.
 */
package app.norlevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import app.game.GameSettings;
import app.game.GameType;
import app.norlevio.model.PathSnapshot;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.Stats.WatchViewActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ReplayGameTest {

    /**
     * Back pauses the replay under its menu; the menu's restart plays it again from its first
     * move, so it ends on the recorded position.
     */
    @Test
    public void restartFromTheMenuReplaysFromTheFirstMove() {
        WatchViewActivity screen = watch(new String[][] {{"3", ""}, {"1", "3,1"}, {"0", "0,3"}, {"0", "0,1"}, {"2", ""}});
        ReplayGame game = (ReplayGame) screen.game;

        // 2.5 seconds of replay run before back; progress staying at 3 through the next 5 seconds
        // shows the pause held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, game.getProgress());
        // Back opened the menu rather than closing the screen.
        assertFalse(screen.isFinishing());

        DialogFragment menu = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MenuWatchDialog");
        // The restart is the menu's declineButton, found by id in the dialog fragment's window.
        menu.getDialog().findViewById(ViewIds.declineButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        int[] counts = {0, 1, 0, 1};
        for (int point = 0; point < counts.length; point++) {
            assertEquals(counts[point], ((PathSnapshot) game.boardPresenter.points.get(point)).tags.size());
        }
        // A progress of 5 equals the number of recorded entries, so the restarted replay reached
        // the end.
        assertEquals(5, game.getProgress());
    }

    /** A turn that moves one checker twice replays to its recorded end and back to the root screen. */
    @Test
    public void aCheckerMovedTwiceInATurnReplaysToTheEnd() {
        // This is the same record as in the first test, except that the last move is 3,4, which
        // continues the checker that 0,3 moved.
        WatchViewActivity screen = watch(new String[][] {{"3", ""}, {"1", "3,1"}, {"0", "0,3"}, {"0", "3,4"}, {"2", ""}});
        ReplayGame game = (ReplayGame) screen.game;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        int[] counts = {1, 0, 0, 0, 1};
        for (int point = 0; point < counts.length; point++) {
            assertEquals(counts[point], ((PathSnapshot) game.boardPresenter.points.get(point)).tags.size());
        }
        assertEquals(5, game.getProgress());
        // Unlike the paused replay above, the screen is expected to finish once the record ends.
        assertTrue(screen.isFinishing());
    }

    /** Opens the replay of a recorded Portes game in which seat 0 moves first. */
    private static WatchViewActivity watch(String[][] recorded) {
        AppState.begin();
        // The game type is set on the settings singleton before the activity is built.
        GameSettings.getInstance().gameType = GameType.Portes;
        ArrayList<String> moves = new ArrayList<>();
        for (int i = 0; i < recorded.length; i++) {
            // Each entry becomes a JSON object with Type, Move and MoveGuid; for example, index 1
            // gives Type 1, Move "3,1" and MoveGuid "m1". The index keeps every guid distinct.
            moves.add("{\"Type\":" + recorded[i][0] + ",\"Move\":\"" + recorded[i][1] + "\",\"MoveGuid\":\"m" + i + "\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchViewActivity.class);
        intent.putExtra(WatchViewActivity.EXTRA_MOVES, moves);
        intent.putExtra(WatchViewActivity.EXTRA_PLAYER_NAME, "Anna");
        intent.putExtra(WatchViewActivity.EXTRA_CURRENT_PLAYER, 0);
        // setup creates, starts and resumes the activity, so the replay begins on the paused
        // looper's clock.
        return Robolectric.buildActivity(WatchViewActivity.class, intent).setup().get();
    }
}
