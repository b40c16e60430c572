package app.tournament;

import org.json.JSONObject;

public class Round {
    public Group group = new Group();

    public String id = "", endDate = "", startDate = "";
    public int level = 0;
    public boolean qualified = true;

    /** The current match of this round in an online tournament; set by no code in this program. */
    public boolean isActive = false;
    public String tournamentName = "";
    public Match match = new Match();

    public static class Match {
        public String status = "", playerOne = "", playerTwo = "";
        public int roundNumber = 0;
    }

    public void loadFromJson(JSONObject json) {
        id = json.optString("ID");
        level = json.optInt("Level");
        startDate = json.optString("StartDate");
        endDate = json.optString("EndDate");
        // Each load marks the round qualified again. The same group object is reloaded in place.
        qualified = true;

        group.loadFromJson(json.optJSONObject("Group"));
    }
}
