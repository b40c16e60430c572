/*
 * Reads one tournament group from JSON: its id and value, the listed players, and the current
 * user's own points and Elo. The user's figures come from the player entry whose id matches the
 * configured player id. The ids of that user's opponents are gathered from the group's games.
 */
package app.tournament;

import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Group {
    public String id = "";
    public short value = 0;

    public short points = 0;
    public float elo = 0;

    public ArrayList<Player> players = new ArrayList<>();
    public ArrayList<String> playerIds = new ArrayList<>();

    public void loadFromJson(JSONObject json) {
        id = json.optString("ID");
        value = (short) json.optInt("Value");

        // Both lists are cleared here; playerIds is appended to below.
        players.clear();
        playerIds.clear();
        JSONArray xPlayers = json.optJSONArray("Players");
        for (int i=0; i<xPlayers.length(); i++) {
            JSONObject p = xPlayers.optJSONObject(i);

            Player item = new Player();
            item.loadFromJson(p);

            // Only the matching entry updates points and elo, so with no match they keep the
            // values from any earlier load.
            if (item.id.equals(myApp.config.playerId)) {
                points = item.points;
                elo = item.elo;
            }

            players.add(item);
        }

        JSONArray xGames = json.optJSONArray("Games");
        for (int i=0; i<xGames.length(); i++) {
            JSONObject g = xGames.optJSONObject(i);

            String me = myApp.config.playerId;
            String p1 = g.optString("PlayerID1");
            String p2 = g.optString("PlayerID2");

            // Each opponent id is added once, in first-seen order, and the user is never added;
            // games (A,me), (me,B) and (A,B) give [A, B].
            if (!p1.equals(me) && !playerIds.contains(p1)) playerIds.add(p1);
            if (!p2.equals(me) && !playerIds.contains(p2)) playerIds.add(p2);
        }
    }
}
