/*
 * Shows a paged list of player statistics, either as a dialog or as an embedded fragment, and
 * appends each page fetched over the network to one shared list. onCreateView builds the views and
 * a RequestHelper that reports back to this fragment. loadPage sends the request for the current
 * page, and connectionFinished or connectionFailed then hides the progress view and redraws the
 * list. The more button moves to the next page and loads it; the refresh button and onResume start
 * again from page 0 with an emptied list. The players list and hasMore come back from the
 * saved-state bundle when the fragment is recreated.
 */
package app.playerstats;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.config.ConnectionDelegate;
import app.config.RequestHelper;
import app.dialog.BaseDialog;

import com.ixvimex.itavli.Players.StatsPlayersObj;
import com.ixvimex.itavli.myApp;
import com.ixvimex.itavli.rootActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.LayoutIds;
import res.ViewIds;

public class StatsDialogFragment extends BaseDialog implements ConnectionDelegate {

    private LinearLayout progressLayout;
    /**
     * Holds StatsPlayersObj entries in the order the server sent them, across all loaded pages.
     * The adapter is built over this same list, so additions appear after notifyDataSetChanged.
     */
    ArrayList players;
    ImageButton moreButton;
    ListView listView;
    PlayerAdapter adapter;
    RequestHelper request;
    boolean loading;
    boolean hasMore;
    /**
     * Zero-based page index sent with each request. The more button increments it before loading.
     */
    int page;

    private CloseListener closeListener;

    @Override
    public void connectionFailed(int reqCode){
        loading = false;
        // Undoes the increment made by the more button, so the next tap asks for the same page
        // again. At page 0 there is nothing to undo.
        if (page > 0)
            page--;
        progressLayout.setVisibility(View.GONE);
        // Redraws the list as it stands, since loadPage hid the list but did not change its
        // contents.
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        Toast.makeText(myApp.getAppContext(), "There was an error, please try again later", Toast.LENGTH_LONG).show();
    }

