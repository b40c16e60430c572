/*
 * Plays games on BoardViewActivity through GameScreen: match or open chooses the game and seats,
 * start brings the board up, and roll, throwDice, move, tap, play and idle drive turns while the
 * looper advances. The second argument of open picks the opponent, 0 the device and 1 a second
 * person, as the chip test's loop shows. Tests keep a reference to the engine's pointOwners, dice
 * and score arrays, which change in place, so a reference taken before a move shows its result.
 * Dialogs are found by fragment tag and clicked through press.
 */
package com.ixvimex.itavli.GamePlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.bluetooth.BluetoothConnectedThread;
import app.game.GameSettings;
import app.game.GameType;
import app.norlevio.game.BluetoothGame;
import app.norlevio.game.BoardGameEngine;
import app.norlevio.game.LocalGame;
import app.norlevio.game.OnlineGameController;
import app.norlevio.game.PortesGameView;
import app.norlevio.model.PathSnapshot;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.myApp;
import com.ixvimex.itavli.rootActivity;

import java.io.IOException;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class BoardViewActivityTest {

    /**
     * Each match setting creates a different engine class.
     */
    @Test
    public void selectEngineFollowsTheKindOfMatch() throws IOException {
        GameScreen.match(GameType.Portes, 0, 1, 1);
        assertSame(LocalGame.class, GameScreen.create().get().game.getClass());
        GameScreen.match(GameType.ModernPortes, 0, 1, 3);
        assertSame(PortesGameView.class, GameScreen.create().get().game.getClass());
        GameScreen.match(GameType.Plakoto, 1, 0, 1);
        assertSame(BoardGameEngine.class, GameScreen.create().get().game.getClass());
        GameScreen.match(GameType.Portes, 1, 0, 1).bluetooth = true;
        // A Bluetooth match needs a connected thread on myApp before the screen is created; it is
        // cleared afterwards so later screens are not Bluetooth.
        myApp.setBluetoothThread(new BluetoothConnectedThread(Shadow.newInstanceOf(BluetoothSocket.class)));
        assertSame(BluetoothGame.class, GameScreen.create().get().game.getClass());
        myApp.setBluetoothThread(null);
        GameScreen.match(GameType.Portes, 1, 0, 1).online = true;
        BoardGameEngine online = GameScreen.create().get().game;
        // Clears the online flag on the shared settings so the next games created are offline.
        GameSettings.getInstance().online = false;
        // the shared realtime client leaves the game again
        ((OnlineGameController) online).endGame();
        assertSame(OnlineGameController.class, online.getClass());
    }

    @Test
    public void theDeviceMovesWithEveryDieAndHandsTheTurnBack() {
        BoardViewActivity activity = GameScreen.open(GameType.Portes, 0, 1, true);
        GameScreen.start(activity);
        GameScreen.waitFor(() -> activity.game.getCurrentPlayer() == 1 && activity.rollPending, 20000);
        int[] dice = activity.game.dice;
        // Both sides start at 167 pips, and the device's roll counts four times on a double: 4-4
        // gives 167 - 16 = 151, and 6-5 gives 156.
        assertEquals(167 - (dice[0] == dice[1] ? 4 * dice[0] : dice[0] + dice[1]), GameScreen.pips(activity, 1));
        assertEquals(167, GameScreen.pips(activity, 0));
    }

    @Test
    public void theTwoSidesCheckersShowDifferentChipsAgainstTheDeviceAndBetweenTwoPeople() {
        for (int opponent = 0; opponent < 2; opponent++) {
            BoardViewActivity activity = GameScreen.open(GameType.Portes, opponent, 1, true);
            GameScreen.start(activity);
            assertNotEquals(drawnChip(activity, 0), drawnChip(activity, 1));
        }
    }

    /** What the board draws for a side's first checker: the image resource it is drawn from. */
    private static String drawnChip(BoardViewActivity activity, int side) {
        // shadowOf(bitmap).getDescription() records what was drawn onto it, so two sides drawn
        // from the same image would compare equal.
        View checker = (View) activity.game.boardModel.getChips(side).get(0);
        Bitmap drawn = Bitmap.createBitmap(checker.getWidth(), checker.getHeight(), Bitmap.Config.ARGB_8888);
        checker.draw(new Canvas(drawn));
        return shadowOf(drawn).getDescription();
    }

    @Test
    public void aTappedCheckerGoesToALegalPointAndNotToAnIllegalOne() {
        BoardViewActivity activity = GameScreen.open(GameType.Portes, 1, 1, true);
        // The name is set before start so that seat 1 takes it.
        activity.gamePlayFragment.getPlayerColor2().nameInput.setText("Maria");
        GameScreen.start(activity);
        assertEquals("Maria", activity.getNamePlayer().get(1));
        GameScreen.roll(activity);
        int[] owners = activity.game.pointOwners;
        int[] before = owners.clone();
        int from = GameScreen.selectFirstMovable(activity);
        // the other player holds point 5 with five checkers
        GameScreen.tap(activity, GameScreen.pointArea(activity, 5));
        GameScreen.idle(2000);
        // The illegal tap changes nothing and leaves list mode off, and the same checker is still
        // the first one movable.
        assertArrayEquals(before, owners);
        assertFalse(activity.boardView.listMode);
        assertEquals(from, GameScreen.selectFirstMovable(activity));
        int to = GameScreen.firstTarget(activity);
        GameScreen.tap(activity, activity.boardView.listBounds[to]);
        GameScreen.idle(2000);
        // The source loses one and the target gains one, so the mover's checkers count as positive
        // here.
        assertEquals(before[from] - 1, owners[from]);
        assertEquals(before[to] + 1, owners[to]);
    }

    @Test
    public void aCheckerThatHitsOnItsWayWithBothDiceIsCountedWhereItLands() {
        BoardViewActivity activity = GameScreen.open(GameType.Portes, 1, 1, true);
        GameScreen.start(activity);
        int[] owners = activity.game.pointOwners;
        // seat 0 rolls 3-1 and leaves blots on points 3 and 1
        GameScreen.throwDice(activity, 3, 1);
        GameScreen.move(activity, 0, 3);
        GameScreen.idle(2000);
        GameScreen.move(activity, 0, 1);
        GameScreen.waitFor(() -> activity.game.getCurrentPlayer() == 1 && activity.rollPending, 10000);
        // seat 1 rolls 2-3 and goes 5 -> 0, hitting the blot on 3 on its way
        GameScreen.throwDice(activity, 2, 3);
        GameScreen.move(activity, 5, 0);
        GameScreen.idle(3000);
        // Point 5 drops from -5 to -4, the blot on 3 is gone, and the mover is counted at 0, where
        // it lands, not at 3, which it passed.
        assertEquals(-4, owners[5]);
        assertEquals(0, owners[3]);
        assertEquals(-1, owners[0]);
    }

    /**
     * A Portes game of two seats on one device where, with 1-2, seat 0 plays 18 -> 19 and 18 -> 20
     * and seat 1 7 -> 6 and 12 -> 10, leaving its blot on 6; seat 0 is to roll.
     */
    private static BoardViewActivity blotOnSix() {
        BoardViewActivity activity = GameScreen.open(GameType.Portes, 1, 1, true);
        GameScreen.start(activity);
        // Each row holds two from/to pairs. The side is saved first so the wait can see the turn
        // change.
        for (int[] turn : new int[][]{{18, 19, 18, 20}, {7, 6, 12, 10}}) {
            int side = activity.game.getCurrentPlayer();
            GameScreen.throwDice(activity, 1, 2);
            for (int i = 0; i < 4; i += 2) {
                GameScreen.move(activity, turn[i], turn[i + 1]);
                GameScreen.idle(2000);
            }
            GameScreen.waitFor(() -> activity.game.getCurrentPlayer() != side && activity.rollPending, 10000);
        }
        return activity;
    }

    @Test
    public void aTapWhileAMoveOfTwoStepsPlaysChangesNothing() {
        BoardViewActivity activity = blotOnSix();
        int[] owners = activity.game.pointOwners;
        int[] before = owners.clone();
        // seat 0 rolls 6-5 and goes 0 -> 11, hitting on 6; half a second in it taps its checkers on 11
        GameScreen.throwDice(activity, 6, 5);
        GameScreen.move(activity, 0, 11);
        // 400 ms puts the tap inside the two-step animation; afterwards the board matches the move
        // alone.
        GameScreen.idle(400);
        GameScreen.tap(activity, activity.boardView.pointBounds[11]);
        GameScreen.idle(2000);
        assertEquals(before[0] - 1, owners[0]);
        assertEquals(0, owners[6]);
        assertEquals(before[11] + 1, owners[11]);
        GameScreen.waitFor(() -> activity.game.getCurrentPlayer() == 1 && activity.rollPending, 10000);
    }

    @Test
    public void undoWhileAMoveOfTwoStepsPlaysRestoresThePosition() {
        BoardViewActivity activity = blotOnSix();
        int[] owners = activity.game.pointOwners;
        int[] before = owners.clone();
        // seat 0 rolls 6-5 and goes 0 -> 11, hitting on 6; before its last step it undoes the move
        GameScreen.throwDice(activity, 6, 5);
        GameScreen.move(activity, 0, 11);
        // Back opens the menu while the animation runs; undo must return every count to its value
        // before the roll.
        activity.onBackPressed();
        press(activity, "MenuDialog", res.ViewIds.undo_button);
        GameScreen.idle(2000);
        assertArrayEquals(before, owners);
    }

    @Test
    public void theDevicesMoveThatHitsOnItsWayEndsBeforeItsNextMoveStarts() {
        BoardViewActivity activity = GameScreen.open(GameType.Portes, 0, 1, false);
        GameScreen.start(activity);
        int[] owners = activity.game.pointOwners;
        // the device's next roll is 4-4
        long seed = 0;
        // Finds the smallest seed whose Random draws 3 and then 3 from nextInt(6). The second draw
        // happens only after a first 3, and each seed gets a fresh Random.
        for (Random random = new Random(seed); random.nextInt(6) != 3 || random.nextInt(6) != 3; random = new Random(++seed)) {
        }
        GameScreen.seedDice(activity, seed);
        // the person goes 0 -> 8 with 6-2 and leaves a blot there
        GameScreen.throwDice(activity, 6, 2);
        GameScreen.move(activity, 0, 8);
        // the device plays 12 -> 4 twice, the first time hitting on 8
        GameScreen.waitFor(() -> activity.game.getCurrentPlayer() == 1 && activity.rollPending, 20000);
        // Two checkers left 12 and both reached 4; the first hit on 8, so 8 is now empty.
        assertEquals(-3, owners[12]);
        assertEquals(0, owners[8]);
        assertEquals(-2, owners[4]);
        assertEquals(1, owners[0]);
    }

    @Test
    public void undoInsideTheCountdownRestoresThePosition() {
        BoardViewActivity activity = GameScreen.open(GameType.Portes, 1, 1, false);
        // wait 3 seconds for a turn to end: yes
        ((ViewGroup) activity.findViewById(res.ViewIds.wait_seg_control)).getChildAt(1).performClick();
        GameScreen.start(activity);
        GameScreen.roll(activity);
        int[] owners = activity.game.pointOwners;
        int[] before;
        // Plays moves until the end-of-turn countdown starts; before keeps the position from just
        // before the last move.
        do {
            before = owners.clone();
            GameScreen.selectFirstMovable(activity);
            GameScreen.tap(activity, activity.boardView.listBounds[GameScreen.firstTarget(activity)]);
            GameScreen.idle(1000);
        } while (!activity.game.timerRunning);
        activity.onBackPressed();
        assertArrayEquals(before, owners);
        // Five seconds outlast the 3-second countdown, yet it is still seat 1's turn and the
        // position is unchanged.
        GameScreen.idle(5000);
        assertEquals(1, activity.game.getCurrentPlayer());
        assertArrayEquals(before, owners);
    }

    @Test
    public void theDeviceAcceptsADoubleAtAnEvenPositionAndTakesTheCube() {
        BoardViewActivity activity = GameScreen.open(GameType.ModernPortes, 0, 3, false);
        // the cube is first placed before the screen is ready, and keeps its size
        AppState.set("screenReady", false);
        GameScreen.start(activity);
        AppState.set("screenReady", true);
        // The cube keeps 60 scaled by myApp.getScaleY, within one pixel.
        assertEquals(60 * myApp.getScaleY(), activity.boardView.doublingCube.getWidth(), 1);
        activity.boardView.doublingCube.performClick();
        assertEquals("2", activity.boardView.doublingCube.getText().toString());
        // only the cube's owner doubles again
        activity.boardView.doublingCube.performClick();
        assertEquals("2", activity.boardView.doublingCube.getText().toString());
    }

    @Test
    public void aRefusedDoubleGivesTheGameAtTheStakeToTheOfferer() {
        BoardViewActivity activity = GameScreen.open(GameType.ModernPortes, 1, 5, true);
        GameScreen.start(activity);
        activity.boardView.doublingCube.performClick();
        press(activity, "YesNoOnlineDialog", res.ViewIds.dialog_yes_button);
        assertEquals("2", activity.boardView.doublingCube.getText().toString());
        // Up to 20 moves bring the turn round to seat 1, which owns the cube after accepting.
        for (int move = 0; move < 20 && activity.game.getCurrentPlayer() == 0; move++) {
            GameScreen.play(activity);
        }
        activity.boardView.doublingCube.performClick();
        press(activity, "YesNoOnlineDialog", res.ViewIds.dialog_no_button);
        // The cube stands at 2, so seat 0's refusal gives seat 1 two points.
        assertArrayEquals(new int[]{0, 2}, activity.game.getScore());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ScoreDialog").isAdded());
    }

    /**
     * Idles so the dialog is shown before the lookup and so the click's effects run afterwards; a
     * missing tag makes the lookup return null.
     */
    private static void press(BoardViewActivity activity, String dialog, int button) {
        GameScreen.idle(100);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialog)).getDialog().findViewById(button).performClick();
        GameScreen.idle(100);
    }

    @Test
    public void aFinishedGameAwardsOneOrTwoPointsAndEndsAMatchOfThatLength() {
        BoardViewActivity activity = GameScreen.open(GameType.ModernPortes, 0, 1, false);
        GameScreen.start(activity);
        // At most 2000 steps. The device's turns pass by idling, and seat 1 is played through
        // play.
        for (int move = 0; move < 2000 && !activity.game.gameOver; move++) {
            if (activity.game.getCurrentPlayer() == 1) {
                GameScreen.play(activity);
            } else {
                GameScreen.idle(500);
            }
        }
        int winner = activity.game.getCurrentPlayer();
        // playerIds maps a seat to the id that indexes borneOff. A loser who has borne off none
        // gives the winner 2 points, otherwise 1.
        int loserId = activity.game.playerIds[1 - winner];
        assertEquals(15, activity.game.getBorneOff(winner));
        assertEquals(activity.game.borneOff[loserId] == 0 ? 2 : 1, activity.game.getScore()[winner]);
        assertEquals(0, activity.game.getScore()[1 - winner]);
        // A win of one or two points ends this match.
        assertTrue(activity.game.isMatchOver());
        // the score shows; a new match starts from nought
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ScoreDialog")).getDialog().findViewById(res.ViewIds.newGameButton).performClick();
        GameScreen.idle(1000);
        assertArrayEquals(new int[]{0, 0}, activity.game.getScore());
        assertFalse(activity.game.gameOver);
    }

    @Test
    public void leavingAfterTheDevicesTurnReturnsToTheRootScreenBeforeAndAfterTheRoll() {
        // Leaving must work both before and after the roll of the turn the device handed back.
        for (boolean rolled : new boolean[]{false, true}) {
            BoardViewActivity activity = GameScreen.open(GameType.Portes, 0, 1, true);
            GameScreen.start(activity);
            GameScreen.waitFor(() -> activity.game.getCurrentPlayer() == 1 && activity.rollPending, 20000);
            if (rolled) {
                GameScreen.roll(activity);
            }
            activity.onBackPressed();
            press(activity, "MenuDialog", res.ViewIds.quit_button);
            press(activity, "YesNoDialog", res.ViewIds.dialog_yes_button);
            GameScreen.idle(1000);
            assertTrue(activity.isFinishing());
            assertEquals(rootActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aNackgammonCheckerOnTheBarCanBePicked() {
        BoardViewActivity activity = GameScreen.open(GameType.Nackgammon, 1, 1, true);
        GameScreen.start(activity);
        // Marks bar entry 3 alone; layoutBoard must give it a tappable area.
        int[] onTheBar = new int[15];
        onTheBar[3] = 1;
        activity.boardView.layoutBoard(activity.game.pointOwners, 0, onTheBar, GameType.Nackgammon);
        assertTrue(activity.boardView.hasBarChecks);
        assertTrue(activity.boardView.barBounds[3].width() > 0);
    }

    @Test
    public void aTapOnATrayListsTheEntriesOfItsCheckers() {
        BoardViewActivity activity = GameScreen.open(GameType.AceyDeuceyAmerican, 1, 1, true);
        GameScreen.start(activity);
        GameScreen.roll(activity);
        // all fifteen wait in the tray: their entries are listed at once
        GameScreen.tap(activity, activity.boardView.listBounds[GameScreen.firstTarget(activity)]);
        GameScreen.idle(2000);
        // The listing closes after the move, and a tap on tray point 24 opens it again.
        assertFalse(activity.boardView.listMode);
        GameScreen.tap(activity, activity.boardView.pointBounds[24]);
        assertTrue(activity.boardView.listMode);
        // a tray where no checker waits has nothing to list
        BoardViewActivity portes = GameScreen.open(GameType.Portes, 1, 1, true);
        GameScreen.start(portes);
        GameScreen.roll(portes);
        GameScreen.tap(portes, portes.boardView.pointBounds[24]);
        assertFalse(portes.boardView.listMode);
    }

    @Test
    public void onlyAPinOnAStartingPointEndsAPlakotoGame() {
        BoardViewActivity activity = GameScreen.open(GameType.Plakoto, 1, 1, true);
        GameScreen.start(activity);
        // Point 11 does not switch the owner; point 0, where one side's fifteen start, does.
        activity.game.boardPresenter.markFlipped(11);
        assertFalse(activity.game.boardPresenter.isOwnerSwitched());
        // one player's fifteen start on point 0
        assertEquals(15, ((PathSnapshot) activity.game.boardPresenter.points.get(0)).tags.size());
        activity.game.boardPresenter.markFlipped(0);
        assertTrue(activity.game.boardPresenter.isOwnerSwitched());
    }
}
