/*
 * Lists the games a player has played, page by page, and opens a replay of a chosen game.
 * loadGames fetches one page of rows for the player in the arguments, turns each JSON row into a
 * StatsPlayerDetailObj appended to games, and refreshList tells GameListAdapter, which shares that
 * same list, whether to add a trailing "Load more" row. Tapping that row raises page and loads
 * again; tapping a game calls loadReplay, which fetches the move list and avatars, fills the
 * shared GameSettings instance and starts WatchViewActivity. The first load waits for
 * onViewCreated because loadGames needs the bound views, and onDestroyView cancels any pending
 * retry.
 */
package app.playerstats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.config.ConnectionDelegate;
import app.config.ConnectionListener;
import app.config.HttpRequest;
import app.config.RequestHelper;

import app.game.GameSettings;
import app.game.GameType;

import res.LayoutIds;
import res.ViewIds;

import com.ixvimex.itavli.Players.StatsPlayerDetailObj;
import com.ixvimex.itavli.Players.StatsPlayersObj;
import com.ixvimex.itavli.Stats.WatchViewActivity;
import com.ixvimex.itavli.myApp;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerGamesDialog extends DialogFragment {
    private GameListAdapter adapter;
    /**
     * Untyped list of StatsPlayerDetailObj rows, created in onCreateView and handed to the adapter
     * as its backing list, so rows appended by loadGames appear after notifyDataSetChanged; pages
     * accumulate and are not cleared between loads.
     */
    private ArrayList games;

    private ListView listView;

    private TextView emptyText;
    private LinearLayout loadingLayout;
    /**
     * Zero-based page index sent to the server; reset to 0 in onCreateView and raised only by the
     * load-more row, so a retry after a failure asks for the same page again.
     */
    private int page;

    private String playerId;
    private String playerName;
    /**
     * True only when the response's Next value is 1; it decides whether the adapter adds the
     * load-more row.
     */
    private boolean hasMore;
    /**
     * Main-thread handler used only for delayed retries, so onDestroyView can drop all of them in
     * one call.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the player as a Parcelable under the key "Player"; loadGames reads it back from the
     * arguments on every call.
     */
    public static PlayerGamesDialog newInstance(StatsPlayersObj player) {
        Bundle b = new Bundle();
        b.putParcelable("Player", player);
        PlayerGamesDialog gamesFrag = new PlayerGamesDialog();
        gamesFrag.setArguments(b);
        return gamesFrag;
    }

    /**
     * Fetches the current page and appends its rows; it touches emptyText, loadingLayout and
     * listView, so it needs the views bound in onCreateView.
     */
    public void loadGames() {
        StatsPlayersObj player = (StatsPlayersObj) getArguments().getParcelable("Player");
        playerId = player.deviceId;
        playerName = player.name;
        // The empty message is prepared here but kept hidden; only an empty result or a failed
        // request shows it.
        emptyText.setText("Player " + playerName + " has not played any game yet");
        emptyText.setVisibility(View.GONE);

        RequestHelper request = new RequestHelper();
        // The query carries the device id and the page index, e.g. page 2 asks for the third
        // batch.
        request.setRequest(myApp.toUrl(String.format("%s/V44/getOnlineStatisticsPagingForUser44.php?idDevice=%s&page=%d", myApp.getMainUrl(), playerId, page)));
        request.setComTag(0);
        request.setDelegate(new ConnectionDelegate() {
            @Override
            public void connectionFinished(int connectionTag, String jsonResponse) {
                try {
                    JSONObject json = new JSONObject(jsonResponse);
                    try {
                        // A missing Next key or any value other than 1 leaves hasMore false, so no
                        // load-more row is shown.
                        int next = json.getInt("Next");
                        if (next == 1)
                            hasMore = true;
                        else
                            hasMore = false;
                    } catch (JSONException e) {
                        hasMore = false;
                    }

                    try {
                        JSONArray jsonArray = json.getJSONArray("Stats");
                        // player ids and scores carry over to the next row when a row lacks them
                        String point1Id = "", point2Id = "";
                        int point1 = 0, point2 = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StatsPlayerDetailObj stat = new StatsPlayerDetailObj();

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws when ID is missing, which sends the rest of the
                            // page to the inner catch; rows added before it stay in games, but the
                            // list is not refreshed.
                            stat.details = jsonObject.getString("ID");
                            if (jsonObject.has("Guid"))
                                stat.gameId = jsonObject.getString("Guid");
                            // PlayerRoom1 and PlayerRoom2 land in playerId and tournamentId, empty
                            // when missing. The replay icon and loadReplay both need these to be
                            // non-empty.
                            stat.playerId = jsonObject.optString("PlayerRoom1");
                            stat.tournamentId = jsonObject.optString("PlayerRoom2");
                            stat.gameType = "";
                            if (jsonObject.has("gameType")) {
                                String typeStr = jsonObject.getString("gameType");
                                // A comma in the type marks a tournament. Its gameTypeCode of -1 later
                                // makes loadReplay turn multiRound on and set a three-round Portes,
                                // Plakoto, Fevga history. Otherwise the numeric code is kept in
                                // gameTypeCode and turned back into a GameType for the replay.
                                if (typeStr.contains(",")) {
                                    stat.gameType = "Tournament";
                                    stat.gameTypeCode = -1;
                                } else {
                                    // Example: "3" gives code 3, whose display name comes from
                                    // GameType.getName and which is kept for GameType.fromCode in
                                    // loadReplay.
                                    int code = Integer.valueOf(typeStr);
                                    stat.gameType = GameType.getName(GameType.fromCode(code), getActivity());
                                    stat.gameTypeCode = code;
                                }
                            }
                            if (jsonObject.has("DateStarted"))
                                stat.date = jsonObject.getString("DateStarted");

                            if (jsonObject.has("IDPlayer1")) point1Id = jsonObject.getString("IDPlayer1");
                            if (jsonObject.has("IDPlayer2")) point2Id = jsonObject.getString("IDPlayer2");

                            if (jsonObject.has("name")) stat.opponent = jsonObject.getString("name");
                            if (jsonObject.has("score1")) point1 = jsonObject.getInt("score1");
                            if (jsonObject.has("score2")) point2 = jsonObject.getInt("score2");
                            // The score always reads in IDPlayer1 - IDPlayer2 order, e.g. score1 5
                            // and score2 2 give "5 - 2".
                            stat.score = point1 + " - " + point2;

                            // won only records that this player is IDPlayer1, whatever the score;
                            // rank then names this player first, and deviceId takes the other
                            // player's id, which loadReplay uses to look up the other avatar.
                            if (point1Id.equals(playerId)) {
                                stat.won = true;
                                stat.rank = playerName + " - " + stat.opponent;
                                stat.deviceId = point2Id;
                            } else {
                                stat.won = false;
                                stat.rank = stat.opponent + " - " + playerName;
                                stat.deviceId = point1Id;
                            }

                            if (jsonObject.has("comment")) {
                                String abandoned = jsonObject.getString("comment");
                                // Only a one- or two-character comment is read; an empty or longer
                                // one clears it, and short values other than 99 or 77 leave
                                // stat.comment as it was.
                                if (abandoned.length() > 2 || abandoned.length() == 0)
                                    stat.comment = "";
                                else {
                                    if (abandoned.equals("99")) {
                                        // The side with the lower score is named: when point1 >
                                        // point2 it is IDPlayer2, and won tells whether that is
                                        // the opponent. Example: this player is IDPlayer1 and the
                                        // score is 5 - 2, so the opponent quit. A tie falls to the
                                        // else branch and names IDPlayer1.
                                        if (point1 > point2) {
                                            if (stat.won)
                                                stat.comment = stat.opponent + " quit the game";
                                            else
                                                stat.comment = playerName + " quit the game";
                                        } else {
                                            if (stat.won)
                                                stat.comment = playerName + " quit the game";
                                            else
                                                stat.comment = stat.opponent + " quit the game";
                                        }
                                    } else if (abandoned.equals("77")) {
                                        // Same rule as 99, with the abandoned wording.
                                        if (point1 > point2) {
                                            if (stat.won)
                                                stat.comment = stat.opponent + " abandoned the game";
                                            else
                                                stat.comment = playerName + " abandoned the game";
                                        } else {
                                            if (stat.won)
                                                stat.comment = playerName + " abandoned the game";
                                            else
                                                stat.comment = stat.opponent + " abandoned the game";
                                        }
                                    }
                                }
                            }
                            // Called once all fields are set; the adapter shows stat.summary as
                            // the row's detail text.
                            stat.buildSummary();
                            games.add(stat);
                        }
                        // Visibility is judged on all rows loaded so far, not just this page, so
                        // an empty later page keeps the list shown.
                        if (games.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        refreshList();
                    } catch (JSONException e) {
                        Toast.makeText(myApp.getAppContext(), "There was an error, please try again later", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(myApp.getAppContext(), "There was an error, please try again later", Toast.LENGTH_LONG).show();
                }

                // Runs after success or after either error toast, so the loader clears once a
                // reply is handled.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void connectionFailed(int connectionTag) {
                // A failure shows the empty text and retries the same page after one second, with
                // no retry limit, but only while the view exists; onDestroyView drops a retry that
                // is already queued.
                loadingLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (getView() != null) retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadGames();
                    }
                }, 1000);
            }
        });
        request.sendRequest();

        // The loader is shown and the list hidden until a delegate callback changes them.
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Passes hasMore to the adapter before notifying, so getCount includes or drops the load-more
     * row on the same redraw.
     */
    public void refreshList() {
        adapter.setLoadMore(hasMore);
        adapter.notifyDataSetChanged();
    }

    /**
     * position indexes games directly; the load-more row never reaches here because the click
     * listener sends it to loadGames.
     */
    private void loadReplay(int position) {
        final StatsPlayerDetailObj statsObj = (StatsPlayerDetailObj) games.get(position);

        // Same empty-id check that hides the replay icon, so tapping a row without an icon does
        // nothing.
        if (statsObj.playerId.length() == 0 || statsObj.tournamentId.length() == 0) return;

        // Non-cancelable spinner; both connection callbacks dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait... Connecting to server");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("RoomGuid", statsObj.gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The body is form-style, Data= followed by the JSON text holding RoomGuid.
        String data = "Data=" + jsonObject.toString();

        String url = String.format("%s/V49/avatarReplayMoves.php", myApp.getMainUrl());
        new HttpRequest(myApp.toUrl(url), data.getBytes(), new ConnectionListener() {
            @Override
            public void connectionFinished(int status, String response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("Moves");

                    if (jsonArray.length() > 0) {
                        // skip ahead to the first move of type 3
                        boolean isBeginning = false;
                        int i = 0;
                        // The scan stops at the first Type 3 move or at the end. Example: types 0,
                        // 1, 3, 2 stop with i = 2; with no Type 3, i ends equal to the length.
                        while (isBeginning == false) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getInt("Type") == 3) {
                                isBeginning = true;
                            } else i++;
                            if (jsonArray.length() == i) isBeginning = true;
                        }

                        // Without a Type 3 move there is no starting point for the replay.
                        if (jsonArray.length() == i) {
                            Toast.makeText(getActivity(), "You can not watch a replay of this game", Toast.LENGTH_LONG).show();
                            return;
                        }

                        ArrayList<String> moves = new ArrayList<String>();
                        // Every move from the Type 3 one onward is passed on as its JSON text.
                        for (int j = i; j < jsonArray.length(); j++) {
                            moves.add(jsonArray.getJSONObject(j).toString());
                        }

                        // the first move of type 0 decides which side is shown as the first player
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        int type = jsonObject.getInt("Type");
                        i = 0;
                        // This second scan restarts at index 0, so a Type 0 move before the Type 3
                        // start still counts.
                        while (type != 0) {
                            i++;
                            jsonObject = jsonArray.getJSONObject(i);
                            type = jsonObject.getInt("Type");
                        }
                        String move = jsonObject.getString("Move");
                        // Only the number before the first comma is used, e.g. a Move of "11,5"
                        // gives 11.
                        int firstMove = Integer.parseInt(move.split(",")[0]);

                        // isUser1 starts true and each block below changes it only for its own
                        // types; any other type keeps true. Example: Plakoto with firstMove 0
                        // gives false, so EXTRA_CURRENT_PLAYER becomes 1.
                        GameType gameType = GameType.fromCode(statsObj.gameTypeCode);
                        boolean isUser1 = true;
                        // For these types only firstMove 11 keeps the first player.
                        if (gameType == GameType.Fevga || gameType == GameType.RussianNarde || gameType == GameType.Norlevio || gameType == GameType.Moultezim) {
                            if (firstMove != 11)
                                isUser1 = false;
                        }
                        // For these types 0, 1, 11, 16 or 18 mean the first player, and any other
                        // value the second.
                        if (gameType == GameType.Portes || gameType == GameType.ModernPortes || gameType == GameType.LongGammon || gameType == GameType.Nackgammon || gameType == GameType.Tournament) {
                            if (firstMove == 0 || firstMove == 1 || firstMove == 11 || firstMove == 16 || firstMove == 18)
                                isUser1 = true;
                            else isUser1 = false;
                        }
                        if (gameType == GameType.Plakoto || gameType == GameType.PlakotoExpress || gameType == GameType.Gioul) {
                            isUser1 = true;
                            if (firstMove == 0)
                                isUser1 = false;
                        }
                        // A firstMove of 12 or above means the second player.
                        if (gameType == GameType.AceyDeuceyAmerican || gameType == GameType.AceyDeuceyEuropean) {
                            isUser1 = true;
                            if (firstMove > 11)
                                isUser1 = false;
                        }
                        // Opposite of the Fevga group: 11 here means the second player.
                        if (gameType == GameType.Tawla31) {
                            isUser1 = true;
                            if (firstMove == 11)
                                isUser1 = false;
                        }
                        // Only 11 or 17 mean the first player.
                        if (gameType == GameType.Khacapuri) {
                            if (firstMove == 11 || firstMove == 17)
                                isUser1 = true;
                            else isUser1 = false;
                        }

                        // Settings are written on the shared instance before the watch screen
                        // starts; roundCount and history are only set for tournament or
                        // ModernPortes rows, so other replays keep whatever those fields already
                        // held.
                        GameSettings gameSettings = GameSettings.getInstance();
                        // Replays run as neither Bluetooth nor online games. multiRound is on only for
                        // tournament rows, where gameTypeCode is -1.
                        gameSettings.bluetooth = false;
                        gameSettings.online = false;
                        gameSettings.chip = myApp.getSettingsBO().whiteChip;
                        gameSettings.multiRound = statsObj.gameTypeCode == -1;
                        gameSettings.gameType = GameType.fromCode(statsObj.gameTypeCode);
                        if (statsObj.gameTypeCode == -1) {
                            gameSettings.roundCount = 3;
                            ArrayList<GameType> history = new ArrayList<>();
                            history.add(GameType.Portes);
                            history.add(GameType.Plakoto);
                            history.add(GameType.Fevga);
                            gameSettings.history = history;
                        }
                        // The name shown as the other player is the one not written to
                        // gameSettings.opponentName.
                        String otherPlayer = "";

                        // getJSONObject throws if Avatars is missing, which ends in the catch
                        // below with no replay and no message.
                        JSONObject pictures = object.getJSONObject("Avatars");
                        // When this player is IDPlayer1, replayOpponentAvatar and opponentName take the
                        // opponent and replayPlayerAvatar takes this player. Otherwise the roles swap. An
                        // avatar string is decoded only if it is longer than 50 characters.
                        // optString gives "" for a missing key, so missing avatars fall back to
                        // the default.
                        if (statsObj.won) {
                            otherPlayer = playerName;
                            gameSettings.opponentName = statsObj.opponent;
                            String startPic = pictures.optString(statsObj.deviceId);
                            if (startPic.length() > 50) {
                                byte[] decodedString = Base64.decode(startPic, Base64.DEFAULT);
                                gameSettings.replayOpponentAvatar = decodedString;
                            } else {
                                // The default avatar comes from app.settings.GameSettings, a
                                // different class from the imported app.game.GameSettings written
                                // to here.
                                gameSettings.replayOpponentAvatar = app.settings.GameSettings.readDefaultAvatar();
                            }
                            startPic = pictures.optString(playerId);
                            if (startPic.length() > 50) {
                                byte[] decodedString = Base64.decode(startPic, Base64.DEFAULT);
                                gameSettings.replayPlayerAvatar = decodedString;
                            } else {
                                gameSettings.replayPlayerAvatar = app.settings.GameSettings.readDefaultAvatar();
                            }
                        } else {
                            otherPlayer = statsObj.opponent;
                            gameSettings.opponentName = playerName;
                            String startPic = pictures.optString(playerId);
                            if (startPic.length() > 50) {
                                byte[] decodedString = Base64.decode(startPic, Base64.DEFAULT);
                                gameSettings.replayOpponentAvatar = decodedString;
                            } else {
                                gameSettings.replayOpponentAvatar = app.settings.GameSettings.readDefaultAvatar();
                            }
                            startPic = pictures.optString(statsObj.deviceId);
                            if (startPic.length() > 50) {
                                byte[] decodedString = Base64.decode(startPic, Base64.DEFAULT);
                                gameSettings.replayPlayerAvatar = decodedString;
                            } else {
                                gameSettings.replayPlayerAvatar = app.settings.GameSettings.readDefaultAvatar();
                            }
                        }

                        // Set after the tournament block, so ModernPortes replays run with 11
                        // rounds.
                        if (gameSettings.gameType == GameType.ModernPortes) {
                            gameSettings.roundCount = 11;
                        }

                        JSONObject dict = new JSONObject();
                        try {
                            // Analytics event tagged Old; a JSON error is ignored so tracking
                            // cannot stop the replay.
                            dict.put("Type", "Old");
                            myApp.tracker.track("Watch", dict);
                        } catch (JSONException e) {

                        }

                        Intent watchIntent = new Intent(getActivity(), WatchViewActivity.class);
                        watchIntent.putExtra(WatchViewActivity.EXTRA_MOVES, moves);
                        watchIntent.putExtra(WatchViewActivity.EXTRA_PLAYER_NAME, otherPlayer);
                        watchIntent.putExtra(WatchViewActivity.EXTRA_CURRENT_PLAYER, isUser1 ? 0 : 1);
                        startActivitySafely(getActivity(), watchIntent);
                        // Finishes the host activity right after launching the watch screen, so
                        // this screen closes when the replay opens.
                        getActivity().finish();
                    } else
                        Toast.makeText(getActivity(), "We could not connect to our server. Please try again later", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    // Any other parse error is only logged; the spinner is already gone.
                    e.printStackTrace();
                }
            }

            @Override
            public void connectionFailed(int status) {
                // A failure only closes the spinner, with no message or retry.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Logs a fixed line, then starts the activity unless the intent is null.
     */
    private static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialogPlayerGames, container, false);

        // A fresh list per view, so a recreated view starts again from page 0 with no rows.
        games = new ArrayList();

        ImageButton closeView = (ImageButton) view.findViewById(ViewIds.closeButton);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button finishes the whole activity, while backButton below only
                    // dismisses this fragment.
                    getActivity().finish();
                }
            });
        }

        page = 0;
        loadingLayout = (LinearLayout) view.findViewById(ViewIds.gamesLoadingLayout);
        emptyText = (TextView) view.findViewById(ViewIds.gamesEmptyText);
        listView = (ListView) view.findViewById(ViewIds.gamesListView);
        adapter = new GameListAdapter(getActivity(), LayoutIds.rowPlayerGame, games);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra row at index games.size() exists only while hasMore is set; tapping it
                // loads the next page.
                if (position == games.size()) {
                    page++;
                    loadGames();
                } else {
                    loadReplay(position);
                }
            }
        });

        // getDialog is null when this fragment is embedded instead of shown as a dialog, so only a
        // real dialog gets the transparent window.
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        LinearLayout backButton = (LinearLayout) view.findViewById(ViewIds.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The first load waits until the view and its children are bound.
        loadGames();
    }

    @Override
    public void onDestroyView() {
        // Drops a queued retry so loadGames cannot run against a torn-down view.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Adds one trailing load-more row when hasMore is set, over the games list it shares with the
     * dialog.
     */
    private static class GameListAdapter extends ArrayAdapter {
        private final Context context;
        private final ArrayList items;
        int layoutId;
        private boolean hasMore;

        public GameListAdapter(Context context, int resource, ArrayList objects) {
            super(context, resource, objects);
            this.context = context;
            this.items = objects;
            this.layoutId = resource;
        }

        @Override
        public StatsPlayerDetailObj getItem(int position) {
            return (StatsPlayerDetailObj) items.get(position);
        }

        @Override
        public int getCount() {
            // Example: 20 games with more to fetch give 21 rows.
            int count = items.size();
            if (hasMore)
                count++;

            return count;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // context must be an Activity for this cast; each row is inflated fresh, and
            // convertView is not reused.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View rowView;
            // The condition reduces to hasMore && position >= items.size(), so only the extra row
            // past the last game uses the load-more layout.
            if (hasMore && (!hasMore || position >= items.size())) {
                rowView = inflater.inflate(LayoutIds.rowLoadMore, parent, false);

                TextView scoreText = (TextView) rowView.findViewById(ViewIds.rowTitleText);
                scoreText.setText("Load more");
            } else {
                rowView = inflater.inflate(layoutId, parent, false);

                StatsPlayerDetailObj stat = (StatsPlayerDetailObj) items.get(position);
                TextView nameText = (TextView) rowView.findViewById(ViewIds.rowTitleText);
                nameText.setText(stat.rank);
                TextView pointsText = (TextView) rowView.findViewById(ViewIds.rowDetailText);
                pointsText.setText(stat.summary);

                ImageView replay = (ImageView) rowView.findViewById(ViewIds.replayIcon);
                // Invisible rather than gone, so rows keep the same layout with or without the
                // icon.
                if (stat.playerId.length() == 0 || stat.tournamentId.length() == 0) {
                    replay.setVisibility(View.INVISIBLE);
                } else {
                    replay.setVisibility(View.VISIBLE);
                }
            }
            return rowView;
        }

        public void setLoadMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
    }
}
