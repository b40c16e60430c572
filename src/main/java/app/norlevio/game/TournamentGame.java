/*
 * An online game played inside a tournament. It remembers the type of the last outgoing message.
 * When the base controller sends stats or room data, it adds user, tournament, seat-ordered
 * tournament player ids, a pip total and rating-based point values before passing the report to
 * myApp. Delayed move sending does nothing.
 */
package app.norlevio.game;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import app.game.GameType;
import org.json.JSONException;
import org.json.JSONObject;
import app.config.RoomState;
import app.tournament.Tournament;

public class TournamentGame extends OnlineGameController {

    private String secondPlayerId;
    private String firstPlayerId;

    /**
     * The type passed to the latest sendMessage call. sendGameStats reads it.
     */
    private int messageType;



    public TournamentGame(BoardViewActivity activity,String firstPlayerId,String secondPlayerId){
        super(activity);
        this.firstPlayerId = firstPlayerId;
        this.secondPlayerId = secondPlayerId;
    }

    @Override
    public void sendMessage(int type, ArrayList list, String strmessage) {
        messageType=type;
        super.sendMessage(type, list, strmessage);
    }

    @Override
    protected void sendGameStats(JSONObject message) {
        // A stats report after a type 66 message is dropped unless it is the local side's turn.
        if(messageType==66 &&  localSide != currentPlayer){
            return;
        }
        Tournament tournament = myApp.config;
        // The previous player: currentPlayer 1 gives 0, and 0 gives -1, which wraps to 1.
        int temporaryPlayer = currentPlayer-1;
        if(temporaryPlayer<0){
            temporaryPlayer=1;
        }
        short totalPoints = 0;

        // pip count of the previous player, weighted by distance
        for (int zindex = 0; zindex < 24; zindex = zindex + 1) {
            // Each point's checker count is weighted by 24 minus its position in indexTable. For
            // example, 2 checkers at zindex 0 add 48, and 3 at zindex 20 add 12. The sum is cast
            // to short.
            totalPoints = (short) (totalPoints + (StrictMath.abs(pointOwners[indexTable[temporaryPlayer][zindex]]) * (24 - zindex)));
        }

        try {
            message.put(myApp.userIdKey, RoomState.getInstance().userId);
            message.put(myApp.userNameKey, RoomState.getInstance().userName);
            message.put(myApp.tournamentIdKey, tournament.id);

            message.put("GameID", GameType.getCode(variant));

            // Seat 0 sends the constructor order, and seat 1 swaps the two ids.
            if(gameConfig.playerSide==0) {
                message.put("TournamentPlayerID1", firstPlayerId);
                message.put("TournamentPlayerID2", secondPlayerId);
            }else {
                message.put("TournamentPlayerID1", secondPlayerId);
                message.put("TournamentPlayerID2", firstPlayerId);
            }
            message.put("Pips", totalPoints);

            float winPoints = tournament.lossPoints(RoomState.getInstance().rating);
            float losePoints = tournament.winPoints(RoomState.getInstance().rating);
            float secondWinPoints = tournament.lossPointsVsRating(RoomState.getInstance().rating,tournament.round.group.elo);
            float secondLosePoints = tournament.winPointsVsRating(RoomState.getInstance().rating,tournament.round.group.elo);

            // Seat 0 sends WinElo from lossPoints and LoseElo from winPointsVsRating using the
            // group elo. Seat 1 sends WinElo from lossPointsVsRating and LoseElo from winPoints.
            if(gameConfig.playerSide==0) {
                message.put("WinElo", winPoints);
                message.put("LoseElo", secondLosePoints);
            }else {
                message.put("WinElo", secondWinPoints);
                message.put("LoseElo", losePoints);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The report is sent even if a put failed, with whatever fields were added before the
        // failure.
        myApp.sendReport(message);

    }

    @Override
    protected void sendRoomData(JSONObject message) {
        Tournament tournament = myApp.config;
        try {
            message.put(myApp.userIdKey, RoomState.getInstance().userId);
            message.put(myApp.userNameKey, RoomState.getInstance().userName);
            message.put(myApp.tournamentIdKey,tournament.id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        myApp.sendTournamentResult(message);
    }

    @Override
    protected void sendMoveDelayed(JSONObject message) {

    }
}
