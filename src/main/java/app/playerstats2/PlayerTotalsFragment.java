/*
 * Shows a player's overall totals as a single unnamed row built from the first object of the data
 * array. A null or empty array shows the empty message. The arguments are set by newInstance and
 * parsed by PlayerStatsFragment when the view is created.
 */
package app.playerstats2;

import android.os.Bundle;

import com.ixvimex.itavli.Players.StatsPlayersObj;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerTotalsFragment extends PlayerStatsFragment {
    public static PlayerTotalsFragment newInstance(JSONArray data, String playerName){
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data.toString());
        args.putString(ARG_PLAYER_NAME, playerName);

        PlayerTotalsFragment fragment = new PlayerTotalsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void showStats(JSONArray data){
        if (data != null) {

            int count = data.length();
            stats.clear();

            if (count == 0) {
                showEmpty();

            } else {

                // Only index 0 is read; any further elements are ignored.
                JSONObject t = data.optJSONObject(0);
                StatsPlayersObj obj;

                int wins=0;
                int losses=0;
                int quit=0;
                // Fields absent from the object leave these defaults of 0 and 0.0.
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
                    // Points is parsed from its text form, so it may arrive as a JSON number or as
                    // a numeric string.
                    points = Float.parseFloat(t.optString("Points"));
                }

                obj = new StatsPlayersObj();

                t.optInt("Month");
                // The row has an empty name, so only the stats text carries information.
                obj.name = "";
                obj.gamesLost = losses;
                obj.gamesDrawn = quit;
                obj.gamesWon = wins;
                obj.points  = points;
                stats.add(obj);

                super.showStats(data);
            }
        } else {
            showEmpty();
        }
    }


}
