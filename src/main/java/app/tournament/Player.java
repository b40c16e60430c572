/*
 * Holds one player's name, id, points and Elo, read from JSON with org.json's default values for
 * missing keys.
 */
package app.tournament;

import org.json.JSONObject;

public class Player {
    public String name = "", id = "";
    public short points = 0;
    public float elo;

    public void loadFromJson(JSONObject json) {
        name = json.optString("Name");
        id = json.optString("ID");
        points = (short) json.optInt("Points");
        elo = (float)json.optDouble("Elo");
    }
}
