package app.norlevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import app.bluetooth.BluetoothConnectedThread;
import app.bluetooth.BluetoothPairingController;
import app.game.GameSettings;
import app.norlevio.model.PathSnapshot;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.myApp;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import res.ViewIds;

/**
 * A Bluetooth game on this device, which connected to the listening opponent and so plays side 1.
 * The opponent's end of the connection is a connected thread of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGameTest {

    private BluetoothSocket mine, theirs;
    private BluetoothConnectedThread opponent;
    private BluetoothGame game;

    @Before
    public void connectAndOpenTheGame() throws Exception {
        AppState.begin();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        mine = device.createRfcommSocketToServiceRecord(BluetoothPairingController.SERVICE_ID);
        theirs = device.createRfcommSocketToServiceRecord(BluetoothPairingController.SERVICE_ID);
        shadowOf(mine).setOutputStream(shadowOf(theirs).getInputStreamFeeder());
        shadowOf(theirs).setOutputStream(shadowOf(mine).getInputStreamFeeder());
        opponent = new BluetoothConnectedThread(theirs);
        // as the pairing controller hands on a connection it made
        GameSettings.getInstance().playerSide = 1;
        BluetoothConnectedThread thread = new BluetoothConnectedThread(mine);
        thread.start();
        myApp.setBluetoothThread(thread);
        GameSettings.getInstance().bluetooth = true;
        ActivityController<BoardViewActivity> controller = Robolectric.buildActivity(BoardViewActivity.class);
        try {
            controller.create();
        } catch (NullPointerException hiddenInflaterName) {
            // BoardViewActivity.onCreate stops at its hidden inflater name, after choosing the engine
        }
        BoardViewActivity screen = controller.get();
        // behind the stop, the rest of onCreate adds the opening-roll screen
        screen.getSupportFragmentManager().beginTransaction().add(ViewIds.gamePlayContainer, screen.gamePlayFragment).commit();
        controller.start().resume();
        game = (BluetoothGame) screen.game;
    }

    @After
    public void disconnect() throws Exception {
        myApp.getBluetoothThread().cancel();
        shadowOf(mine).getInputStreamFeeder().close();
        shadowOf(theirs).getInputStreamFeeder().close();
        myApp.setBluetoothThread(null);
        GameSettings.getInstance().bluetooth = false;
        GameSettings.getInstance().playerSide = 0;
    }

    /** The opponent (seat 0) wins the opening roll, rolls, moves a checker and ends the turn. */
    @Test
    public void theOpponentsRollMoveAndTurnEndArePlayedOnThisBoard() throws Exception {
        receive(-1, 5, 2, () -> game.getCurrentPlayer() == 0);
        game.activity.gamePlayFragment.getStartGameLayout().performClick();
        receive(1, 3, 1, () -> game.dice[0] == 3 && game.dice[1] == 1);
        final int from = game.indexTable[0][0], to = game.indexTable[0][3];
        receive(0, from, to, () -> checkers(to) == 1);
        assertEquals(1, checkers(from));
        receive(-99, 0, 0, () -> game.getCurrentPlayer() == 1);
    }

    /**
     * The opponent moves one checker twice and ends the turn, and the three messages reach this
     * device together: each waits for the move before it, so this board's counts equal the
     * sender's when the turn comes here.
     */
    @Test
    public void twoMovesOfOneCheckerAndTheTurnEndDeliveredTogetherLeaveTheBoardsEqual() throws Exception {
        receive(-1, 5, 2, () -> game.getCurrentPlayer() == 0);
        game.activity.gamePlayFragment.getStartGameLayout().performClick();
        receive(1, 6, 5, () -> game.dice[0] == 6 && game.dice[1] == 5);
        final int from = game.indexTable[0][0], over = game.indexTable[0][6], to = game.indexTable[0][11];
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        int queued = queue.internalGetSize();
        send(0, from, over);
        send(0, over, to);
        send(-99, 0, 0);
        for (int i = 0; i < 500 && queue.internalGetSize() < queued + 3; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // this device has the turn, and none of its dice went to the opponent's move
        assertEquals(1, game.getCurrentPlayer());
        assertTrue(game.usedDice.isEmpty());

        int[] points = {from, over, to}, counts = {1, 0, 6};
        for (int i = 0; i < points.length; i++) {
            assertEquals(counts[i], checkers(points[i]));
            assertEquals(counts[i], Math.abs(game.pointOwners[points[i]]));
        }
    }

    @Test
    public void aLostConnectionIsTheOpponentQuitting() throws Exception {
        shadowOf(mine).getInputStreamFeeder().close();
        waitFor(() -> game.gameOver);
        ShadowLooper.idleMainLooper();
        assertEquals("The Bluetooth connection was lost", ShadowToast.getTextOfLatestToast());
        assertEquals("Your opponent has quit the game. You are the winner!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private int checkers(int point) {
        return ((PathSnapshot) game.boardPresenter.points.get(point)).tags.size();
    }

    private void receive(int type, int data1, int data2, BooleanSupplier played) throws InterruptedException {
        send(type, data1, data2);
        waitFor(played);
    }

    /** The opponent's device sends a message as its BluetoothGame writes it. */
    private void send(int type, int data1, int data2) {
        opponent.write(("{\"Type\":" + type + ",\"Data1\":" + data1 + ",\"Data2\":" + data2 + "}").getBytes());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }
}
