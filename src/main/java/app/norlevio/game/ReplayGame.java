/*
 * Replays a recorded game step by step. moveList holds JSON entries with MoveGuid, Type and Move,
 * and runNextReplayStep applies the entry at moveIndex, then posts itself on messageHandler after
 * delayMillis. Entries of type 0, 2, 6 and -99 do not schedule the next step themselves. Instead,
 * the overridden verifyMovesAvailable, tickCountdown and advanceTurn each advance moveIndex and
 * run the next step directly. waiting marks a round boundary set by scoring or doubling, and
 * requestRestart cancels pending steps and rewinds to the first entry.
 */
package app.norlevio.game;

import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.ixvimex.itavli.GamePlay.BasicBoardViewActivity;
import com.ixvimex.itavli.Stats.WatchViewActivity;

import java.util.ArrayList;

import app.norlevio.model.PathSnapshot;
import app.game.GameType;
import app.norlevio.move.Move;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayGame extends BoardGameEngine {

    /**
     * While false, each step only reposts itself without advancing, which pauses the replay.
     */
    public boolean replayActive;
    /**
     * When set while the replay is active, the next step clears history and leaves the screen.
     */
    public boolean spectatorMode;

    private Handler messageHandler;

    /**
     * The single runnable used for timed steps. removeCallbacksAndMessages on messageHandler
     * cancels it.
     */
    private Runnable advanceRunnable;

    protected String playerName;

    public ArrayList moveList;

    protected int startingPlayer;

    /**
     * Counts skipped turns since the last startNextRound. The second skip starts a new round.
     */
    protected int pauseCount;

    protected boolean waiting;

    public int delayMillis;

    /**
     * Guids already applied, so that a repeated entry is skipped. Cleared in beginTurnSetup.
     */
    public ArrayList processedMoveGuids;

    /**
     * Index of the next entry to apply. It is also reported as progress.
     */
    protected int moveIndex;

    /**
     * Sets up only the handler and the step runnable. moveList and processedMoveGuids stay null,
     * and the flags and delay keep their Java defaults.
     */
    public ReplayGame(BasicBoardViewActivity activity){
        super(activity);
        this.messageHandler = new Handler();
        this.advanceRunnable = new Runnable() {
            @Override
            public void run() {
                runNextReplayStep();
            }
        };
    }

    public ReplayGame(WatchViewActivity activity,ArrayList movesArray,String name,int playerWithCurrentMove){
        super(activity);
        this.messageHandler = new Handler();
        this.advanceRunnable = new Runnable() {
            @Override
            public void run() {
                runNextReplayStep();
            }
        };
        this.waiting = false;
        this.processedMoveGuids = new ArrayList();
        this.moveList = new ArrayList();
        this.moveList.addAll(movesArray);

        playerName  = name;

        // The starting player is kept so that requestRestart can restore it.
        setCurrentPlayer(playerWithCurrentMove);
        startingPlayer = playerWithCurrentMove;

        this.undoEnabled = true;
        this.waitThreeSeconds=false;

        this.replayActive=true;
        this.spectatorMode=false;
        this.delayMillis=1000;
        this.pauseCount=0;
        this.moveIndex=0;
    }



    protected void runNextReplayStep() {
        // Paused: poll again after delayMillis and leave moveIndex alone.
        if(!this.replayActive){
            this.messageHandler.postDelayed(this.advanceRunnable, this.delayMillis);
        }else{
            if(this.spectatorMode){
                ((WatchViewActivity) this.activity).clearHistory();
                ((WatchViewActivity) this.activity).exitWhenReady();
            } else {
                // Handles a round boundary set by awardPoints or the doubling step. This branch
                // posts no follow-up step itself.
                if(this.waiting){
                    this.moveIndex++;
                    this.waiting=false;
                    this.activity.onRoundReset();

                    // ModernPortes keeps its variant. Scores are zeroed only when the match is
                    // over, and the cube is placed using point paths 5, 23 and 6 before the board
                    // is reset.
                    if(this.variant==GameType.ModernPortes){
                        if(this.matchOver){
                            this.scores[0]=0;
                            this.scores[1]=0;
                        }

                        PathSnapshot point24 = (PathSnapshot) this.boardPresenter.points.get(5);
                        PathSnapshot point1 = (PathSnapshot) this.boardPresenter.points.get(23);
                        PathSnapshot extraPoint = (PathSnapshot) this.boardPresenter.points.get(6);

                        this.activity.getBoardView().showCube(point24,point1,extraPoint);

                        this.resetBoard();
                        this.rules.setCurrentPlayer(this.currentPlayer);
                        this.refreshBoardAndUI();

                    }else{
                        // The variant cycles through roundOrder. With three rounds, roundIndex 2
                        // advances to 3 and wraps to 0. createRules runs after the variant is set,
                        // so the new rules match it.
                        if(this.gameConfig.multiRound){
                                this.resetBoard();
                                this.roundIndex++;
                                if(this.roundIndex>=this.roundOrder.size()){
                                    this.roundIndex=0;
                                }
                                this.variant=(GameType)this.roundOrder.get(this.roundIndex);
                                this.createRules();
                                this.currentPlayer=this.nextPlayer;
                                this.rules.setCurrentPlayer(this.currentPlayer);
                                if(this.variant==GameType.Fevga){
                                    this.layoutBoardChips(true);
                                }else{
                                    this.layoutBoardChips(true);
                                }
                                this.assignPlayerIds();
                                this.refreshBoard();
                        }
                    }


                }else if(this.moveIndex<this.moveList.size()){
                    JSONObject jsonMove = (JSONObject) this.moveList.get(this.moveIndex);
                        try {
                            String guID = jsonMove.getString("MoveGuid");
                            // A duplicate is skipped at once by recursion, without waiting
                            // delayMillis.
                            if(this.processedMoveGuids.contains(guID)){
                                this.moveIndex++;
                                this.runNextReplayStep();
                            }else {
                                this.processedMoveGuids.add(guID);
                                int type = jsonMove.getInt("Type");

                                if (type == 3) {
                                    this.updateTurnDisplay();
                                    this.activity.onTurnStarted();
                                } else if (type == 1) {
                                    String data = jsonMove.getString("Move");
                                    String[] array = data.split(",");
                                    // "Move" must hold two comma-separated integers. A non-numeric
                                    // or single value throws out of this method, because only
                                    // JSONException is caught.
                                    this.activity.showRoll(Integer.parseInt(array[0]), Integer.parseInt(array[1]));
                                } else if (type == 0) {
                                    // "Move" holds "from,to". For "12,8", point 12 is selected,
                                    // then point 8 is tapped with a placeholder position of
                                    // (-1,-1).
                                    String selectedPoint = jsonMove.getString("Move");
                                    String[] array = selectedPoint.split(",");
                                    this.selectPoint(Integer.parseInt(array[0]));
                                    this.onPointTapped(Integer.parseInt(array[1]),new PointF(-1,-1));
                                } else if (type == 2) {
                                    this.activity.finishTurn();
                                } else if (type == 6) {
                                    this.undoMove();
                                } else if (type == 89) {
                                    this.onSkipTurn();
                                } else if (type == 99 || type == 77) {
                                    if (!this.gameOver) {
                                        this.onGameTerminated();
                                    }
                                } else if (type == 602) {
                                    if (!this.gameOver) {
                                        this.onOpponentResigned();
                                    }
                                } else if (type == 800) {
                                    // Doubling: 800 (offer) has no effect, 801 accepts the double,
                                    // and 802 applies it and sets waiting.
                                    this.ignoreMessage();
                                } else if (type == 801) {
                                    this.reloadBoard();
                                } else if (type == 802) {
                                    this.onWaitForOpponent();
                                } else if (type == -99) {
                                    // A pass that directly follows a turn end (type 2) is skipped:
                                    // moveIndex advances and the next step is posted. Otherwise,
                                    // including a pass at index 0, advanceTurn runs, and it steps
                                    // on by itself.
                                    int prevIndex = this.moveIndex - 1;
                                    if(prevIndex<0) {
                                        this.advanceTurn();
                                    }else {

                                        JSONObject prevMove = (JSONObject) this.moveList.get(this.moveIndex - 1);
                                        int prevType = prevMove.getInt("Type");

                                        if (prevType != 2) {
                                            this.advanceTurn();
                                        } else {
                                            this.moveIndex++;
                                            this.messageHandler.postDelayed(this.advanceRunnable, this.delayMillis);
                                        }
                                    }
                                }
                                // these types schedule the next step themselves
                                if (type != 2 && type != 0 && type != 6 && type != -99) {
                                    this.moveIndex++;
                                    this.messageHandler.postDelayed(this.advanceRunnable, this.delayMillis);
                                }
                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }


                }else{
                    // The list is exhausted. onReplayFinished fires only if the game has not
                    // already ended.
                    this.onReplayFinished();
                }
            }
        }
    }

    private void ignoreMessage() {
    }

    private void onWaitForOpponent() {
        waiting =true;
        applyDoubleScore();
    }

    /**
     * Entry type 801 is applied by accepting the double.
     */
    private void reloadBoard() {
        acceptDouble();
    }

    @Override
    public void finishGameDisplay() {
        this.gameOver = true;
        this.activity.exitWhenReady();
    }

    @Override
    protected void applyDoubleScore() {
        // Setting waiting makes the next step treat the following entry as a round boundary.
        this.waiting=true;
        super.applyDoubleScore();
    }

    protected void onReplayFinished() {
        // A terminated or resigned replay keeps its game-over dialog instead of the replay-ended
        // screen.
        if(!this.gameOver){
            this.activity.onReplayEnded();
        }
    }

    protected void onGameTerminated() {
        this.gameOver = true;
        this.activity.showGameOver(" One of the players chose to terminate this game ");
    }

    protected void onOpponentResigned() {
        this.gameOver = true;
        this.activity.showGameOver(" One of the players resigned ");
    }

    @Override
    public void startNextRound() {
        this.pauseCount = 0;


        super.startNextRound();
    }

    @Override
    public void offerDouble() {
    }

    public void onSkipTurn() {
        // For example, one skip only increments the count. A second skip before the round restarts
        // resets the round display and starts the next round, and startNextRound sets the count
        // back to 0.
        this.pauseCount++;
        if(this.pauseCount>1){
            this.activity.onRoundReset();
            this.startNextRound();
        }
    }

    @Override
    public void advanceTurn() {
        // The base turn change runs first. Then one entry is consumed and the next step runs
        // immediately.
        super.advanceTurn();
        this.moveIndex++;
        this.runNextReplayStep();
    }

    @Override
    public void resetBoard() {
        // Clears the dice, undo history, borne-off counts, point paths, chips and all 26 point
        // counts, then resets the rules' current player and tells the activity.
        this.usedDice.clear();
        this.diceRolls.clear();
        this.historySnapshots.clear();

        this.borneOff[0] = 0;
        this.borneOff[1] = 0;

        this.boardPresenter.resetAllPoints();



        this.boardModel.resetChips();
        this.boardModel.hideCounters();

        this.boardModel.hideCollectedChips();

        this.gameOver=false;
        for(int i=0;i<26;i++){
            this.pointOwners[i]=0;
        }
        this.rules.resetCurrentPlayer();
        this.activity.onBoardReset();
    }

    @Override
    public void requestRestart() {
        // Cancels any pending step so it cannot run against the freshly reset board; the replay
        // starts again from its first entry.
        this.messageHandler.removeCallbacksAndMessages(null);
        this.moveIndex=0;
        this.waiting=false;
        this.replayActive=true;
        this.resetBoard();
        // Restores the player who held the move when the replay was created.
        this.setCurrentPlayer(this.startingPlayer);
        this.updateBoardView();
    }

    @Override
    public void refreshBoardState() {
        // A snapshot is recorded on every refresh, and undoMove consumes these snapshots.
        this.recordSnapshot();
    }

    public int getProgress() {
        return this.moveIndex;
    }

    /**
     * No legality check is made during replay. Each call consumes one entry and runs the next
     * step.
     */
    @Override
    public void verifyMovesAvailable() {
        this.moveIndex++;
        this.runNextReplayStep();
    }

    @Override
    public boolean isActivePlayer(int player) {
        // No seat ever takes input during replay.
        return false;
    }

    @Override
    public void undoMove() {
        // Does nothing unless undo is enabled and at least one snapshot exists. The newest
        // snapshot restores chips, paths, dice alpha, used dice, rolls and borne-off counts before
        // the rules undo.
        if (this.undoEnabled) {
            if (this.historySnapshots.size() > 0) {
                int playerWithoutMove = this.historySnapshots.size();
                // The snapshot count is passed to setHumanTurn as it stands.
                this.setHumanTurn(playerWithoutMove);
                Move history = (Move) this.historySnapshots.get(playerWithoutMove - 1);
                this.boardModel.applyChipStates(history.chipStates);
                this.boardModel.applyCollectedChipStates(history.collectedChipStates);
                this.boardPresenter.copyPoints(history.pointStates);
                this.activity.setDiceAlpha(1, history.firstDieAlpha);
                this.activity.setDiceAlpha(2, history.secondDieAlpha);
                this.usedDice.clear();
                int usedCount = history.usedDice.size();
                if (usedCount > 0) {
                    for (int i = 0; i < usedCount; ++i) {
                        this.usedDice.add((Number) history.usedDice.get(i));
                    }
                }

                this.diceRolls.clear();
                int rollCount = history.diceRolls.size();
                if (rollCount > 0) {
                    for (int i = 0; i < rollCount; ++i) {
                        this.diceRolls.add((Number) history.diceRolls.get(i));
                    }
                }

                for (int i = 0; i < 2; ++i) {
                    this.borneOff[i] = ((Number) history.borneOff.get(i)).intValue();
                }

                this.rules.undoLastMove(history);

                for (int i = 0; i < 24; ++i) {
                    PathSnapshot model = (PathSnapshot) this.boardPresenter.points.get(i);
                    int count = StrictMath.abs(model.checkerCount);
                    // Stack numbers are shown on a path only above five checkers.
                    if (count > 5) {
                        this.boardPresenter.showStackCount(i, count);
                    }
                }

                this.activity.setDoubleDiceText("" + history.doubleDiceValue);
                this.historySnapshots.remove(this.historySnapshots.size() - 1);
                this.prepareTurn();

                for (int i = 0; i < 24; ++i) {
                    int count = this.pointOwners[i];
                    count = StrictMath.abs(count);
                    // Counters follow pointOwners magnitudes: -7 shows 7, while 4 sets 0.
                    if (count > 5) {
                        this.boardModel.setCounter(i, count);
                    } else {
                        this.boardModel.setCounter(i, 0);
                    }
                }

                this.boardModel.hideStacks();
            }
        }
    }

    @Override
    public void updateTurnDisplay() {
        if (this.currentPlayer == 0) {
            this.activity.setTurnPlayerColor(1);
        } else {
            this.activity.setTurnPlayerColor(0);
        }
    }

    @Override
    public void setDice(int[] values) {
        this.dice[0] = values[0];
        this.dice[1] = values[1];
        this.usedDice.clear();
        this.diceRolls.clear();
        this.rules.setDiceValues(values);
        // The old counts are kept so that a path whose checkerCount disagrees with its chips can
        // fall back to them.
        int[] pointArray = new int[26];

        for(int i = 0; i < 26; ++i) {
            pointArray[i] = this.pointOwners[i];
            this.pointOwners[i] = 0;
        }

        ArrayList pathList = this.boardPresenter.points;

        // Rebuilds signed point counts from the paths. checkerCount wins if its magnitude equals the
        // chip count, then the previous value if its magnitude matches. Otherwise the chip count
        // is used with the sign of checkerCount. Example: checkerCount 3, 2 tags, previous -1 gives
        // +2. Entries without a path stay 0.
        for(int index = 0; index < pathList.size(); ++index) {
            PathSnapshot pathModel = (PathSnapshot) pathList.get(index);
            if (StrictMath.abs(pathModel.checkerCount) == pathModel.tags.size()) {
                this.pointOwners[index] = pathModel.checkerCount;
            } else if (StrictMath.abs(pointArray[index]) == pathModel.tags.size()) {
                this.pointOwners[index] = pointArray[index];
            } else if (pathModel.checkerCount > 0) {
                this.pointOwners[index] = pathModel.tags.size();
            } else {
                this.pointOwners[index] = -pathModel.tags.size();
            }
        }

        // The rules are told the turn ended only after the counts have been rebuilt.
        this.rules.onTurnEnd();
    }

    @Override
    public void tickCountdown() {
        // Replay has no countdown, so each tick consumes one entry and steps on.
        this.moveIndex++;
        this.runNextReplayStep();
    }

    @Override
    public void selectPoint(int point) {

        this.boardModel.clearSelection();
        this.selectedPoint = point;

        this.rules.setSelectedPositionWhenWeWatchGame(point);

        View selectedView = null;
        // This condition reduces to Portes with a pending move, and in that case a specific
        // checker is picked on the point. Every other case takes the topmost chip, named by the
        // last tag, so the point must hold at least one chip.
        if (this.variant == GameType.Portes && (this.variant != GameType.Portes || this.rules.hasPendingMove())) {
            this.boardPresenter.selectAt(point,this.playerIds[this.currentPlayer]);
            selectedView = this.boardPresenter.getSelectedChecker();
            // When no view is found, nothing is marked as selected.
            if (selectedView == null) {
                return;
            }

        } else {
            this.boardPresenter.selectTop(point,this.playerIds[this.currentPlayer]);
            ArrayList pointTags = ((PathSnapshot) this.boardPresenter.points.get(point)).tags;
            String chipId = (String) pointTags.get(pointTags.size() - 1);

            selectedView = this.boardModel.findChip(chipId);
            if (selectedView == null) {
                return;
            }
        }

        selectedView.setSelected(true);
        selectedView.invalidate();
    }

    @Override
    public void showPlayerInfo() {
        this.activity.setupPlayers(this.playerName,this.gameConfig.opponentName,this.settings.blackChip,this.gameConfig.chip,this.gameConfig.replayPlayerAvatar,this.gameConfig.replayOpponentAvatar);
    }

    @Override
    public void awardPoints() {
        // waiting is set before the base scoring runs, so the step posted 4000 ms later takes the
        // round-boundary branch.
        waiting =true;

        super.awardPoints();

        // This uses messageHandler, so requestRestart cancels this 4 s step.
        Handler handler = this.messageHandler;
        Runnable r = new Runnable() {
            public void run() {
                runNextReplayStep();
            }
        };

        handler.postDelayed(r, 1000*4);
    }

    @Override
    public void setPlayerName(String playerName) {

        this.activity.refreshPlayerNames();

    }

    @Override
    public void beginTurnSetup() {
        // Player ids and selection state are reset, and the guid list is cleared, before the first
        // step runs.
        this.assignPlayerIds();
        this.processedMoveGuids.clear();
        this.savedPlayer = this.currentPlayer;
        this.turnEnded = true;
        this.selectedPoint = -1;
        this.targetPoint = -1;
        this.runNextReplayStep();
    }
}
