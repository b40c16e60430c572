package com.ixvimex.itavli.OnlineGame.PhotonEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.WatchLiveGameFragment;
import app.dialog2.ChatDialog;
import app.game.GameType;
import app.games.OnlinePlayersFragment;
import app.norlevio.game.OnlineGameController;
import app.settings.GameSettings;
import app.strings.StringTable;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.GamePlay.GameScreen;
import com.ixvimex.itavli.OnlineGame.PlayingNow.PlayingNowViewActivity;
import com.ixvimex.itavli.Players.OnlinePlayersObj;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.baseActivity;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import res.ViewIds;

/**
 * Two players in one process, each with its own PhotonGame on the native stand-in; each test has
 * its own game version, so its players meet no one else's.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotonGameTest {
    private final List<PhotonGame> players = new ArrayList<>();
    private String version;
    private PhotonGame appClient;
    /** While set, the clients' loops wait, as a slow network holds back what a send gives. */
    private boolean held;

    @Before
    public void setUp() {
        AppState.begin();
        appClient = myApp.photonGame;
        version = "test-" + System.nanoTime();
        app.game.GameSettings.getInstance().multiRound = false;
    }

    @After
    public void tearDown() {
        for (PhotonGame player : players) {
            player.disconnect();
        }
        myApp.photonGame = appClient;
        app.game.GameSettings.getInstance().online = false;
    }

    @Test
    public void aPlayerOnlineIsListedWithTheDataItPublished() {
        PhotonGame anna = player("anna", "Anna", "red");
        PhotonGame bill = player("bill", "Bill", "black");

        OnlinePlayersObj seen = only(bill.onlinePlayersList);
        assertEquals("Anna", seen.name);
        assertEquals("anna", seen.deviceId);
        assertEquals("red", seen.chip.getColor());
        assertEquals(anna.localPlayerNR, seen.index);
        assertEquals("Bill", only(anna.onlinePlayersList).name);

        anna.disconnect();
        pump();
        assertTrue(bill.onlinePlayersList.isEmpty());
    }

    @Test
    public void theOnlinePlayersScreenShowsAPlayerAndATapChallengesIt() {
        player("anna", "Anna", "red");
        PhotonGame bill = player("bill", "Bill", "black");
        myApp.photonGame = bill;
        final List<OnlinePlayersObj> challenged = new ArrayList<>();
        FragmentActivity menu = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = playersScreen(menu, GameType.Portes, (player, gameType) -> challenged.add(player));

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anna", ((TextView) row.findViewById(ViewIds.playerNameText)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals("anna", only(challenged).deviceId);
    }

    @Test
    public void aChallengeCarriesTheMatchLengthChosenForIt() throws Exception {
        // what Anna's client receives; PhotonGame drops it after that, as it reads plain keys
        // where baseActivity writes hidden ones
        final List<String> invitations = new ArrayList<>();
        player("anna", "Anna", "red", () -> new PhotonGame() {
            @Override
            public void onCustomEventCallback(String object, int photonCode) {
                invitations.add(object);
                super.onCustomEventCallback(object, photonCode);
            }
        });
        PhotonGame bill = player("bill", "Bill", "black");
        myApp.photonGame = bill;
        myApp.getVcHandler().coins = 100;
        final baseActivity menu = Robolectric.buildActivity(baseActivity.class).setup().get();
        ListView list = playersScreen(menu, GameType.ModernPortes, menu::sendChallenge);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(0);

        Dialog lengths = ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("winning score")).getDialog();
        ((LinearLayout) lengths.findViewById(ViewIds.matchLengthControl)).getChildAt(3).performClick();
        lengths.findViewById(ViewIds.okButton).performClick();
        pump();
        String got = only(invitations);
        // the length goes under the key sendInvitationRequest writes (a hidden string)
        assertEquals(7, new JSONObject(got.substring(1, got.length() - 1)).getInt(StringTable.lookupString(-230438138860155L)));
    }

    @Test
    public void anInvitationReachesTheOtherPlayerAndItsAnswerComesBack() throws Exception {
        PhotonGame anna = player("anna", "Anna", "red");
        PhotonGame bill = player("bill", "Bill", "black");
        List<Intent> invitations = received("ReceiveInvitation");
        List<Intent> answers = received("InvitationResponse");

        JSONObject invitation = new JSONObject().put("PlayerNR", anna.localPlayerNR).put("Name", "Anna")
                .put("Guid", "game-1").put("ID", "anna");
        anna.sendInvitationToPlayer(only(anna.onlinePlayersList).index, invitation.toString());
        pump();
        JSONObject got = new JSONObject(only(invitations).getStringExtra("Object"));
        assertEquals("Anna", got.getString("Name"));

        bill.acceptGame(got.getInt("PlayerNR"), "Bill");
        pump();
        assertEquals(0, only(answers).getIntExtra("message", -1));
    }

    @Test
    public void movesAndChatReachTheOpponentInOrderAndOnlyOnce() {
        BoardViewActivity[] boards = game();
        BoardViewActivity mover = boards[boards[0].game.getCurrentPlayer()];
        BoardViewActivity other = mover == boards[0] ? boards[1] : boards[0];
        OnlineGameController otherGame = (OnlineGameController) other.game;

        mover.showDiceResult(3, 5);
        mover.onPlayerViewClicked();
        idle(0);
        Dialog chat = ((ChatDialog) mover.getSupportFragmentManager().findFragmentByTag("ChatDialog")).getDialog();
        LinearLayout input = (LinearLayout) chat.findViewById(ViewIds.message_frame);
        ((EditText) input.getChildAt(input.getChildCount() - 1)).setText("good luck");
        chat.findViewById(ViewIds.send_button).performClick();
        pump();
        assertArrayEquals(new int[]{3, 5}, other.diceValues);
        assertEquals(1, otherGame.messageChannel);
        idle(2000);
        // the clients' own timers may not have run meanwhile
        pump();
        // the chat line comes next; its text stops in receiveChatMessage at hidden JSON keys
        assertEquals(102, otherGame.messageChannel);

        // the other board moves on; then the mover's client sends its last moves again, as after
        // the opponent was away, and they are not played twice
        other.onPlayerChanged();
        ((OnlineGameController) mover.game).rewindMoves();
        idle(1500);
        pump();
        idle(4000);
        assertArrayEquals(new int[]{-1, -1}, other.diceValues);
    }

    /**
     * A Portes game: both press Start, each device plays its turns by taps on its board, and when a
     * turn ends the other device has it, the boards alike.
     */
    @Test
    public void theTurnPassesToTheOtherDeviceAndComesBack() {
        BoardViewActivity[] boards = started(GameType.Portes);
        // a checker's way takes longer than the pause between the client's messages
        myApp.getSettingsBO().chipSpeed = 25;
        int side = boards[0].game.getCurrentPlayer();
        for (int turn = 0; turn < 4; turn++, side = 1 - side) {
            for (int i = 0; i < 40 && boards[1 - side].game.getCurrentPlayer() == side; i++) {
                if (boards[side].game.getCurrentPlayer() == side) {
                    GameScreen.play(boards[side]);
                }
                pump();
                idle(500);
            }
            assertEquals(1 - side, boards[0].game.getCurrentPlayer());
            assertEquals(1 - side, boards[1].game.getCurrentPlayer());
            assertArrayEquals(boards[0].game.pointOwners, boards[1].game.pointOwners);
        }
    }

    /**
     * The dice, the turn's two moves and its end are queued before the first send's result comes
     * back; each goes on as the one before it is through, not at the 10 s resend.
     */
    @Test
    public void aTurnPlayedBeforeItsFirstMessageIsThroughReachesTheOtherDeviceWithoutTheResend() {
        BoardViewActivity[] boards = started(GameType.Portes);
        int side = boards[0].game.getCurrentPlayer();
        held = true;
        GameScreen.throwDice(boards[side], 3, 5);
        GameScreen.play(boards[side]);
        GameScreen.play(boards[side]);
        held = false;
        // the other device plays the moves at a checker's pace, in less than the 10 s resend
        for (int i = 0; i < 16; i++) {
            pump();
            idle(500);
        }
        assertArrayEquals(boards[side].game.pointOwners, boards[1 - side].game.pointOwners);
        assertEquals(1 - side, boards[1 - side].game.getCurrentPlayer());
    }

    /**
     * A Modern Portes challenge with a match of 5: the cube offered before the roll is put to the
     * other device, and its Accept doubles the cube on both.
     */
    @Test
    public void theCubeOfferedInAMatchOfFiveIsAcceptedOnTheOtherDevice() {
        app.game.GameSettings.getInstance().scoreLimit = 5;
        BoardViewActivity[] boards = started(GameType.ModernPortes);
        int side = boards[0].game.getCurrentPlayer();

        boards[side].onDoublingCubeClicked();
        pump();
        answer(boards[1 - side], "YesNoOnlineDialog", ViewIds.dialog_yes_button);
        pump();

        for (BoardViewActivity board : boards) {
            assertEquals("2", board.getBoardView().doublingCube.getText().toString());
        }
    }

    /**
     * Gioul: the first player's 6-6 takes one checker 18 points from its start and one 6, so the
     * other player can play no 5 of its 5-5; the rest is handed to the first player's device,
     * which plays it by taps, and that player rolls next.
     */
    @Test
    public void theRestOfADoubleHandedToTheOtherDeviceIsPlayedThere() {
        BoardViewActivity[] boards = started(GameType.Gioul);
        int side = boards[0].game.getCurrentPlayer();
        BoardViewActivity first = boards[side], second = boards[1 - side];
        int[] points = first.game.indexTable[first.game.playerIds[side]];
        GameScreen.throwDice(first, 6, 6);
        GameScreen.move(first, points[0], points[18]);
        idle(3000);
        GameScreen.move(first, points[0], points[6]);
        for (int i = 0; i < 40 && second.game.getCurrentPlayer() == side; i++) {
            pump();
            idle(500);
        }

        GameScreen.throwDice(second, 5, 5);
        for (int i = 0; i < 80 && !(first.rollPending && second.game.getCurrentPlayer() == side && Arrays.equals(first.game.pointOwners, second.game.pointOwners)); i++) {
            if (first.game.getCurrentPlayer() == side && !first.rollPending) {
                GameScreen.play(first);
            }
            pump();
            idle(500);
        }
        // the first player's checkers left its start for the rest
        assertTrue(Math.abs(first.game.pointOwners[points[0]]) < 13);
        assertArrayEquals(first.game.pointOwners, second.game.pointOwners);
        assertEquals(side, second.game.getCurrentPlayer());
        assertTrue(first.rollPending);
    }

    /**
     * A tournament challenge of 3 points, set as baseActivity.launchGame sets one: the first game,
     * Portes, played by taps until one player has borne off, leaves the match open on both
     * devices, and "Next game" on both goes on to Plakoto with the score kept.
     */
    @Test
    public void aTournamentOfThreeGoesOnFromItsFirstGameToTheNextOnBothDevices() {
        app.game.GameSettings settings = app.game.GameSettings.getInstance();
        settings.multiRound = true;
        settings.history = new ArrayList<>(Arrays.asList(GameType.Portes, GameType.Plakoto, GameType.Fevga));
        settings.scoreLimit = 3;
        settings.chip = new Chip("black", "", "black");
        BoardViewActivity[] boards = started(GameType.Portes);
        GameScreen.seedDice(boards[0], 5);
        GameScreen.seedDice(boards[1], 6);
        for (int i = 0; i < 400 && !(scored(boards[0]) && scored(boards[1])); i++) {
            for (int side = 0; side < 2; side++) {
                if (boards[side].game.getCurrentPlayer() == side && !scored(boards[side])) {
                    GameScreen.play(boards[side]);
                }
            }
            pump();
            idle(500);
        }
        int[] scores = boards[0].game.getScore().clone();
        for (BoardViewActivity board : boards) {
            Dialog score = ((DialogFragment) board.getSupportFragmentManager().findFragmentByTag("ScoreDialog")).getDialog();
            assertEquals("Next game", ((TextView) score.findViewById(ViewIds.newGameButton)).getText().toString());
            score.findViewById(ViewIds.continueButton).performClick();
        }
        idle(3000);
        pump();
        for (BoardViewActivity board : boards) {
            assertEquals(GameType.Plakoto, board.game.variant);
            assertArrayEquals(scores, board.game.getScore());
        }
        assertNotEquals(0, scores[0] + scores[1]);
    }

    @Test
    public void aBetProposedByOnePlayerAndAcceptedByTheOtherStandsOnBothSides() {
        BoardViewActivity[] boards = game();
        myApp.getVcHandler().coins = 100;

        boards[0].setBet(20);
        pump();
        answer(boards[1], "YesNoOnlineDialog", ViewIds.dialog_yes_button);
        pump();

        assertEquals(20, ((OnlineGameController) boards[0].game).getActualBet());
        assertEquals(20, ((OnlineGameController) boards[1].game).getActualBet());
    }

    @Test
    public void aGameBeingPlayedIsListedAndOpensOnTheWatchingScreen() throws Exception {
        PhotonGame anna = player("anna", "Anna", "red");
        PhotonGame bill = player("bill", "Bill", "black");
        PhotonGame cleo = player("cleo", "Cleo", "black");
        anna.leaveGame();
        anna.createJoinRoom(version, "");
        bill.leaveGame();
        bill.createJoinRoom(version, "");
        pump();
        idle(1000);
        pump();
        // the room data baseActivity's host stores, past its hidden broadcast action
        anna.setCustomRoomData(new JSONObject().put(myApp.KEY_GAME_TYPE, 0)
                .put(myApp.KEY_HOST, new JSONObject().put(myApp.KEY_PLAYER_NAME, "Anna"))
                .put(myApp.KEY_GUEST, new JSONObject().put(myApp.KEY_PLAYER_NAME, "Bill")).toString());
        myApp.photonGame = cleo;
        baseActivity menu = Robolectric.buildActivity(baseActivity.class).setup().get();

        new WatchLiveGameFragment().showFragment(menu.getSupportFragmentManager());
        idle(0);
        ListView games = (ListView) ((WatchLiveGameFragment) menu.getSupportFragmentManager().findFragmentByTag("WatchLiveGame"))
                .getDialog().findViewById(ViewIds.liveGamesList);
        assertTrue(((String) games.getItemAtPosition(0)).endsWith("Anna - Bill"));
        games.performItemClick(null, 0, 0);

        Intent watching = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(PlayingNowViewActivity.class.getName(), watching.getComponent().getClassName());
        assertEquals(version, watching.getStringExtra(PlayingNowViewActivity.EXTRA_ROOM_NAME));
        assertEquals("Bill", myApp.pendingJson.getJSONObject(myApp.KEY_GUEST).getString(myApp.KEY_PLAYER_NAME));
    }

    @Test
    public void aResignationIsPutToTheOpponentAndItsAnswerComesBack() {
        BoardViewActivity[] boards = game();

        boards[0].onBackPressed();
        idle(0);
        answer(boards[0], "MenuDialog", ViewIds.restart_button);
        answer(boards[0], "YesNoOnlineDialog", ViewIds.dialog_yes_button);
        pump();
        answer(boards[1], "YesNoOnlineDialog", ViewIds.dialog_no_button);
        pump();

        assertEquals("We are sorry to inform you that your opponent has declined your request", ShadowToast.getTextOfLatestToast());
    }

    /** Anna's connection drops during a game; back online, her client rejoins the game's room. */
    @Test
    public void aPlayerWhoseConnectionDropsInAGameGoesBackToItsRoom() {
        game();
        PhotonGame anna = players.get(0);
        anna.disconnect();
        pump();
        anna.restart();
        for (int i = 0; i < 20; i++) {
            pump();
            idle(100);
        }
        assertEquals(version, anna.currentRoomName());
    }

    /**
     * Anna's app crashed and she asks for a new game; Bill says No, his board ends the game, and
     * his answer reaches Anna, whose wait ends.
     */
    @Test
    public void aNewGameDeclinedAfterTheOpponentsCrashReachesTheOpponent() {
        BoardViewActivity[] boards = game();
        OnlineGameController crashed = (OnlineGameController) boards[0].game;

        crashed.showCrashDialog();
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        pump();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        pump();

        assertFalse(crashed.getCrashAlert().isShowing());
        assertEquals("We are sorry to inform you that your opponent has declined your request", ShadowToast.getTextOfLatestToast());
    }

    /** Whether the board shows the score of a game that has ended. */
    private static boolean scored(BoardViewActivity board) {
        return board.getSupportFragmentManager().findFragmentByTag("ScoreDialog") != null;
    }

    /** Anna (seat 0) and Bill (seat 1) at their boards in one room, past the opening roll. */
    private BoardViewActivity[] game() {
        PhotonGame anna = player("anna", "Anna", "red");
        PhotonGame bill = player("bill", "Bill", "black");
        BoardViewActivity[] boards = {board(anna, "anna", "bill", 0), board(bill, "bill", "anna", 1)};
        for (int i = 0; i < 20 && (boards[0].game.getCurrentPlayer() == -1 || boards[1].game.getCurrentPlayer() == -1); i++) {
            pump();
            idle(1000);
        }
        assertNotEquals(-1, boards[1].game.getCurrentPlayer());
        idle(2000);
        return boards;
    }

    /** A game of that kind between Anna and Bill, both past Start. */
    private BoardViewActivity[] started(GameType type) {
        // the game screens' tests leave other kinds of game in the shared settings
        app.game.GameSettings.getInstance().gameType = type;
        BoardViewActivity[] boards = game();
        for (BoardViewActivity board : boards) {
            board.gamePlayFragment.getStartGameLayout().performClick();
        }
        pump();
        return boards;
    }

    /**
     * The room and the board as baseActivity's invitation flow leaves them. The board begins behind
     * the stop in BoardViewActivity.onCreate (the hidden inflater-service name): the engine is
     * chosen before it, and what onCreate does after it for this job, adding the opening screen,
     * is done here. The screen is shown, so its checkers are laid out where taps find them (a
     * checker on the bar is tapped by its own bounds).
     */
    private BoardViewActivity board(PhotonGame player, String me, String opponent, int seat) {
        player.inGame = true;
        player.leaveGame();
        player.createJoinRoom(version, "");
        myApp.photonGame = player;
        app.game.GameSettings settings = app.game.GameSettings.getInstance();
        settings.online = true;
        settings.roundCount = seat;
        settings.localDeviceId = me;
        settings.opponentDeviceId = opponent;
        ActivityController<BoardViewActivity> controller = Robolectric.buildActivity(BoardViewActivity.class);
        try {
            controller.create();
        } catch (NullPointerException stop) {
            if (!stop.getMessage().contains("getSystemService")) {
                throw stop;
            }
        }
        BoardViewActivity board = controller.get();
        board.getSupportFragmentManager().beginTransaction().add(ViewIds.gamePlayContainer, board.gamePlayFragment).commit();
        controller.start().resume().visible();
        pump();
        return board;
    }

    /** The online players screen for a game type, as the menu shows it, with the players online. */
    private ListView playersScreen(FragmentActivity menu, GameType gameType, OnlinePlayersFragment.ChallengeListener listener) {
        OnlinePlayersFragment screen = new OnlinePlayersFragment();
        screen.gameType = gameType;
        screen.onlinePlayers.addAll(myApp.photonGame.onlinePlayersList);
        screen.setCallback(listener);
        menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commit();
        idle(0);
        return (ListView) menu.findViewById(ViewIds.playersList);
    }

    /** Taps a button of a dialog the board shows. */
    private void answer(BoardViewActivity board, String dialog, int button) {
        ((DialogFragment) board.getSupportFragmentManager().findFragmentByTag(dialog)).getDialog().findViewById(button).performClick();
        idle(0);
    }

    /**
     * A device that has gone online: its id (stored where myApp.getDeviceID reads it, as each
     * device keeps its own), its name and chip colour in its settings.
     */
    private PhotonGame player(String deviceId, String name, String colour) {
        return player(deviceId, name, colour, () -> new PhotonGame() {
            @Override
            public void gameRun() {
                if (!held) {
                    super.gameRun();
                }
            }
        });
    }

    private PhotonGame player(String deviceId, String name, String colour, Supplier<PhotonGame> client) {
        myApp.getAppContext().getSharedPreferences(StringTable.lookupString(-235957171835515L), Context.MODE_PRIVATE)
                .edit().putString(StringTable.lookupString(-236017301377659L), deviceId).commit();
        GameSettings settings = new GameSettings();
        settings.loadSettings();
        settings.playerName = name;
        settings.blackChip = new Chip(colour, "", colour);
        settings.playOnline = true;
        settings.allow3G = true;
        AppState.set("settingsManager", settings);
        PhotonGame player = client.get();
        player.init(version);
        players.add(player);
        pump();
        return player;
    }

    private List<Intent> received(String action) {
        final List<Intent> intents = new ArrayList<>();
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intents.add(intent);
            }
        }, new IntentFilter(action));
        return intents;
    }

    private static <T> T only(List<T> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }

    /** Runs the clients' loops as their timers do. */
    private void pump() {
        for (int i = 0; i < 5; i++) {
            for (PhotonGame player : players) {
                player.gameRun();
            }
            idle(0);
        }
    }

    /**
     * Runs the main looper for the given time. A copy of a move for the web server stops in
     * myApp.toUrl (its charset is a hidden string); the game goes on without it.
     */
    private void idle(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            try {
                ShadowLooper.idleMainLooper(Math.max(0, end - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
                return;
            } catch (RuntimeException stop) {
                if (!"urlEncode".equals(stop.getStackTrace()[0].getMethodName())) {
                    throw stop;
                }
            }
        }
    }
}
