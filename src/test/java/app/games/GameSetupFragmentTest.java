/*
 * Walks the game setup flow on the root screen: it selects the second page of the game pager,
 * presses start, picks a level segment and a score segment, and presses play. It then checks the
 * GameSettings singleton and that the board activity was the next one started. It also checks that
 * the play frame is gone from the view tree.
 */
package app.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.game.GameSettings;
import app.game.GameType;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.rootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class GameSetupFragmentTest {

    /**
     * The root screen is created and started, not resumed: its resume stops at myApp.toUrl's
     * hidden charset. Modern Portes from the game list, against the device at the second level,
     * to 5 points.
     */
    @Test
    public void confirmedChoicesBecomeTheGameSettings() {
        AppState.begin();
        rootActivity root = Robolectric.buildActivity(rootActivity.class).create().start().visible().get();
        // Idling lets fragments and pager pages queued during creation build their views before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) root.findViewById(ViewIds.gamePager)).setCurrentItem(1, false);
        // Page index 1 is the entry whose game type is asserted below as ModernPortes.
        root.findViewById(ViewIds.startButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Segments are picked by child index: child 1 of the level control yields level 1, and
        // child 2 of the score control yields a limit of 5.
        segment(root, ViewIds.levelControl, 1).performClick();
        segment(root, ViewIds.scoreControl, 2).performClick();
        root.findViewById(ViewIds.playFrame).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GameSettings settings = GameSettings.getInstance();
        assertEquals(GameType.ModernPortes, settings.gameType);
        assertEquals(5, settings.roundCount);
        assertEquals(5, settings.scoreLimit);
        assertEquals(0, settings.opponent);
        assertEquals(1, settings.level);
        // None of the online, Bluetooth or multi-round flags may be set by a local game against
        // the device.
        assertFalse(settings.online || settings.bluetooth || settings.multiRound);
        assertEquals(BoardViewActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        // The play frame being gone shows that the setup screen was removed once play was pressed.
        assertNull(root.findViewById(ViewIds.playFrame));
    }

    private static View segment(rootActivity root, int control, int index) {
        return ((ViewGroup) root.findViewById(control)).getChildAt(index);
    }
}
