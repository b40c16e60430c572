package app.config;

import app.game.GameType;

import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.myApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The online room of the current or coming game: who plays whom, which game, under which GUID.
 * Filled from an invitation or a challenge, read when the board opens.
 */
public class RoomState {

    private static RoomState instance;

    public String roomName = "";
    public String roomGuid = "";
    public String roomId = "";
    public String roomCode = "";
    public String ownerId = "";
    public int roomType = 0;
    public GameType gameType = GameType.Portes;
    public int modeFlag = 0;
    public int gameMode = 0;
    public int turnIndex = -1;
    public ArrayList<GameType> players = new ArrayList<GameType>();
    public Chip chip = new Chip("", "", "");
    public byte[] opponentAvatar;
    public String opponentName = "";
    public String opponentDeviceId = "";
    public String opponentVersion = "";
    public String deviceId = "";
    public String localDeviceId = "";
    public String userId = "";
    public String userName = "";
    public String tableId = "";
    public String tournamentName = "";
    public String tournamentStatus = "";
    public float rating = 0f;

    public static synchronized RoomState getInstance() {
        if (instance == null) {
            instance = new RoomState();
        }
        return instance;
    }

    /**
     * Forgets the room; the players list is emptied in place. The match length (turnIndex) stays:
     * the challengers set it before sendChallenge resets the room.
     */
    public void reset() {
        roomName = "";
        roomGuid = "";
        roomId = "";
        roomCode = "";
        ownerId = "";
        roomType = 0;
        gameType = GameType.Portes;
        modeFlag = 0;
        gameMode = 0;
        players.clear();
        chip = new Chip("", "", "");
        opponentAvatar = null;
        opponentName = "";
        opponentDeviceId = "";
        opponentVersion = "";
        deviceId = "";
        localDeviceId = "";
        userId = "";
        userName = "";
        tableId = "";
        tournamentName = "";
        tournamentStatus = "";
        rating = 0f;
    }

    /** Publishes this room's GUID in the shared room properties. */
    public void syncRoom() {
        if (myApp.photonGame == null || roomGuid.length() == 0) {
            return;
        }
        JSONObject roomData = new JSONObject();
        try {
            roomData.put("RoomGuid", roomGuid);
            myApp.photonGame.setCustomRoomData(roomData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
