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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;
import app.game.GameType;

import com.ixvimex.itavli.OnlineGame.PlayingNow.PlayingNowViewActivity;
import com.ixvimex.itavli.baseActivity;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The games being played online now, as the game server lists them. A picked game opens on the
 * watching screen, which takes the room's data from myApp.pendingJson and polls the server for
 * the moves. Shown as a dialog over a menu in a top container, or in place of the menu.
 */
public class WatchLiveGameFragment extends BaseDialog {

    private OnCloseListener callback;
    private final ArrayList<JSONObject> games = new ArrayList<>();
    private ArrayAdapter<String> rows;
    private ProgressBar progress;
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
        progress = (ProgressBar) view.findViewById(ViewIds.liveGamesProgress);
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

    private void loadGames() {
        progress.setVisibility(View.VISIBLE);
        String url = String.format("%s/V49/getLiveGames.php", myApp.getMainUrl());
        new HttpRequest(myApp.toUrl(url), new ConnectionListener() {
            @Override
            public void connectionFinished(int code, String response) {
                showGames(response);
            }

            @Override
            public void connectionFailed(int code) {
                progress.setVisibility(View.GONE);
                status.setText("The live games could not be loaded. Please try again in a while");
            }
        });
    }

    /** The answer: Error 0 and in Data one entry a game, with RoomName, RoomGuid and Room. */
    void showGames(String response) {
        progress.setVisibility(View.GONE);
        games.clear();
        rows.clear();
        try {
            JSONObject answer = new JSONObject(response);
            JSONArray data = answer.optInt("Error", -1) == 0 ? answer.getJSONArray("Data") : new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                JSONObject game = data.getJSONObject(i);
                JSONObject room = game.getJSONObject("Room");
                games.add(game);
                rows.add(String.format("%s: %s - %s",
                        GameType.getName(GameType.fromCode(room.optInt(myApp.gameTypeKey, 0)), getActivity()),
                        playerName(room, myApp.player1Key), playerName(room, myApp.player2Key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        status.setText(games.isEmpty() ? "Nobody is playing online now" : "");
    }

    private static String playerName(JSONObject room, String playerKey) {
        JSONObject player = room.optJSONObject(playerKey);
        return player == null ? "" : player.optString(myApp.playerNameKey);
    }

    /** Opens the game on the watching screen; the online connection stays for it. */
    private void watch(JSONObject game) {
        myApp.pendingJson = game.optJSONObject("Room");
        Intent intent = new Intent(getActivity(), PlayingNowViewActivity.class);
        intent.putStringArrayListExtra(PlayingNowViewActivity.EXTRA_MOVES, new ArrayList<String>());
        intent.putExtra(PlayingNowViewActivity.EXTRA_ROOM_NAME, game.optString("RoomName"));
        intent.putExtra(PlayingNowViewActivity.EXTRA_ROOM_GUID, game.optString("RoomGuid"));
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
