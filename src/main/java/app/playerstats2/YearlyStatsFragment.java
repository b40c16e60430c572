/*
 * Converts a JSON array of per-year records into one row each, labelled with the Year value as
 * text, then reveals the list through PlayerStatsFragment. A null or empty array shows the empty
 * message. newInstance stores the array and the player name as string arguments, which are read
 * back when the view is created.
 */
package app.playerstats2;

import android.os.Bundle;

import com.ixvimex.itavli.Players.StatsPlayersObj;

import org.json.JSONArray;
import org.json.JSONObject;

public class YearlyStatsFragment extends PlayerStatsFragment {
    public static YearlyStatsFragment newInstance(JSONArray data, String playerName){
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data.toString());
        args.putString(ARG_PLAYER_NAME, playerName);

        YearlyStatsFragment fragment = new YearlyStatsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void showStats(JSONArray data){
        if (data != null) {

            int count = data.length();
            // Emptied before filling so that repeated calls replace the rows rather than add to
            // them.
            stats.clear();

            if (count == 0) {
                showEmpty();

            } else {

                for (int i = 0; i < count; i++) {
                    JSONObject t = data.optJSONObject(i);
                    StatsPlayersObj obj;

                    // Fields absent from a record keep these defaults of 0 and 0.0.
                    int wins=0;
                    int losses=0;
                    int quit=0;
                    float points = 0.0f;

                    if (t.has("GamesWon")) {
                        wins=t.optInt("GamesWon");
                    }

                    if (t.has("GamesLost")) {
                        losses=t.optInt("GamesLost");
                    }

                    if (t.has("GamesQuit")) {
                        quit=t.optInt("GamesQuit");
                    }

                    if (t.has("Points")) {
                        // Going through optString and parseFloat accepts Points either as a JSON
                        // number or as a numeric string.
                        points = Float.parseFloat(t.optString("Points"));
                    }

                    obj = new StatsPlayersObj();

                    // optString gives the year as text whether the server sends it as a number or
                    // a string; a missing Year gives an empty label.
                    obj.name = t.optString("Year");
                    obj.gamesLost = losses;
                    obj.gamesDrawn = quit;
                    obj.gamesWon = wins;
                    obj.points  = points;
                    stats.add(obj);
                }

                super.showStats(data);
            }
        } else {
            showEmpty();
        }

    }

}
