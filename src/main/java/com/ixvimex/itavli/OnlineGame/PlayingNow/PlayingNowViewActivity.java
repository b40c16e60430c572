/*
 * Runs a spectator view of a live online board game in which the watcher can bet coins on either
 * player. onCreate reads the move list, room name and room guid from the intent and the room data
 * from myApp.pendingJson. It then configures GameSettings, builds an OnlinePortesGame, restores
 * this device's earlier bets from the room data, and resolves which room entry is the player and
 * which is the opponent. Betting runs from the menu's onBet to showBetDialog, which attaches a
 * PlayingBetView, then to the onPlaceBet callback. That callback charges coins, sends the bet as a
 * game action and rewrites the room's bet list. restoreGame resets dice and highlights, then
 * reports the totals already bet on each player.
 */
package com.ixvimex.itavli.OnlineGame.PlayingNow;

import res.LayoutIds;

import app.dialog2.MenuPlayingDialog;
import app.dialog2.WatchScoreDialog;

import app.norlevio.game.OnlinePortesGame;

import app.config.ConnectionListener;
import app.config.HttpRequest;

import app.game.GameSettings;
import app.game.GameType;

import betting.BetChoice;
import betting.BetRecord;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayingNowViewActivity extends BoardViewActivity implements PlayingBetView.PlayingBetCallback {

    /**
     * Intent extra keys that onCreate reads the moves list, room name and room guid under.
     */
    public static String EXTRA_MOVES = "WATCH_LIVE_MOVES";
    public static String EXTRA_ROOM_NAME = "WATCH_LIVE_ROOM_NAME";
    public static String EXTRA_ROOM_GUID = "WATCH_LIVE_ROOM_ROOM_GUID";

    private Handler handler = new Handler();
    private PlayingBetView betView;
    /**
     * Bets this device has placed in the room, as BetRecord JSON objects. They are restored from
     * the room data in onCreate and written back whole by sendBetToRoom.
     */
    private JSONArray bets;
    /**
     * onPlaceBet charges the bet fee only while this is false. restoreGame sets it true when
     * restored bets exist, so a watcher who rejoins is not charged the fee again.
     */
    private boolean hasPlacedBets;
    /**
     * Set true at the end of onCreate; showBetDialog refuses to open while it is false.
     */
    public boolean canBet;


    /**
     * Receiver ids that bets are matched against; the player is whichever room entry has player
     * index 0.
     */
    private String playerId, opponentId;

    private String roomName, roomGuid;

    private Chip playerChip, opponentChip;
    private byte[] playerAvatar, opponentAvatar;
    private String playerName, opponentName;

    /**
     * "bet_" followed by the device id, so each watching device keeps its bets under its own key
     * in the room data.
     */
    private String betKey;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            sendBetToRoom();
        }
    };

    /**
     * Passes 5000 and two nulls to game.sendMessage; sendBetToRoom calls this two seconds after
     * each write.
     */
    private void scheduleRefresh() {
        game.sendMessage(5000, null, null);
    }

    /**
     * Serialises the whole bets array under betKey, so each call replaces this device's entry in
     * the room data rather than appending to it. A JSON failure is only printed, and the success
     * toast and the delayed refresh still run.
     */
    private void sendBetToRoom() {
        // store the bets in the room
        JSONObject json = new JSONObject();
        try {
            json.put(betKey, bets);
            myApp.photonGame.setCustomRoomDataForBet(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Toast.makeText(this, "Your bet is set. Good luck", Toast.LENGTH_LONG).show();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleRefresh();
            }
        }, 2000);
    }


    @Override
    public void onGameReady() {
        // leaveDialogOpen keeps a second menu from stacking on the first. Every callback clears
        // it, but only onRules also unlocks input.
        if (!leaveDialogOpen) {
            leaveDialogOpen = true;
            inputLocked = true;
            MenuPlayingDialog dg = new MenuPlayingDialog();
            dg.setmCallback(new MenuPlayingDialog.MenuPlayingCallback() {
                @Override
                public void onRules() {
                    leaveDialogOpen = false;
                    inputLocked = false;

                }

                @Override
                public void onQuit() {
                    // The cast holds because onCreate always assigns an OnlinePortesGame to game.
                    leaveDialogOpen = false;
                    ((OnlinePortesGame) game).finishGameDisplay();

                }

                @Override
                public void onBet() {
                    leaveDialogOpen = false;
                    showBetDialog();

                }

                @Override
                public void onChat() {
                    leaveDialogOpen = false;
                    openChat();
                }
            });
            dg.showMenuPlaying(getSupportFragmentManager());
        }
    }


    @Override
    protected boolean isGameAvailable() {
        return true;
    }


    @Override
    protected void showBetDialog() {
        // canBet decides the message first. Example: canBet is true but coins are 0, so the coin
        // toast shows; canBet is false, so the no-longer-allowed toast shows whatever the balance.
        if (!(virtualCurrency.initialized) || (virtualCurrency.coins <= 0) || (!canBet)) {
            if (!canBet)
                Toast.makeText(this, "You can no longer place a bet in this game", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(this, "You do not have enough coins", Toast.LENGTH_SHORT).show();
            return;
        }

        betDialogShown = true;
        // The view is attached only when it has no parent, so reopening the dialog reuses the same
        // view. bind receives the current balance as both an int and the raw value.
        if (betView.getParent() == null)
            boardView.getGameScreenLayout().addView(betView, betLayoutParams);
        betView.bind((int) virtualCurrency.coins, virtualCurrency.coins, playerName, opponentName, playerChip, opponentChip, playerAvatar, opponentAvatar);
    }

    @Override
    protected void onGameStarted(GameType gameType) {
        // Marks the board as watch-only and updates the board size accordingly.
        watchMode = true;
        myApp.updateBoardSize(true);
    }

    @Override
    protected void initViewHelper() {
        scoreDialog = new WatchScoreDialog(this);
    }


    @Override
    protected void resetGameState() {
        // Clears the started flag and marks the invite as shown before initGame runs again.
        GameSettings.started = false;
        inviteShown = true;
        initGame();
    }

    @Override
    public void exitWhenReady() {
        openRootActivity();
    }

    @Override
    public void setChatInputVisible(boolean visible) {
    }

    @Override
    protected boolean handlesGameType(GameType gf) {
        return false;
    }

    @Override
    protected void restoreGame() {
        // restored is set even when the method returns early. The method returns early if the turn
        // has ended or the game was already restored.
        restored = true;

        if (game.turnEnded || gameRestored)
            return;
        game.assignPlayerIds();
        // -1 marks both dice as not yet rolled.
        diceValues[0] = -1;
        diceValues[1] = -1;

        setPlayerHighlighted(boardView.getPlayerView(), false);
        setPlayerHighlighted(boardView.getPlayerOppView(), false);

        // The current player is saved before the calls below and set back afterwards, because
        // setPlayerName("") and saveCurrentPlayer run in between.
        int currentPlayer = game.getCurrentPlayer();
        gameRestored = false;
        game.showPlayerInfo();
        game.waitThreeSeconds = false;
        game.setLocationForLayout(true);
        game.saveCurrentPlayer();
        game.setPlayerName("");
        game.setCurrentPlayer(currentPlayer);

        // check if we have placed bets
        if (bets.length() > 0) {
            hasPlacedBets = true;
            int amount1 = 0, amount2 = 0;
            for (int i = 0; i < bets.length(); i++) {
                try {
                    JSONObject bet = bets.getJSONObject(i);
                    int amount = bet.getInt(myApp.betAmountKey);
                    String receiverId = bet.getString(myApp.betReceiverKey);
                    if (receiverId.equals(playerId))
                        amount1 += amount;
                    else if (receiverId.equals(opponentId))
                        amount2 += amount;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            StringBuilder msgBuilder = new StringBuilder();
            if (amount1 > 0)
                msgBuilder.append("You have already place a bet of " + amount1 + " coins on player " + playerName);
            if (amount2 > 0) {
                if (msgBuilder.length() > 0)
                    msgBuilder.append(".\n");
                msgBuilder.append("You have already place a bet of " + amount2 + " coins on player " + opponentName);
            }

            if (msgBuilder.length() > 0)
                Toast.makeText(this, msgBuilder.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void startGame() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasPlacedBets = false;

        // The moves extra is iterated directly, so a missing extra throws a NullPointerException;
        // entries that fail to parse are skipped.
        ArrayList<String> moves = getIntent().getStringArrayListExtra(EXTRA_MOVES);
        roomName = getIntent().getStringExtra(EXTRA_ROOM_NAME);
        roomGuid = getIntent().getStringExtra(EXTRA_ROOM_GUID);
        // Room data must be placed in myApp.pendingJson before this activity starts, because it is
        // read without a null check.
        JSONObject objRoom = myApp.pendingJson;


        ArrayList<JSONObject> jMoves = new ArrayList<JSONObject>();
        for (String s : moves) {
            try {
                jMoves.add(new JSONObject(s));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; showBetDialog attaches it to the game layout when needed.
        betView = (PlayingBetView) li.inflate(LayoutIds.playing_bet_view, null);
        if (betView != null) {
            betView.setCallBack(this);
        }

        bets = new JSONArray();


        GameSettings settings = GameSettings.getInstance();
        settings.multiRound = false;
        // A missing game type code falls back to 0.
        settings.gameType = GameType.fromCode(objRoom.optInt(myApp.gameTypeKey, 0));

        // A tournament is played over 30 rounds, with Portes, Plakoto and Fevga set as its history
        // list.
        if (settings.gameType == GameType.Tournament) {
            settings.multiRound = true;

            settings.gameType = GameType.Tournament;
            settings.roundCount = 30;
            ArrayList<GameType> items = new ArrayList<>();
            items.add(GameType.Portes);
            items.add(GameType.Plakoto);
            items.add(GameType.Fevga);
            settings.history = items;
        }


        game = new OnlinePortesGame(this, jMoves, roomName, objRoom, roomGuid);

        // Built before the room is searched for a stored entry under the same key.
        betKey = "bet_" + myApp.getDeviceID();
        // The stored array is wrapped in a one-element array and taken back out as element 0,
        // which leaves this.bets as the stored array. The local variable shadows the field, hence
        // this.bets.
        if (objRoom.has(betKey)) {
            // restore this device's earlier bets from the room data
            JSONArray bets = new JSONArray();
            try {
                bets.put(objRoom.getJSONArray(betKey));
                if (bets.length() == 1) {
                    try {
                        this.bets = bets.getJSONArray(0);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // If either entry or key is missing, the exception is printed and the ids and names stay
        // null, so no restored bet will match.
        try {
            JSONObject p1Info = objRoom.getJSONObject(myApp.player1Key);
            JSONObject p2Info = objRoom.getJSONObject(myApp.player2Key);
            if (p1Info.getInt(myApp.playerIndexKey) == 0) {
                this.playerId = p1Info.getString(myApp.playerIdKey);
                this.opponentId = p2Info.getString(myApp.playerIdKey);

                playerName = p1Info.getString(myApp.playerNameKey);
                opponentName = p2Info.getString(myApp.playerNameKey);
            } else {
                this.playerId = p2Info.getString(myApp.playerIdKey);
                this.opponentId = p1Info.getString(myApp.playerIdKey);
                playerName = p2Info.getString(myApp.playerNameKey);
                opponentName = p1Info.getString(myApp.playerNameKey);

            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        canBet = true;
    }

    @Override
    protected void setPlayerInfo(String playerName, String oppName, Chip chip1, Chip chip2, byte[] avatarPlayer, byte[] avatarOpp) {

        // Chips and avatars are kept so showBetDialog can pass them to the bet view.
        this.playerChip = chip1;
        this.opponentChip = chip2;
        this.playerAvatar = avatarPlayer;
        this.opponentAvatar = avatarOpp;


        boardView.getPlayerView().setTitle(playerName);
        boardView.getPlayerView().setColor(getChipColor(chip1));
        boardView.getPlayerView().setAvatar(avatarPlayer);


        boardView.getPlayerOppView().setTitle(oppName);
        boardView.getPlayerOppView().setColor(getChipColor(chip2));
        boardView.getPlayerOppView().setAvatar(avatarOpp);
    }

    @Override
    public void onBoardStop() {
    }

    public void setPlayersWithAvatars(String name1, String name2, Chip chip1, Chip chip2, String avatarPlayer, String avatarOpp) {
        // Both sides start with the default avatar through onOpponentJoined. Each avatar is then
        // replaced from the byte cache, or fetched when the cache has no entry for it.
        final byte[] defaultAvatar = app.settings.GameSettings.readDefaultAvatar();
        onOpponentJoined(name1, name2, chip1, chip2, defaultAvatar, defaultAvatar);

        if (myApp.getCachedBytes(avatarPlayer) != null) {
            this.boardView.getPlayerView().setAvatar(myApp.getCachedBytes(avatarPlayer));
        } else {
            String url = String.format("%s/playerAvatar.php?id=%s", myApp.getMainUrl(), avatarPlayer);
            new HttpRequest(myApp.toUrl(url), null, new ConnectionListener() {
                @Override
                public void connectionFinished(int code, String response) {
                    // Responses of 50 characters or fewer, or ones that are not valid Base64,
                    // leave the default avatar in place. Decoded bytes are cached under the avatar
                    // id and kept for the bet view.
                    if (response.length() > 50) {
                        byte[] data;
                        try {
                            data = Base64.decode(response, Base64.DEFAULT);
                        } catch (IllegalArgumentException e) {
                            return;
                        }
                        myApp.cacheBytes(data, avatarPlayer);
                        playerAvatar = data;
                        PlayingNowViewActivity.this.boardView.getPlayerView().setAvatar(data);
                    }
                }

                @Override
                public void connectionFailed(int code) {
                }
            });
        }


        if (myApp.getCachedBytes(avatarOpp) != null) {
            this.boardView.getPlayerOppView().setAvatar(myApp.getCachedBytes(avatarOpp));
        } else {
            String url = String.format("%s/playerAvatar.php?id=%s", myApp.getMainUrl(), avatarOpp);
            new HttpRequest(myApp.toUrl(url), null, new ConnectionListener() {
                @Override
                public void connectionFinished(int code, String response) {
                    // Same rule as the player's avatar: a short or undecodable response keeps the
                    // default.
                    if (response.length() > 50) {
                        byte[] data;
                        try {
                            data = Base64.decode(response, Base64.DEFAULT);
                        } catch (IllegalArgumentException e) {
                            return;
                        }
                        myApp.cacheBytes(data, avatarOpp);
                        opponentAvatar = data;
                        PlayingNowViewActivity.this.boardView.getPlayerOppView().setAvatar(data);
                    }
                }

                @Override
                public void connectionFailed(int code) {
                }
            });
        }
    }

    @Override
    public void showDiceResult(int i1, int i2) {
        boardView.getDiceGame1().resetRoll();
        boardView.getDiceGame2().resetRoll();
        diceValues[0] = i1;
        diceValues[1] = i2;

        // Equal dice show the badge "4".
        if (i1 == i2) {
            boardView.getDoubleDice().setVisibility(View.VISIBLE);
            boardView.getDoubleDice().setText("4");
        } else {
            boardView.getDoubleDice().setVisibility(View.GONE);
        }

        // Dice values 1 to 6 index diceBitmaps at value - 1, so a roll of 3 uses index 2.
        boardView.getDiceGame1().setImageBitmap(diceBitmaps.get(i1 - 1));
        boardView.getDiceGame2().setImageBitmap(diceBitmaps.get(i2 - 1));
        boardView.redraw();

        game.setDice(diceValues);
    }

    @Override
    public void cancel() {
        // Closes the bet view without recording a bet.
        betDialogShown = false;
        boardView.getGameScreenLayout().removeView(betView);
    }

    @Override
    public void onPlaceBet(int c, BetChoice choice) {
        betDialogShown = false;
        boardView.getGameScreenLayout().removeView(betView);

        // check if fee needs to be added or not

        String receiverId = playerId;
        // Any choice other than bPlayer2 bets on playerId.
        if (choice == BetChoice.bPlayer2)
            receiverId = opponentId;

        BetRecord betRecord = new BetRecord();
        betRecord.receiverId = receiverId;
        betRecord.amount = c;

        // One toJson call goes into bets. A second call builds the action message, which gets Fee,
        // RoomGuid and Coins.
        bets.put(betRecord.toJson());

        JSONObject json = betRecord.toJson();
        try {

            if (!hasPlacedBets)
                json.put("Fee", GameSettings.getInstance().betFee);
            else
                json.put("Fee", 0);
            json.put("RoomGuid", roomGuid);

            // Example: 1000 coins, a bet of 100 and a fee of 10 leave 890 on the first bet. A
            // second bet of 100 then leaves 790, sent with Fee 0.
            float newAmount = (float) virtualCurrency.coins - c;
            double coins = virtualCurrency.coins = !hasPlacedBets ? newAmount - GameSettings.getInstance().betFee : newAmount;
            virtualCurrency.saveState();
            virtualCurrency.syncCoins();
            // Set only after the balance is saved and synced, so every later bet in this activity
            // is sent without a fee.
            hasPlacedBets = true;

            json.put("Coins", coins);

            myApp.sendGameAction(json);

            // statistics only
            JSONObject jMetrics = new JSONObject();
            try {
                jMetrics.put("Coins", "" + c);
                jMetrics.put("ReceiverID", receiverId);
                jMetrics.put("PlayerID", myApp.getDeviceID());
                jMetrics.put("RoomGuid", roomGuid);
                myApp.tracker.track("WatchBet", jMetrics);
            } catch (JSONException e) {
            }


            // Reached only if no JSONException occurred earlier in the try block, so the room
            // write follows the game action.
            sendBetToRoom();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void autoRollIfReady() {
    }

}
