/*
 * Replays a recorded game on the board. onCreate turns the intent's list of JSON move strings into
 * a ReplayGame, and the overridden board callbacks only draw dice and players. onResume lays out
 * the board and, while the first turn has not ended, refreshes it to start the replay's steps. The
 * menu dialog pauses the replay by clearing replayActive, and then resumes it, restarts it, sets
 * delayMillis or leaves. Finishing, leaving and abandonment all start rootActivity and finish this
 * activity.
 */
package com.ixvimex.itavli.Stats;

import app.game.GameType;

import app.norlevio.game.ReplayGame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.dialog2.MenuWatchDialog;
import app.dialog2.WatchScoreDialog;

import com.ixvimex.itavli.GamePlay.BasicBoardViewActivity;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.myApp;
import com.ixvimex.itavli.rootActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchViewActivity extends BasicBoardViewActivity {
    /**
     * Intent extra keys; EXTRA_MOVES is required, because onCreate iterates the list without a
     * null check.
     */
    public static String EXTRA_MOVES = "WATCH_MOVES";
    public static String EXTRA_PLAYER_NAME = "WATCH_PLAYER_NAME";
    public static String EXTRA_CURRENT_PLAYER = "WATCH_CURRENT_PLAYER";

    @Override
    protected boolean acceptsGameType(GameType type) {
        return false;
    }

    @Override
    public void onBoardCleared() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> strings = getIntent().getStringArrayListExtra(EXTRA_MOVES);
        String playerName = getIntent().getStringExtra(EXTRA_PLAYER_NAME);
        // The current player defaults to 0 when the extra is absent.
        int currentPlayer = getIntent().getIntExtra(EXTRA_CURRENT_PLAYER,0);
        ArrayList<JSONObject> objects = new ArrayList<>();
        // Strings that fail to parse are logged and dropped. Three strings with one malformed, for
        // example, give the replay two moves.
        for (String s: strings) {
            try {
                JSONObject obj = new JSONObject(s);
                objects.add(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        game = new ReplayGame(this,objects,playerName,currentPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restored skips this reset on the first resume after a restore; it is cleared below, so a
        // later resume resets again while the turn has not ended.
        if (!game.turnEnded && !restored) {
            game.assignPlayerIds();
            // -1 marks a die with no value shown.
            diceValues[0] = -1;
            diceValues[1] = -1;
            setPlayerHighlighted(boardView.getPlayerView(), false);
            setPlayerHighlighted(boardView.getPlayerOppView(), false);
        }

        restored = false;

        game.showPlayerInfo();
        game.waitThreeSeconds = false;
        game.setLocationForLayout(true);
        game.saveCurrentPlayer();
        game.setPlayerName("");
        // Until the first turn begins, the board is laid out; that begins the replay's steps.
        if (!game.turnEnded) game.refreshBoard();
    }

    @Override
    protected void onPlayFinished() {
        super.onPlayFinished();
        ((ReplayGame)game).replayActive = false;
        ((ReplayGame)game).spectatorMode = true;
        goToRoot();
    }

    @Override
    public void showLeaveDialog() {
        // leaveDialogOpen blocks a second dialog; every close path clears it.
        if (!leaveDialogOpen) {
            leaveDialogOpen = true;
            ((ReplayGame)game).replayActive = false;
            MenuWatchDialog dialog = new MenuWatchDialog();
            dialog.setmCallback(new MenuWatchDialog.Callback() {
                @Override
                public void onClose() {
                    leaveDialogOpen = false;
                    ((ReplayGame)game).replayActive = true;
                }

                @Override
                public void onAccept() {
                    leaveDialogOpen = false;
                    ((ReplayGame)game).replayActive = false;
                    clearHistory();
                    goToRoot();
                }

                @Override
                public void onDecline() {
                    leaveDialogOpen = false;
                    ((ReplayGame)game).replayActive = true;
                    // Declining resumes the replay and then asks the game to restart.
                    game.requestRestart();
                }

                @Override
                public void onSeek(int value) {
                    ((ReplayGame)game).delayMillis = value;
                }
            });

            // The dialog shows the replay's progress out of the number of moves in moveList.
            dialog.progress = ((ReplayGame)game).getProgress();
            dialog.maxProgress = ((ReplayGame)game).moveList.size();
            dialog.currentMillis = ((ReplayGame)game).delayMillis;
            dialog.showDialog(getSupportFragmentManager());
        }

    }

    public void clearHistory(){
        history.clear();
    }

    /**
     * rootActivity is started before finish, so Back does not return to this replay.
     */
    private void goToRoot() {
        Intent intent = new Intent(this, rootActivity.class);
        safedkStartActivity(this, intent);
        finish();
    }

    @Override
    protected void onSessionStart(GameType gameType) {
        // A session here always runs in watch mode.
        watchMode = true;
        myApp.updateBoardSize(true);
    }

    /**
     * Clears both dice to -1, hides every dice view and the doubles badge, and unhighlights both
     * players before the redraw.
     */
    @Override
    public  void resetDice() {
        diceValues[0] = -1;
        diceValues[1] = -1;

        boardView.getDoubleDice().setVisibility(View.GONE);

        setPlayerHighlighted(boardView.getPlayerView(), false);
        setPlayerHighlighted(boardView.getPlayerOppView(), false);

        boardView.getDiceGame1().setVisibility(View.GONE);
        boardView.getDiceGame2().setVisibility(View.GONE);
        boardView.redraw();
    }

    @Override
    protected void createPlayerHelper() {
        scoreDialog = new WatchScoreDialog(this);
    }

    @Override
    public void hideDiceAndPrepare() {
        boardView.getDoubleDice().setVisibility(View.GONE);
        setDiceVisible(false);
        prepareRoll(true);
    }

    @Override
    protected void onStartTurn() {
        boardView.animating = false;
        turnStarted = true;
        refreshView();
    }

    @Override
    public void showRoll(int die1, int die2) {
        boardView.getDiceGame1().resetRoll();
        boardView.getDiceGame2().resetRoll();

        diceValues[0] = die1;
        diceValues[1] = die2;

        // A double shows the badge with the text "4"; unequal dice hide it.
        if (die1 == die2) {
            boardView.getDoubleDice().setVisibility(View.VISIBLE);
            boardView.getDoubleDice().setText("4");
        } else {
            boardView.getDoubleDice().setVisibility(View.GONE);
        }

        // Dice are used as 1-based indexes, so a 3 selects diceBitmaps entry 2; each value has to
        // be at least 1 and within the list.
        boardView.getDiceGame1().setImageBitmap(diceBitmaps.get(die1 - 1));
        boardView.getDiceGame2().setImageBitmap(diceBitmaps.get(die2 - 1));
        boardView.redraw();
        // The game receives the same array that was just filled.
        game.setDice(diceValues);
    }

    @Override
    public void setPlayers(String self, String opp, Chip selfChip, Chip oppChip, byte[] selfAvatar, byte[] oppAvatar) {
        boardView.getPlayerView().setTitle(self);
        boardView.getPlayerView().setColor(getChipColor(selfChip));
        boardView.getPlayerView().setAvatar(selfAvatar);

        boardView.getPlayerOppView().setTitle(opp);
        boardView.getPlayerOppView().setColor(getChipColor(oppChip));
        boardView.getPlayerOppView().setAvatar(oppAvatar);

        // The board's player views are filled in before the base class handles the same players.
        super.setPlayers(self, opp, selfChip, oppChip, selfAvatar, oppAvatar);
    }

    @Override
    public void onGameAbandoned() {
        gameAbandoned = true;
        goToRoot();
    }

    /**
     * Logs the call, then returns without doing anything when intent is null.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
