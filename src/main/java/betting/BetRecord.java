package betting;

import com.ixvimex.itavli.myApp;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One spectator bet: the player it is placed on and the coins. As JSON it is stored in the room
 * under "bet_<device id>", where the players' OnlineGameController.parseBets reads it.
 */
public class BetRecord {
    public String guid = UUID.randomUUID().toString();
    public String bettorName = myApp.getSettingsBO().playerName;
    public String receiverId;
    public int amount;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Guid", guid);
            json.put(myApp.bettorNameKey, bettorName);
            json.put(myApp.betAmountKey, amount);
            json.put(myApp.betReceiverKey, receiverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