    @Override
    public void connectionFinished(int reqCode, String json){
        try{
            JSONObject t = new JSONObject(json);
            try {
                int nxt = t.getInt("Next");
                // A Next of 1 sets hasMore; any other number, or a missing Next, clears it.
                hasMore=(nxt==1);
            }catch(JSONException e){
                hasMore = false;
            }

            try{
                // Probes for the Stats array so that a response without it shows the error toast
                // instead of reaching parseStats. In that case the players list and the more
                // button are left unchanged.
                t.getJSONArray("Stats");
                parseStats(t);
                refreshMoreButton();
            }catch(JSONException e){
                Toast.makeText(myApp.getAppContext(), "There was an error, please try again later", Toast.LENGTH_LONG).show();
            }


        }catch(JSONException e){
        }
        // These steps run for every response, whether or not it parsed, and match the cleanup in
        // connectionFailed.
        loading = false;
        progressLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Appends one StatsPlayersObj per element of Stats, each filled by fromJson; a page of 3
     * entries adds 3 players. A JSONException stops the loop and keeps the players already added.
     */
    public void parseStats(JSONObject response) {
        try {
            JSONArray stats = response.getJSONArray("Stats");
            int statLen = stats.length();
            for(int i=0; i<statLen; i++) {
                JSONObject statsObj = stats.getJSONObject(i);
                StatsPlayersObj player = new StatsPlayersObj();
                player.fromJson(statsObj);
                players.add(player);
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public void showIn(FragmentManager fragmentManager) {
        super.showDialog(fragmentManager, "statisticsFragment");
    }

    /**
     * loading is set before the request goes out and cleared when it finishes or fails; onResume
     * does not start another load while it is true.
     */
    public void loadPage() {
        loading = true;
        // page is formatted with %d, so the first load asks for page=0 and one tap on the more
        // button asks for page=1.
        String url = String.format("%s/V36/getOnlineStatisticsPaging36.php?page=%d", myApp.getMainUrl(), page);
        request.setRequest(myApp.toUrl(url));
        request.setComTag(0);
        request.sendRequest();

        // The list stays hidden while a request is out; both callbacks show it again.
        progressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void openPlayer(int player){
        // position indexes players directly because the adapter shows that list in the same order.
        StatsPlayersObj tmp = (StatsPlayersObj) players.get(player);

        if (getDialog() == null) { // not shown as a dialog
            PlayerProfileDialog dlg = PlayerProfileDialog.newInstance(tmp);
            // Show on top and make it current
            ((rootActivity)getActivity()).showOnTop(dlg);
        } else {
            // In dialog mode this dialog is dismissed first, so the profile dialog opened through
            // the activity's support FragmentManager does not sit on top of it.
            dismiss();
            PlayerProfileDialog.newInstance(tmp).show(getActivity().getSupportFragmentManager());
        }
    }

    public void refreshMoreButton() {
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        if (hasMore)
            moreButton.setVisibility(View.VISIBLE);
        else
            moreButton.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Removes the dialog title bar; a theme of 0 keeps the default dialog theme.
        this.setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(LayoutIds.statisticsDialog, container, false);

        // A new helper is created each time the view is created, with this fragment as the
        // delegate for both callbacks.
        request = new RequestHelper();
        request.setDelegate(this);
        // page is not saved in the bundle, so it restarts at 0 after recreation.
        page = 0;

        listView = content.findViewById(ViewIds.statsList);
        progressLayout = content.findViewById(ViewIds.statsProgress);

        moreButton = content.findViewById(ViewIds.moreButton);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances the page before loading; connectionFailed reverses this step.
                page++;
                loadPage();
            }
        });

        ImageButton btn = content.findViewById(ViewIds.refreshButton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                // Emptying the list before loading makes the first page replace the old rows
                // instead of adding to them.
                players.clear();
                loadPage();
            }
        });
        // Visible before any response arrives. After that, refreshMoreButton sets it from hasMore.
        moreButton.setVisibility(View.VISIBLE);
        if (savedInstanceState == null) {
            loading = false;
            hasMore = false;

            players = new ArrayList();
            adapter = new PlayerAdapter(getActivity(), LayoutIds.statsRow, players);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    openPlayer(position);
                }
            });

        } else {
            hasMore = savedInstanceState.getBoolean("showMoreBtn");
            // A request in flight belonged to the previous helper, so nothing is pending here.
            loading = false;
            // Reads back the list stored under statsPlayersList in onSaveInstanceState.
            // putParcelableArrayList requires its elements to be Parcelable.
            players = savedInstanceState.getParcelableArrayList("statsPlayersList");
            adapter = new PlayerAdapter(getActivity(), LayoutIds.statsRow, players);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    openPlayer(position);
                }
            });
            refreshMoreButton();
        }

        if (getDialog() != null) // Make the dialog background transparent
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout close = (LinearLayout) content.findViewById(ViewIds.closeButton);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The optional listener set through setmCallback is told about the close
                    // before dismiss runs.
                    if (closeListener != null) closeListener.onClose();
                    dismiss();
                }
            });
        }

        return content;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();

        // On every resume with no request pending, the list is emptied and reloaded from the first
        // page.
        if (!loading) {
            players.clear();
            page = 0;
            loadPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("getStatPlayers", loading);
        savedInstanceState.putBoolean("showMoreBtn", hasMore);
        // Read back under the same key in onCreateView.
        savedInstanceState.putParcelableArrayList("statsPlayersList", players);
    }

    public void setmCallback(CloseListener l) {
        this.closeListener = l;
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Renders one row per player with the name and the points formatted to one decimal, so 12.34
     * points show as 12.3.
     */
    private static class PlayerAdapter extends ArrayAdapter {
        private final Context context;
        private final ArrayList players;
        int layoutId;

        public PlayerAdapter(Context context, int layoutId, ArrayList players) {
            super(context, layoutId, players);
            this.context = context;
            this.players = players;
            this.layoutId = layoutId;
        }

        @Override
        public StatsPlayersObj getItem(int position) {
            return (StatsPlayersObj) players.get(position);
        }

        @Override
        public int getCount(){
            return players.size();
        }

        @Override
        public long getItemId(int position){
            return super.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.v("LstAdapter", "Inside getView");
            View tmpView = convertView;

            //get the property we are displaying
            StatsPlayersObj tmp = (StatsPlayersObj) players.get(position);

            // Reuses convertView when the ListView passes one in and inflates layoutId only
            // otherwise. The cast requires the adapter's context to be an Activity.
            if (tmpView == null)
                tmpView = ((Activity)context).getLayoutInflater().inflate(layoutId, parent, false);

            //get the UI elements
            TextView txtName = (TextView) tmpView.findViewById(ViewIds.rowName);
            TextView txtStats = (TextView) tmpView.findViewById(ViewIds.rowStats);

            txtName.setText(tmp.name);
            txtStats.setText(String.format("%.1f", tmp.points));

            return tmpView;
        }

    }

}
