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

/**
 * Replays a recorded game from JSON move strings passed in the intent.
 */
public class WatchViewActivity extends BasicBoardViewActivity {
    /**
     * Intent extra keys. Callers must put the moves, player name and current player under these
     * names.
     */
    public static String EXTRA_MOVES = "WATCH_MOVES";
    public static String EXTRA_PLAYER_NAME = "WATCH_PLAYER_NAME";
    public static String EXTRA_CURRENT_PLAYER = "WATCH_CURRENT_PLAYER";

    @Override
    protected boolean acceptsGameType(GameType type) {
        // Accepts no game type, because the engine is always the ReplayGame built in onCreate.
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
        // Defaults to 0 when the extra is absent.
        int currentPlayer = getIntent().getIntExtra(EXTRA_CURRENT_PLAYER,0);
        ArrayList<JSONObject> objects = new ArrayList<>();
        // The moves extra must be present, since a null list throws here.
        for (String s: strings) {
            try {
                JSONObject obj = new JSONObject(s);
                objects.add(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        engine = new ReplayGame(this,objects,playerName,currentPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a fresh start, -1 marks both dice as unrolled and neither player is highlighted.
        if (!engine.turnEnded && !restored) {
            engine.assignPlayerIds();
            diceValues[0] = -1;
            diceValues[1] = -1;
            setHighlight(views.getPlayerView(), false);
            setHighlight(views.getPlayerOppView(), false);
        }

        // restored applies to a single resume only.
        restored = false;

        engine.showPlayerInfo();
        engine.waitThreeSeconds = false;
        engine.setLocationForLayout(true);
        engine.saveCurrentPlayer();
        engine.setPlayerName("");
    }

    @Override
    protected void onPlayFinished() {
        super.onPlayFinished();
        ((ReplayGame)engine).replayActive = false;
        ((ReplayGame)engine).spectatorMode = true;
        goToRoot();
    }

    @Override
    public void showLeaveDialog() {
        // The flag keeps a second dialog from opening. The replay pauses while the dialog is
        // shown.
        if (!leaveDialogOpen) {
            leaveDialogOpen = true;
            ((ReplayGame)engine).replayActive = false;
            MenuWatchDialog dialog = new MenuWatchDialog();
            dialog.setmCallback(new MenuWatchDialog.Callback() {
                @Override
                public void onClose() {
                    leaveDialogOpen = false;
                    ((ReplayGame)engine).replayActive = true;
                }

                @Override
                public void onAccept() {
                    leaveDialogOpen = false;
                    ((ReplayGame)engine).replayActive = false;
                    clearHistory();
                    goToRoot();
                }

                // Decline resumes the replay and asks the engine to restart.
                @Override
                public void onDecline() {
                    leaveDialogOpen = false;
                    ((ReplayGame)engine).replayActive = true;
                    engine.requestRestart();
                }

                // The slider value becomes delayMillis, which is shown again as currentMillis next
                // time.
                @Override
                public void onSeek(int value) {
                    ((ReplayGame)engine).delayMillis = value;
                }
            });

            dialog.progress = ((ReplayGame)engine).getProgress();
            // The slider range is the number of stored moves.
            dialog.maxProgress = ((ReplayGame)engine).moveList.size();
            dialog.currentMillis = ((ReplayGame)engine).delayMillis;
            dialog.showDialog(getSupportFragmentManager());
        }

    }

    public void clearHistory(){
        history.clear();
    }

    private void goToRoot() {
        Intent intent = new Intent(this, rootActivity.class);
        safedkStartActivity(this, intent);
        finish();
    }

    @Override
    protected void onSessionStart(GameType gameType) {
        sessionStarted = true;
        myApp.updateBoardSize(true);
    }

    @Override
    public  void resetDice() {
        diceValues[0] = -1;
        diceValues[1] = -1;

        views.getDoubleDice().setVisibility(View.GONE);

        setHighlight(views.getPlayerView(), false);
        setHighlight(views.getPlayerOppView(), false);

        views.getDiceGame1().setVisibility(View.GONE);
        views.getDiceGame2().setVisibility(View.GONE);
        views.refresh();
    }

    @Override
    protected void createPlayerHelper() {
        scoreDialog = new WatchScoreDialog(this);
    }

    @Override
    public void hideDiceAndPrepare() {
        views.getDoubleDice().setVisibility(View.GONE);
        setDiceVisible(false);
        prepareRoll(true);
    }

    @Override
    protected void onStartTurn() {
        board.animating = false;
        turnStarted = true;
        refreshView();
    }

    @Override
    public void showRoll(int die1, int die2) {
        views.getDiceGame1().clear();
        views.getDiceGame2().clear();

        diceValues[0] = die1;
        diceValues[1] = die2;

        // On a double the badge reads 4, because a double is played four times.
        if (die1 == die2) {
            views.getDoubleDice().setVisibility(View.VISIBLE);
            views.getDoubleDice().setText("4");
        } else {
            views.getDoubleDice().setVisibility(View.GONE);
        }

        // Die faces 1 to 6 index bitmaps 0 to 5. For example, a roll of 3 uses diceBitmaps.get(2).
        views.getDiceGame1().setImageBitmap(diceBitmaps.get(die1 - 1));
        views.getDiceGame2().setImageBitmap(diceBitmaps.get(die2 - 1));
        views.refresh();
        // The engine receives the dice only after the views show them.
        engine.setDice(diceValues);
    }

    @Override
    public void setPlayers(String self, String opp, Chip selfChip, Chip oppChip, byte[] selfAvatar, byte[] oppAvatar) {
        views.getPlayerView().setName(self);
        views.getPlayerView().setColor(colorFor(selfChip));
        views.getPlayerView().setAvatar(selfAvatar);

        views.getPlayerOppView().setName(opp);
        views.getPlayerOppView().setColor(colorFor(oppChip));
        views.getPlayerOppView().setAvatar(oppAvatar);

        // The name, colour and avatar views are updated before the base class handles the players.
        super.setPlayers(self, opp, selfChip, oppChip, selfAvatar, oppAvatar);
    }

    @Override
    public void onGameAbandoned() {
        gameAbandoned = true;
        goToRoot();
    }

    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of started.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
