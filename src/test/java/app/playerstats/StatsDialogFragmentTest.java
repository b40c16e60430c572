package app.playerstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.strings.StringTable;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.rootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class StatsDialogFragmentTest {

    /**
     * The menu's statistics button replaces the menu with the leaderboard. Its requests stop at
     * myApp.toUrl's hidden charset, so the test hands the server's answer, and then a failure, to
     * the leaderboard, which is its own listener.
     */
    @Test
    public void leaderboardFillsFromAnAnswerAndShowsAFailure() {
        rootActivity root = menu();
        StatsDialogFragment board = openLeaderboard(root);

        try {
            root.findViewById(ViewIds.moreButton).performClick();
            fail();
        } catch (RuntimeException stop) {
            assertTrue(board.loading);
        }
        board.connectionFinished(0, "{\"Next\":1,\"Stats\":[{\"name\":\"Anna\",\"Points\":\"12.34\",\"PlayerID\":\"a\"},"
                + "{\"name\":\"Bob\",\"Points\":7.5,\"PlayerID\":\"b\"}]}");

        ListView list = root.findViewById(ViewIds.statsList);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anna", ((TextView) row.findViewById(ViewIds.rowName)).getText().toString());
        assertEquals("12.3", ((TextView) row.findViewById(ViewIds.rowStats)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.moreButton).getVisibility());
        assertFalse(board.loading);

        board.connectionFailed(0);
        assertEquals("There was an error, please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, root.findViewById(ViewIds.statsProgress).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * Refresh empties the list before its request; when that request fails the list is shown
     * again and laid out with its new, empty content.
     */
    @Test
    public void aFailedRefreshShowsTheEmptiedList() {
        rootActivity root = menu();
        StatsDialogFragment board = openLeaderboard(root);
        board.connectionFinished(0, "{\"Next\":0,\"Stats\":[{\"name\":\"Anna\",\"Points\":1,\"PlayerID\":\"a\"}]}");

        try {
            root.findViewById(ViewIds.refreshButton).performClick();
            fail();
        } catch (RuntimeException stop) {
            // myApp.toUrl
        }
        board.connectionFailed(0);

        ListView list = root.findViewById(ViewIds.statsList);
        list.layout(0, 0, 480, 800);
        assertEquals(0, list.getChildCount());
    }

    private static rootActivity menu() {
        AppState.begin();
        rootActivity root = Robolectric.buildActivity(rootActivity.class).create().start().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /** Taps the menu's statistics button and returns the leaderboard it shows. */
    private static StatsDialogFragment openLeaderboard(rootActivity root) {
        root.findViewById(ViewIds.menuStatsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag the root activity gives the screens it shows (a hidden string's token).
        return (StatsDialogFragment) root.getSupportFragmentManager().findFragmentByTag(StringTable.lookupString(-229561965531771L));
    }
}
