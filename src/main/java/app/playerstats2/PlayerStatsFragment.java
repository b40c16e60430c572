/*
 * Base fragment that shows either a list of StatsPlayersObj rows or an empty-state message.
 * onCreateView inflates the layout, binds a StatsAdapter to the shared stats list, then calls
 * loadArguments, which parses the data argument and hands it to showStats. Subclasses override
 * showStats to fill stats and then call this version to reveal the list.
 */
package app.playerstats2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import res.LayoutIds;
import res.ViewIds;

public class PlayerStatsFragment extends Fragment {

    /**
     * Shared with the adapter by reference: subclasses fill it and this class notifies the
     * adapter.
     */
    protected ArrayList stats = new ArrayList();
    protected static String ARG_DATA = "data";
    protected static String ARG_PLAYER_NAME = "PLAYER_NAME";

    protected StatsAdapter adapter;
    protected ListView listView;
    protected TextView emptyText;

    public PlayerStatsFragment() {

    }

    private void loadArguments(){
        Bundle b = getArguments();
        String data = b.getString(ARG_DATA);

        // A missing data string skips showStats altogether. Text that is not a JSON array only
        // prints a stack trace.
        if (data != null){
            try {
                showStats(new JSONArray(data));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    protected void showStats(JSONArray data){
        listView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // The adapter reads stats directly, so this notification is what shows the rows a subclass
        // has just added.
        adapter.notifyDataSetChanged();
    }

    protected void showEmpty(){
        Bundle b = getArguments();
        String playerName = b.getString(ARG_PLAYER_NAME);
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        // The player name comes from the same arguments bundle that newInstance filled.
        emptyText.setText("Player "+playerName+" has not played any game in this period");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View content = inflater.inflate(LayoutIds.playerStatsFragment, container, false);
        emptyText = content.findViewById(ViewIds.emptyText);
        listView = content.findViewById(ViewIds.playerStatsList);
        adapter = new StatsAdapter(getActivity(), stats);
        listView.setAdapter(adapter);
        loadArguments();
        return content;
    }

}
