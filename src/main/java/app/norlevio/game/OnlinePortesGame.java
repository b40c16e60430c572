/*
 * Replays a Portes match for a spectator. The move list passed in is stepped through one entry at
 * a time. When it runs out, the server is polled every two seconds for a longer list, and any new
 * moves are appended and replayed. Each move's MoveGuid is recorded in processedMoveGuids so it is
 * not handled twice. Some type codes end the game, show a decline message or pass text to the
 * activity instead of moving pieces. On construction the Photon client leaves its room and, from
 * the leave callback, joins roomId as a watcher. finishGameDisplay stops polling and leaves
 * without rejoining.
 */
package app.norlevio.game;

import android.os.Handler;

import app.config.ConnectionListener;
import app.config.HttpRequest;
import app.game.GameType;
import app.norlevio.model.PathSnapshot;
import callbacks.LeaveRoomCallback;

import com.ixvimex.itavli.OnlineGame.PhotonEngine.PhotonGame;
import com.ixvimex.itavli.OnlineGame.PlayingNow.PlayingNowViewActivity;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.Settings.BO.CreateChip.OnlineChip;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePortesGame extends ReplayGame{
    /**
     * Shared Photon client taken from myApp; this game registers itself on it and overwrites its
     * leaveRoomCallback both here and in finishGameDisplay.
     */
    private PhotonGame photonGame;
    /**
     * roomId is the Photon room joined for watching; roomGuid identifies the game to the server,
     * both when polling for moves and when queuing sent moves.
     */
    private String roomId,roomGuid;
    /**
     * Game description that supplies the starting current player and, for each player, the name,
     * user id, colour and chip fields.
     */
    private JSONObject gameJson;
    /**
     * Both start with empty image sources and are filled in showPlayerInfo; refreshBoard and
     * startWhenChipsReady wait until both report a ready image.
     */
    private OnlineChip playerOneChip,playerTwoChip;

    private boolean ready;
    /**
     * Set by finishGameDisplay; the HTTP callbacks check it so that a late response does not
     * restart polling after the game is closed.
     */
    private boolean finished;
    /**
     * One handler is used for every poll, so finishGameDisplay can cancel the pending one with
     * removeCallbacks; it is bound to the looper of the thread that constructs the game.
     */
    private Handler handler=new Handler();
    /**
     * Starts a new server poll; it is posted two seconds after a failed request, an error reply,
     * an unparsable reply or a reply with no new moves.
     */
    private Runnable pollRunnable=new Runnable(){
        @Override
        public void run() {
            onReplayFinished();
        }
    };

    /**
     * The caller's move list is copied, so moves appended later by polling do not change it;
     * replay starts at move 0 with delayMillis of 500.
     */
    public OnlinePortesGame(PlayingNowViewActivity activity, ArrayList moveList, String roomId, JSONObject gameJson, String roomGuid){
        super(activity);
        processedMoveGuids=new ArrayList<>();
        this.moveList=new ArrayList<>();
        this.moveList.addAll(moveList);
        this.delayMillis =  500;
        //always uses photon
        this.roomId=roomId;
        this.gameJson=gameJson;
        moveIndex=0;
        this.roomGuid=roomGuid;
        undoEnabled=true;
        waitThreeSeconds=false;

        this.activity.setWatchingMode(true);

        photonGame=myApp.photonGame;
        photonGame.setplGameBO(this);

        //watching mode
        photonGame.leaveRoomCallback = new LeaveRoomCallback() {
            @Override
            public void onLeaveStatus(boolean status) {
                photonGame.joinRoom(roomId);
            }
        };
        photonGame.leaveGame();
        photonGame.watchingGame=true;


        createRules();

        // Falls back to player 0 when gameJson has no current-player key.
        setCurrentPlayer(this.gameJson.optInt(myApp.keyCurrentPlayer,0));
        ready=false;
        pauseCount=0;

        //reset the match scores
        if(variant== GameType.ModernPortes){
            scoreLimit=gameConfig.scoreLimit;
            scores[0]=0;scores[1]=0;
        }

        //initialize chips
        playerOneChip=new OnlineChip("","");
        playerTwoChip=new OnlineChip("","");

    }



    @Override
    protected void runNextReplayStep() {
        if (gameOver) return;
        replayActive = true;
        spectatorMode = false;

        if (moveIndex < moveList.size()) {
            JSONObject move = (JSONObject) moveList.get(moveIndex);
            try {
                String moveGuid = move.getString("MoveGuid");

                // Skip if already processed
                if (processedMoveGuids.contains(moveGuid)) {
                    moveIndex++;
                    runNextReplayStep();
                    return;
                }

                int type = move.getInt("Type");

                // These three codes end the game through onGameTerminated; the guid is recorded
                // but moveIndex is not advanced here, so a later call skips the entry through the
                // guid check.
                if (type == 99 || type == 77 || type == 900) {
                    processedMoveGuids.add(moveGuid);
                    if (!gameOver) {
                        onGameTerminated();
                    }
                } else if (type == 88) {
                    processedMoveGuids.add(moveGuid);
                    onOpponentDeclinedNewGame();
                } else if (type == 102) {
                    // Messages sent from other devices
                    if (!move.getString("PlayerID").equals(myApp.getDeviceID())) {
                        String value = move.getString("Move");
                        processedMoveGuids.add(moveGuid);
                        applyRemoteMove(value);
                    }
                    // A type 102 entry never reaches ReplayGame; the index advances whether or not
                    // the entry came from this device, so entries carrying this device's own
                    // PlayerID (set in sendMessage) are not passed on again.
                    moveIndex++;
                    runNextReplayStep();
                } else {
                    // For type 0 the Move text holds two comma-separated integers; for example
                    // "4,-2" gives a second value of -2, which turns off canBet. The move is still
                    // replayed afterwards.
                    if(type == 0){
                        String[] scoreStrings = move.getString("Move").split(",");
                        if(Integer.parseInt(scoreStrings[1]) < 0){
                            ((PlayingNowViewActivity)activity).canBet=false;
                        }
                    }
                    // Process the move
                    super.runNextReplayStep();
                }
            } catch (JSONException e) {
                // Reached when a move lacks MoveGuid, Type, PlayerID or Move, or has a value of
                // the wrong kind.
                e.printStackTrace();
                // Move to next move on parsing error
                moveIndex++;
                runNextReplayStep();
            }
        } else {
            // Reached end of moves, poll for new ones
            onReplayFinished();
        }
    }

    /**
     * Cancels any pending poll before leaving. It swaps in an empty leave callback so that this
     * leave does not trigger the rejoin installed by the constructor, and it detaches this game
     * from photonGame before super.finishGameDisplay runs.
     */
    @Override
    public void finishGameDisplay(){
        //leave game
        finished=true;
        handler.removeCallbacks(pollRunnable);
        photonGame.watchingGame=false;
        photonGame.setplGameBO(null);
        photonGame.leaveRoomCallback = new LeaveRoomCallback() {
            @Override
            public void onLeaveStatus(boolean status) {
            }
        };
        photonGame.leaveGame();
        super.finishGameDisplay();
    }

    /**
     * Posts Data=<JSON with RoomGuid> to watchGameMoves.php and expects the room's full move list
     * back. New moves are replayed, which leads back here when they run out; every other outcome
     * schedules pollRunnable two seconds later.
     */
    @Override
    protected void onReplayFinished(){

        JSONObject json=new JSONObject();
        try {
            json.put("RoomGuid",roomGuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data="Data="+json.toString();
        String address=String.format("%s/V49/watchGameMoves.php",myApp.getMainUrl());

        new HttpRequest(myApp.toUrl(address),data.getBytes(), new ConnectionListener() {
            @Override
            public void connectionFailed(int i) {
                if(finished) return;
                handler.postDelayed(pollRunnable,2000);
            }

            @Override
            public void connectionFinished(int i, String s) {
                if(finished) return;
                try {
                    //read game
                    JSONObject jsonResponse=new JSONObject(s);
                    // A reply without an Error field reads as 0 and is treated as success.
                    int error=jsonResponse.optInt("Error");

                    if(error==0){
                        JSONArray moves=jsonResponse.getJSONArray("Moves");

                        // Only a longer server list appends moves, only those past the local
                        // list, and moves whose guid is recorded are left out.
                        if(moves.length()>moveList.size()){
                            //add new moves
                            JSONObject move;
                            String moveGuid;
                            // Starting at the local size means only entries beyond those already
                            // held are examined; for example, with 10 local and 13 server moves,
                            // entries 10 to 12 are checked.
                            for(int j=moveList.size();j<moves.length();j++){
                                move=moves.getJSONObject(j);

                                moveGuid=move.getString("MoveGuid");
                                if(!processedMoveGuids.contains(moveGuid)){
                                    moveList.add(move);
                                }
                            }
                            //continuo the replay automatically
                            runNextReplayStep();
                        }else{
                            //poll again after two seconds
                            handler.postDelayed(pollRunnable,2000);
                        }

                    }else{
                        //poll again after two seconds
                        handler.postDelayed(pollRunnable,2000);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.postDelayed(pollRunnable,2000);
                }


            }
        });
    }

    @Override
    public void showCrashMessage() {
        activity.showErrorDialog("We appologize for this, but you need to restart this game");
    }

    @Override
    public void onGameTerminated() {
        activity.showErrorDialog(" One of the players chose to terminate this game ");
    }

    public int getOffset() {
        return 0;
    }

    /**
     * The value is handed to the activity's receiveChatMessage and is not applied to the board.
     */
    public void applyRemoteMove(String value) {
        ((PlayingNowViewActivity)activity).receiveChatMessage(value);
    }

    public void onOpponentDeclinedNewGame() {
        activity.showErrorDialog(" One of the players does not wish to play a new game ");
        //finish the game
        finishGameDisplay();
    }

    /**
     * Applies the same rule as the type 0 replay branch: a negative second score disables betting,
     * and a non-negative one leaves canBet unchanged.
     */
    public void checkNegativeScore(int[] scores) {
        if(scores[1] < 0){
            ((PlayingNowViewActivity)activity).canBet=false;
        }
    }

    /**
     * Draws only once both chip images are ready; otherwise it schedules itself again every 300 ms
     * on a new handler until they are.
     */
    @Override
    public void refreshBoard() {
        if(playerOneChip.isImageReady() && playerTwoChip.isImageReady()) {
            if (variant == GameType.ModernPortes) {
                // The cube is positioned using board points 5, 23 and 6.
                PathSnapshot path5 = (PathSnapshot) boardPresenter.points.get(5);
                PathSnapshot path23 = (PathSnapshot) boardPresenter.points.get(23);
                PathSnapshot path6 = (PathSnapshot) boardPresenter.points.get(6);
                activity.getBoardView().showCube(path5, path23, path6);
            }
            //assign bitmaps to pieces
            Chip chips[] =new Chip[]{playerOneChip,playerTwoChip};
            // playerIds maps seat i to a chip index, so seat 0 gets playerTwoChip when
            // playerIds[0] is 1.
            for(int i=0;i<2;i++){
                boardModel.setChipImages(chips[playerIds[i]],i);
            }


            //refresh board
            refreshBoardAndUI();
        }
        else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshBoard();
                }
            },300);

        }
    }

    @Override
    public boolean isActivePlayer(int player) {
        //always watching
        return false;
    }

    /**
     * Sends a move to Photon peers at once and to the server queue one second later, under one
     * random UUID used as both the Photon id and the server MoveGuid. Types -1, 0 and 1 replace
     * message with the first two numbers of move, so [3, 5] becomes "3,5"; types 100 to 102 keep
     * the given text; any other type sends an empty string.
     */
    @Override
    public void sendMessage(int type, ArrayList move, String message) {
        switch(type){

            case -1:
            case 0:
            case 1:
                message=String.format("%d,%d",((Number)move.get(0)).intValue(),((Number)move.get(1)).intValue());
                break;
            case 100:
            case 101:
            case 102:
                //the message is sent as given
                break;
            default:
                message="";
                break;
        }

        //inform photon
        final UUID uuid = UUID.randomUUID();

        // The Photon payload order is the message, then the type as decimal text, then the UUID.
        ArrayList photonMessage=new ArrayList(3);
        photonMessage.add(message);
        photonMessage.add(String.format("%d",type));
        photonMessage.add(uuid.toString());

        //send move to photon players
        photonGame.informAllOpponentsMove(photonMessage,-1);

        //now, queue the move after one second
        try {
            JSONObject json=new JSONObject();
            json.put("Type",type);
            json.put("Move",message);
            json.put("RoomGuid",roomGuid);
            json.put("MoveGuid",uuid.toString());
            // The device id lets runNextReplayStep recognise this device's own type 102 entries
            // when they come back from the server.
            json.put("PlayerID",myApp.getDeviceID());
            Handler handler = new Handler();
            final JSONObject data = json;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myApp.enqueueRequest(data);
                }
            }, 1000);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads both players' chip settings from gameJson and starts the image loading. A custom chip
     * (flag 1) passes the lowercased image value as update's second argument, otherwise as its
     * first. A missing key stops the method before startWhenChipsReady is called, and the player
     * panel is then not filled.
     */
    @Override
    public void showPlayerInfo(){
        pendingHint=true;
        JSONObject playerOneScores,playerTwoScores;
        String localImageUrl;
        try {
            playerOneScores=gameJson.getJSONObject(myApp.keyPlayerOne);
            playerTwoScores=gameJson.getJSONObject(myApp.keyPlayerTwo);


            //initialize chips
            playerOneChip.userId=playerOneScores.getString(myApp.keyUserId);
            playerTwoChip.userId=playerTwoScores.getString(myApp.keyUserId);

            //for chip one
            localImageUrl=playerOneScores.getString(myApp.keyChipImage).toLowerCase();
            if(playerOneScores.getInt(myApp.keyCustomChip)==1){
                playerOneChip.update("",localImageUrl,false);
            }else{
                playerOneChip.update(localImageUrl,"",false);
            }
            //for chip two
            localImageUrl=playerTwoScores.getString(myApp.keyChipImage).toLowerCase();
            if(playerTwoScores.getInt(myApp.keyCustomChip)==1){
                playerTwoChip.update("",localImageUrl,false);
            }else{
                playerTwoChip.update(localImageUrl,"",false);
            }
            startWhenChipsReady();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries every 300 ms until both chip images are ready. It then shows the players with the
     * colour 0 player listed first and sets the turn colour; the turn colour is set even if
     * reading a name fails.
     */
    private void startWhenChipsReady(){
        if(playerOneChip.isImageReady() && playerTwoChip.isImageReady()){


            try {
                JSONObject playerOne=gameJson.getJSONObject(myApp.keyPlayerOne);
                JSONObject playerTwo=gameJson.getJSONObject(myApp.keyPlayerTwo);
                if(playerOne.getInt(myApp.keyColor)==0){
                    ((PlayingNowViewActivity)activity).setPlayersWithAvatars(
                            playerOne.getString(myApp.keyName),
                            playerTwo.getString(myApp.keyName),
                            playerOneChip,
                            playerTwoChip,
                            playerOne.getString(myApp.keyUserId),
                            playerTwo.getString(myApp.keyUserId));
                }else{
                    ((PlayingNowViewActivity)activity).setPlayersWithAvatars(
                            playerTwo.getString(myApp.keyName),
                            playerOne.getString(myApp.keyName),
                            playerTwoChip,
                            playerOneChip,
                            playerTwo.getString(myApp.keyUserId),
                            playerOne.getString(myApp.keyUserId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            activity.setTurnPlayerColor(currentPlayer);

        }else{
            //wait for 300 miliseconds
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    startWhenChipsReady();
                }
            }, 300);
        }
    }

    /**
     * Names are taken from gameJson, not from the argument, and are appended in colour order with
     * colour 0 first; onStopFragment runs even if a key is missing.
     */
    @Override
    public void setPlayerName(String playerName) {
        JSONObject playerOne,playerTwo;
        try {
            playerOne=gameJson.getJSONObject(myApp.keyPlayerOne);
            playerTwo=gameJson.getJSONObject(myApp.keyPlayerTwo);
            if(playerOne.getInt(myApp.keyColor)==0){
                activity.getNamePlayer().add(playerOne.getString(myApp.keyName));
                activity.getNamePlayer().add(playerTwo.getString(myApp.keyName));
            }else{
                activity.getNamePlayer().add(playerTwo.getString(myApp.keyName));
                activity.getNamePlayer().add(playerOne.getString(myApp.keyName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.onStopFragment();
    }

    @Override
    public void verifyMovesAvailable(){
        super.verifyMovesAvailable();
        activity.getBoardView().redraw();
    }

}
