package app.config;

import res.LayoutIds;
import res.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;
import app.game.GameType;

import com.ixvimex.itavli.OnlineGame.PlayingNow.PlayingNowViewActivity;
import com.ixvimex.itavli.baseActivity;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The games being played online now: the rooms of the realtime service. A picked game opens on
 * the watching screen, which takes the room's data from myApp.pendingJson. Shown as a dialog over a menu in a top container, or in place of the menu.
 */
public class WatchLiveGameFragment extends BaseDialog {

    private OnCloseListener callback;
    private final ArrayList<JSONObject> games = new ArrayList<>();
    private ArrayAdapter<String> rows;
    private TextView status;

    public interface OnCloseListener {
        void onClose();
    }

    public void setmCallback(OnCloseListener callback) {
        this.callback = callback;
    }

    public void showFragment(FragmentManager manager) {
        super.showDialog(manager, "WatchLiveGame");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.watchLiveGames, container, false);
        status = (TextView) view.findViewById(ViewIds.liveGamesStatus);
        ListView list = (ListView) view.findViewById(ViewIds.liveGamesList);
        rows = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                watch(games.get(position));
            }
        });
        view.findViewById(ViewIds.liveGamesCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        loadGames();
        return view;
    }

    /**
     * The rooms of the realtime service are the games being played now; each comes back in the
     * client's {"key"=value} form with its name under "RoomName".
     */
    void loadGames() {
        games.clear();
        rows.clear();
        for (String entry : myApp.photonGame.getAllRooms()) {
            try {
                JSONObject room = new JSONObject(entry.replace("=", ":"));
                games.add(room);
                rows.add(String.format("%s: %s - %s",
                        GameType.getName(GameType.fromCode(room.optInt(myApp.gameTypeKey, 0)), getActivity()),
                        playerName(room, myApp.player1Key), playerName(room, myApp.player2Key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        status.setText(games.isEmpty() ? "Nobody is playing online now" : "");
    }

    private static String playerName(JSONObject room, String playerKey) {
        JSONObject player = room.optJSONObject(playerKey);
        return player == null ? "" : player.optString(myApp.playerNameKey);
    }

    /** Opens the game on the watching screen; the online connection stays for it. */
    private void watch(JSONObject room) {
        myApp.pendingJson = room;
        Intent intent = new Intent(getActivity(), PlayingNowViewActivity.class);
        intent.putStringArrayListExtra(PlayingNowViewActivity.EXTRA_MOVES, new ArrayList<String>());
        intent.putExtra(PlayingNowViewActivity.EXTRA_ROOM_NAME, room.optString("RoomName"));
        intent.putExtra(PlayingNowViewActivity.EXTRA_ROOM_GUID, room.optString("RoomGuid"));
        ((baseActivity) getActivity()).shouldDisconnectOnPause = false;
        getActivity().startActivity(intent);
        close();
    }

    private void close() {
        if (getDialog() != null) {
            dismiss();
        }
        if (callback != null) {
            callback.onClose();
        }
    }
}
