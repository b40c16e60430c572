package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameType;
import app.settings.GameSettings;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomStateTest {

    @Test
    public void resetClearsWhatAnInvitationSet() {
        AppState.begin();
        RoomState room = RoomState.getInstance();
        // As baseActivity's invitation receiver fills it for a tournament invitation.
        room.players.clear();
        room.players.add(GameType.Portes);
        room.players.add(GameType.Plakoto);
        room.modeFlag = -1;
        room.opponentDeviceId = "device-2";
        room.opponentName = "Nikos";
        room.deviceId = "device-1";
        room.localDeviceId = "device-1";
        room.gameMode = 1;
        room.opponentVersion = "5.0";
        room.roomGuid = "guid";
        room.roomName = "room";
        // launchGame hands this very list to the game settings as the game sequence.
        ArrayList<GameType> sequence = room.players;

        room.reset();

        assertTrue(sequence.isEmpty());
        assertEquals("0 0", room.modeFlag + " " + room.gameMode);
        assertEquals("", room.opponentDeviceId + room.opponentName + room.deviceId + room.localDeviceId
                + room.opponentVersion + room.roomGuid + room.roomName);
        // The next invitation compares our black chip with the room's chip before anything sets it.
        GameSettings settings = myApp.getSettingsBO();
        assertTrue(!settings.blackChip.getColor().equalsIgnoreCase(room.chip.getColor()));
    }
}
