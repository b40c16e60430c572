/*
 * Drives the games page of a player's profile under Robolectric and then follows a replay into the
 * watch screen. showGames adds the dialog for a player and absorbs the RuntimeException its first
 * request throws while the looper runs. Each test then builds the dialog's anonymous listener
 * classes through listener(), passing the values their constructors capture, and feeds them a JSON
 * answer made from GAMES or move(). The history test checks the rows and the failure text. The
 * replay tests take the WatchViewActivity intent that root starts, build that screen, advance the
 * looper and inspect its ReplayGame board.
 */
package app.playerstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ConnectionDelegate;
import app.config.ConnectionListener;
import app.game.GameType;
import app.norlevio.game.ReplayGame;
import app.norlevio.model.PathSnapshot;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.Players.StatsPlayerDetailObj;
import com.ixvimex.itavli.Players.StatsPlayersObj;
import com.ixvimex.itavli.Stats.WatchViewActivity;
import com.ixvimex.itavli.rootActivity;

import java.lang.reflect.Constructor;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.ViewIds;

/**
 * The games page of a player's profile. Its requests stop at myApp.toUrl's hidden charset before
 * their listeners are made, so the test makes each listener as its method would (the anonymous
 * classes in source order: $1 the page's, $2 the replay's) and hands it the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerGamesDialogTest {

    /**
     * A two-game page with Next set, which the list shows as a third "Load more" row. The first
     * game has a single type code and the viewed device "dev-a" as IDPlayer1, so its title reads
     * the viewed name first and its score 1 - 0. The second has a comma list of type codes, which
     * the detail shows as a tournament, has dev-a in seat 2, carries a comment code and has no
     * Guid or room fields; the test expects its replay icon to be invisible.
     */
    private static final String GAMES = "{\"Next\":1,\"Stats\":["
            + "{\"ID\":\"1\",\"Guid\":\"g1\",\"PlayerRoom1\":\"r1\",\"PlayerRoom2\":\"r2\",\"gameType\":\"1\",\"DateStarted\":\"2024-03-05 10:00\","
            + "\"IDPlayer1\":\"dev-a\",\"IDPlayer2\":\"dev-b\",\"name\":\"Bob\",\"score1\":1,\"score2\":0},"
            + "{\"ID\":\"2\",\"gameType\":\"0,1,2\",\"DateStarted\":\"2024-03-04 10:00\",\"IDPlayer1\":\"dev-c\",\"IDPlayer2\":\"dev-a\","
            + "\"name\":\"Carl\",\"score1\":3,\"score2\":1,\"comment\":\"99\"}]}";

    /**
     * Set anew by showGames before each test; the listeners built later capture games and read
     * list's adapter.
     */
    private rootActivity root;
    private PlayerGamesDialog games;
    private ListView list;

    @Before
    public void showGames() {
        // myApp's static state must be in place before any activity is built.
        AppState.begin();
        root = Robolectric.buildActivity(rootActivity.class).create().start().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        StatsPlayersObj player = new StatsPlayersObj();
        player.name = "Anna";
        player.deviceId = "dev-a";
        games = PlayerGamesDialog.newInstance(player);
        root.getSupportFragmentManager().beginTransaction().add(ViewIds.mainContainer, games).commit();
        // The commit runs only when the looper idles, and the dialog's request then throws. If
        // nothing throws, fail() raises an AssertionError, which this catch does not take, so
        // setup fails.
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (RuntimeException stop) {
            // myApp.toUrl
        }
        // Looked up through the activity because the dialog's view sits inside mainContainer.
        list = root.findViewById(ViewIds.gamesListView);
    }

    @Test
    public void historyFillsFromAnAnswerAndShowsAFailure() throws Exception {
        // The page listener captures only the dialog, as the instance the dialog creates does.
        ConnectionDelegate page = listener("app.playerstats.PlayerGamesDialog$1", games);
        page.connectionFinished(0, GAMES);

        // Two games plus the "Load more" row that Next = 1 adds.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Anna - Bob", text(first, ViewIds.rowTitleText));
        // The detail joins the day part of DateStarted, the game name and both scores; with no
        // comment field it ends after the score.
        assertEquals("On 2024-03-05: PORTES game • Score: 1 - 0", text(first, ViewIds.rowDetailText));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("On 2024-03-04: TOURNAMENT game • Score: 3 - 1 • Comment: Anna quit the game", text(second, ViewIds.rowDetailText));
        assertEquals(View.INVISIBLE, second.findViewById(ViewIds.replayIcon).getVisibility());
        assertEquals("Load more", text(list.getAdapter().getView(2, null, list), ViewIds.rowTitleText));

        // A failure after a good answer still hides the list and shows the empty text with the
        // player's name.
        page.connectionFailed(0);
        TextView empty = root.findViewById(ViewIds.gamesEmptyText);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Player Anna has not played any game yet", empty.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * A recorded Portes game whose first turn moves two checkers from point 0 with 3 and 1: the
     * watch screen plays it to that position and stops after its last move.
     */
    @Test
    public void replayOfAGamePlaysItsMovesToTheEnd() throws Exception {
        ((ConnectionDelegate) listener("app.playerstats.PlayerGamesDialog$1", games)).connectionFinished(0, GAMES);
        // $2 captures the dialog, a progress dialog and the chosen row, in that order, which is
        // the order Constructor.newInstance must receive them in.
        ConnectionListener replay = listener("app.playerstats.PlayerGamesDialog$2", games, new ProgressDialog(root), list.getAdapter().getItem(0));
        // Six entries are sent. The "3,1" entry and the two moves from point 0 are the opening
        // turn described above, and the watch screen receives five of the entries.
        replay.connectionFinished(200, "{\"Avatars\":{},\"Moves\":[" + move(-1, "3,5", "o") + "," + move(3, "", "a") + ","
                + move(1, "3,1", "b") + "," + move(0, "0,3", "c") + "," + move(0, "0,1", "d") + "," + move(2, "", "e") + "]}");

        Intent watch = shadowOf(root).getNextStartedActivity();
        assertEquals(5, watch.getStringArrayListExtra(WatchViewActivity.EXTRA_MOVES).size());
        assertEquals(0, watch.getIntExtra(WatchViewActivity.EXTRA_CURRENT_PLAYER, -1));
        // Handing off to the watch screen also finishes the root activity.
        assertTrue(root.isFinishing());

        // setup() creates, starts and resumes the screen with the intent, which builds its
        // ReplayGame.
        WatchViewActivity screen = Robolectric.buildActivity(WatchViewActivity.class, watch).setup().get();
        ReplayGame game = (ReplayGame) screen.game;
        // Ten seconds of looper time let the replay run all its moves and reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Expected checkers on presenter points 0 to 3: one each on 1 and 3, where the two moves
        // landed, and none on 0 and 2.
        int[] counts = {0, 1, 0, 1};
        for (int point = 0; point < counts.length; point++) {
            PathSnapshot path = (PathSnapshot) game.boardPresenter.points.get(point);
            assertEquals(counts[point], path.tags.size());
        }
        // Each landed chip must rest exactly on its path's origin (delta 0), so the move animation
        // has fully finished.
        for (int point : new int[]{1, 3}) {
            PathSnapshot path = (PathSnapshot) game.boardPresenter.points.get(point);
            View chip = game.boardModel.findChip((String) path.tags.get(0));
            assertEquals(path.origin.x, chip.getX(), 0);
            assertEquals(path.origin.y, chip.getY(), 0);
        }
        assertEquals(5, game.getProgress());
        // At the end of the replay the screen starts rootActivity and finishes itself.
        assertEquals(rootActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * A game of each family whose first move leaves the point its opener starts on: the history
     * replays it with that side, so the checker lands in the colour it left.
     */
    @Test
    public void aGameOfEachFamilyReplaysWithTheSideThatOpenedIt() throws Exception {
        GameType[] types = {GameType.Portes, GameType.Plakoto, GameType.Fevga, GameType.Tawla31};
        // seat 0 in Portes and Fevga, seat 1 in Plakoto and Tawla, each moving by 3
        int[][] openings = {{18, 21}, {0, 3}, {11, 8}, {11, 8}};
        // Each row is built directly, with room ids and the type's code, instead of coming from a
        // server answer.
        for (int i = 0; i < types.length; i++) {
            StatsPlayerDetailObj row = new StatsPlayerDetailObj();
            row.playerId = "r1";
            row.tournamentId = "r2";
            row.gameTypeCode = GameType.getCode(types[i]);
            ConnectionListener replay = listener("app.playerstats.PlayerGamesDialog$2", games, new ProgressDialog(root), row);
            // The last entry is the opening move openings[i][0] -> openings[i][1] by 3.
            replay.connectionFinished(200, "{\"Avatars\":{},\"Moves\":[" + move(3, "", "a") + "," + move(1, "3,1", "b") + ","
                    + move(0, openings[i][0] + "," + openings[i][1], "c") + "]}");
            Intent watch = shadowOf(root).getNextStartedActivity();
            ReplayGame game = (ReplayGame) Robolectric.buildActivity(WatchViewActivity.class, watch).setup().get().game;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            int left = ((PathSnapshot) game.boardPresenter.points.get(openings[i][0])).checkerCount;
            int landed = ((PathSnapshot) game.boardPresenter.points.get(openings[i][1])).checkerCount;
            // The signed count left on the start point gives the side's sign, and the landed point
            // must hold exactly one checker of that sign (for example 1 when point 18 still holds
            // positive checkers). The type name in the message identifies the family that failed.
            assertEquals(types[i].name(), Integer.signum(left), landed);
        }
    }

    /**
     * The move text is inserted without escaping, so it must contain no quotes.
     */
    private static String move(int type, String move, String guid) {
        return "{\"Type\":" + type + ",\"Move\":\"" + move + "\",\"MoveGuid\":\"" + guid + "\"}";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * An anonymous class has one constructor; captured must list the outer instance first and then
     * the captured values in order. The unchecked cast fails only where the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    private static <T> T listener(String name, Object... captured) throws ReflectiveOperationException {
        Constructor<?> constructor = Class.forName(name).getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return (T) constructor.newInstance(captured);
    }
}
