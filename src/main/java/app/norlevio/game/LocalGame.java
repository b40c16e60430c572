/*
 * Plays against a computer-controlled side on the same device. Player 0 is moved by the rules'
 * search using the configured level, and player 1 is the human. Most overrides branch on
 * currentPlayer. Player 1's actions go through to the base engine. For player 0, the dice roll
 * automatically, highlightMoves runs on a worker thread, and the result either animates a move or
 * ends the turn. Undo, snapshots and turn input are enabled only for player 1.
 */
package app.norlevio.game;

import android.os.Handler;
import android.os.Looper;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import app.game.GameType;
import app.settings.GameSettings;

public class LocalGame extends BoardGameEngine {

    private int level;

    private String deviceName;

    private int opponent;

    public LocalGame(BoardViewActivity activity){
        super(activity);
        this.deviceName = myApp.getDeviceName();
        // level is passed to the rules' move search for player 0.
        this.level=gameConfig.level;
        this.opponent=gameConfig.opponent;

    }

    @Override
    public void setHumanTurn(int player) {
        // Human turn setup is forwarded only while player 1 is moving.
        if(this.currentPlayer==1){
            super.setHumanTurn(player);
        }
    }

    @Override
    public void startNextRound() {
        this.rules.clearHighlights();
        super.startNextRound();
    }

    @Override
    public void requestRestart() {
        this.rules.clearHighlights();
        super.requestRestart();
    }



    @Override
    public void refreshBoard() {
        Chip chip = this.gameConfig.chip;
        Chip chipBlack = this.settings.blackChip;
        // Index 0 is the configured chip and index 1 is the black chip. playerIds picks the chip
        // for each seat. With Portes, playerIds is {1,0}, so seat 0 gets the black chip.
        Chip[] arrayChip = new Chip[]{chip,chipBlack};
        for (int i=0;i<2;i++){

            boardModel.setChipImages(arrayChip[playerIds[i]],i);
        }
        refreshBoardAndUI();
    }

    @Override
    protected boolean canHitPoint(int point,int playerID) {
        // True only for a lone checker: a count of 1 when playerID is 1, or -1 when playerID is 0.
        // Any other count or id gives false.
        if((this.pointOwners[point]==1 && playerID==1) ||
                (this.pointOwners[point]==-1 && playerID==0)){
            return true;
        }
        return false;
    }

    @Override
    public boolean isActivePlayer(int player) {
        // Only player 1 on its own turn counts as active, so player 0's turn never takes touch
        // input.
        if ((this.currentPlayer == player)) {
                return player != 0;
        }else{
            return false;
        }
    }

    @Override
    public void updateTurnDisplay() {
        if (this.currentPlayer == 0) {
            this.activity.setTurnPlayerColor(1);
            this.activity.onTurnStarted();
            ((BoardViewActivity)this.activity).cancelRoll();
        } else {
            this.activity.setTurnPlayerColor(0);
            ((BoardViewActivity)this.activity).tryRollDice();
        }
    }

    @Override
    public void assignPlayerIds() {
        // The listed variants swap the seats, giving seat 0 id 1. The Plakoto family keeps the ids
        // as they are. Any other variant leaves playerIds unchanged. The rules receive the ids
        // only once they exist.
        if (this.variant == GameType.Portes || this.variant == GameType.ModernPortes || this.variant == GameType.Khacapuri || this.variant == GameType.Nackgammon || this.variant == GameType.LongGammon || this.variant == GameType.Fevga || this.variant == GameType.Norlevio || this.variant == GameType.Moultezim || this.variant == GameType.RussianNarde || this.variant == GameType.AceyDeuceyAmerican || this.variant == GameType.AceyDeuceyEuropean || this.variant == GameType.Tawla31) {
            this.playerIds[0] = 1;
            this.playerIds[1] = 0;
        } else if (this.variant == GameType.Plakoto || this.variant == GameType.Gioul || this.variant == GameType.PlakotoExpress) {
            this.playerIds[0] = 0;
            this.playerIds[1] = 1;
        }

        if (this.rules != null) {
            this.rules.setPlayerID(this.playerIds);
        }
    }

    @Override
    public void sendMovesToRules() {
        // Player 0's moves come from the rules' auto-roll phase, based on the dice used so far.
        if(this.currentPlayer==0 ){
            this.rules.autoRollPhase(this.usedDice);
        }else{
            super.sendMovesToRules();
        }
    }

    @Override
    public void showPlayerInfo() {
        byte[] array = this.settings.avatarBytes;
        // An empty stored avatar falls back to the default image. The array itself must be
        // non-null.
        if (array.length==0) {
            array = GameSettings.readDefaultAvatar();
        }
        this.activity.setupPlayers(deviceName, this.settings.playerName, this.gameConfig.chip, this.settings.blackChip, this.gameConfig.opponentAvatar, array);
        ((BoardViewActivity)this.activity).setChatInputVisible(true);
    }

    @Override
    public void setPlayerName(String playerName) {
        // Seat 0 is named after the device and seat 1 after the settings name. The argument is not
        // used.
        ArrayList<String> names = new ArrayList<>();
        names.add(deviceName);
        names.add(this.settings.playerName);
        this.activity.setNamePlayer(names);
        this.activity.refreshPlayerNames();
    }

    @Override
    public void verifyMovesAvailable() {
        if (currentPlayer == 0) {

            // The move search runs off the main thread. finishTurn is posted to the main looper
            // because it touches the UI. startMoveAnimation runs on this worker thread.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    LocalGame.this.rules.highlightMoves(LocalGame.this.usedDice, LocalGame.this.level);

                    Handler handler;
                    boolean movesAvailable = LocalGame.this.rules.canUseDice(LocalGame.this.borneOff);
                    // When no die can be used, the turn ends on the main thread. Otherwise the
                    // chosen move is animated.
                    if (!movesAvailable) {
                        handler = new Handler(Looper.getMainLooper());

                        handler.post(new Runnable() {
                            public void run() {
                                LocalGame.this.activity.finishTurn();
                            }
                        });
                    } else {
                        LocalGame.this.rules.startMoveAnimation();
                    }
                }
            });
            thread.start();


        }else{
            super.verifyMovesAvailable();
        }
    }

    @Override
    public void startCountdown() {
       this.rules.clearHighlights();
       // Player 0 skips the undo countdown and submits its moves straight away.
       if(currentPlayer==0){
           sendMovesToRules();
      }else{
           super.startCountdown();
       }
    }

    @Override
    public void undoMove() {
        if(this.currentPlayer==1){
            super.undoMove();
        }
    }

    @Override
    public void refreshBoardState() {

        // Snapshots are recorded only on player 1's turn, so undo history holds only human
        // positions.
        if(this.currentPlayer==1 ){
            if(this.undoEnabled){
                this.activity.setUndoEnabled(true);
            }else{
                this.activity.setUndoEnabled(false);
            }
            recordSnapshot();
        }
    }

    /**
     * Both end-of-round and end-of-match hooks have empty bodies here.
     */
    @Override
    public void onRoundFinished() {

    }

    @Override
    public void onMatchFinished() {

    }
}
