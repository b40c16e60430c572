/*
 * Shows the online players for one game type and turns a tap on a player into a challenge passed
 * to a ChallengeListener. onCreateView hands the shared onlinePlayers list to a PlayersAdapter and
 * decodes the back-button and decor bitmaps on background threads, posting each result to the main
 * thread. onResume refreshes the header and registers two local broadcast receivers, which onPause
 * removes again. One receiver redraws the list when player images change, and the other leaves the
 * screen on an invitation response. A tap checks the connection and the online setting, rejects
 * matching chip colours, and sets doubling from config, unlocks or coins; it may ask for a match
 * length before the challenge is sent.
 */
package app.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.RoomState;

import adapter.PlayersAdapter;

import app.dialog.GoSettingsDialog;
import app.game.GameSettings;
import app.game.GameType;
import app.tournament.Tournament;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import com.ixvimex.itavli.OnlineGame.PhotonEngine.PhotonGame;
import com.ixvimex.itavli.Players.OnlinePlayersObj;
import com.ixvimex.itavli.RTextView;
import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;
import com.ixvimex.itavli.genericRootActivity;
import com.ixvimex.itavli.myApp;


import java.util.ArrayList;

public class OnlinePlayersFragment extends Fragment {
    private ListView playersList;
    /**
     * Defaults to Tournament and is public so the caller can set it before showing the fragment;
     * onPlayerClicked reads it, and refreshStatus pushes it into the adapter.
     */
    public GameType gameType = GameType.Tournament;
    private app.settings.GameSettings settings;
    private ArrayList imageViews = new ArrayList();
    private ArrayList imageResIds = new ArrayList();
    /**
     * The adapter receives this same list object, so code that fills it and then calls
     * refreshPlayers updates the rows without building a new adapter.
     */
    public ArrayList onlinePlayers = new ArrayList();
    private ChallengeListener listener;
    /**
     * Kept as a field because the match-length dialog callback runs later and challenges the
     * player stored here.
     */
    private OnlinePlayersObj selectedPlayer=null;
    private PhotonGame photonGame;

    private RTextView titleView, onlineCountView, pointsView;
    private  PlayersAdapter playersAdapter;

    private ImageButton backButton;

    /**
     * Implemented by the host; it receives the tapped player and the current game type once every
     * check in onPlayerClicked has passed.
     */
    public interface ChallengeListener {
        void challenge (OnlinePlayersObj player, GameType gameType);
    }

    /**
     * Pops only when the back stack has an entry; otherwise nothing happens and the fragment stays
     * on screen.
     */
    private void goBack() {
        if (getActivity().getSupportFragmentManager()
                .getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Returns true only when Photon reports a connection and online play is enabled. If online
     * play is off, the settings dialog is offered whatever the connection state; if only the
     * connection is missing, a wait toast appears. In both cases it returns false and the tap is
     * dropped.
     */
    private boolean ensureConnected() {
        boolean isReady=true;
        if ((!photonGame.isConnected)||(!settings.playOnline)) {
            if(!settings.playOnline){
                final GoSettingsDialog dialog =new GoSettingsDialog();
                dialog.setMessage(getString(StringIds.onlineDisabledMessage));
                dialog.setmCallback(new GoSettingsDialog.GoSettingsListener() {
                    @Override
                    public void onGoSettings() {
                        ((genericRootActivity) getActivity()).showSettingsDialog();
                    }
                });

                dialog.showGoSettingsDialog(getActivity().getSupportFragmentManager());

            }else {
                Toast.makeText(getActivity(), "Please wait while we are connecting to the online server. This process takes only a few seconds", Toast.LENGTH_SHORT).show();
            }
            isReady=false;
        }




        return isReady;
    }

    /**
     * With no listener set, the challenge is silently discarded, so setCallback must be called for
     * taps to lead anywhere.
     */
    private void notifyChallenge(OnlinePlayersObj player) {


        if (listener != null) {
            listener.challenge(player, gameType);
        }
    }

    /**
     * pos is the adapter position, used directly as an index into onlinePlayers.
     */
    private void onPlayerClicked(int pos) {
        if (ensureConnected()) {

            selectedPlayer= (OnlinePlayersObj) onlinePlayers.get(pos);
            String myColor= settings.blackChip.getColor();
            String otherColor= selectedPlayer.chip.getColor();
            // Players with the same chip colour cannot be challenged; this test also treats two
            // null colours as equal.
            if(myColor== otherColor || (myColor != null && myColor.equals(otherColor)))  {
                Toast.makeText(getActivity(),getString(StringIds.sameChipColorMessage),Toast.LENGTH_LONG).show();
            }
            else {

                // ready ends up false when the colours match ignoring case; for example "Red"
                // against "red" passes the exact test above but clears ready here.
                settings.ready=true;
                if(settings.blackChip.getColor().equalsIgnoreCase(selectedPlayer.chip.getColor())){
                    settings.ready = false;
                }




                GameSettings gameSettings = GameSettings.getInstance();

                AvailableGames availablePackages = myApp.getAvailGames();

                // Without a loaded tournament config, doubling depends on ownership: an unlocked
                // game gets no doubling, otherwise coins must be strictly greater than gameFee.
                // For example, a fee of 100 with exactly 100 coins shows the toast and returns
                // without a challenge. With a config loaded, doubling is always false.
                if (!myApp.configLoaded) {

                    if (gameType==GameType.Tournament) {
                        // Tournament counts as owned only when both Plakoto and Fevga are
                        // unlocked.
                        if (availablePackages.isPlakotoUnlocked() && availablePackages.isFevgaUnlocked()) {
                            gameSettings.doubling = false;
                        } else {
                            VirtualCurrencyManager vc = myApp.getVcHandler();
                            int bet = gameSettings.gameFee;
                            if (vc.coins > bet) {
                                gameSettings.doubling = true;
                            } else {
                                Toast.makeText(getActivity(), "You do not have enough coins to play this game. You can either buy some coins or purchase this game", Toast.LENGTH_LONG).show();
                                return;
                            }

                        }
                    } else {
                        if (availablePackages.isAvailable(gameType)) {
                            gameSettings.doubling = false;
                        } else {
                            VirtualCurrencyManager vc = myApp.getVcHandler();
                            int bet = gameSettings.gameFee;
                            if (vc.coins > bet) {
                                gameSettings.doubling = true;
                            } else {
                                Toast.makeText(getActivity(), "You do not have enough coins to play this game. You can either buy some coins or purchase this game", Toast.LENGTH_LONG).show();
                                return;
                            }

                        }
                    }
                } else
                {
                    gameSettings.doubling = false;
                }


                // Reset to -1 so a challenge sent without the dialog carries -1; the dialog
                // callback overwrites it with the chosen score before notifying.
                RoomState.getInstance().turnIndex=-1;
                // Only Tournament and ModernPortes outside a loaded config ask for a match length,
                // and in that case the challenge is sent only from the dialog callback.
                if (((gameType== GameType.Tournament)||(gameType== GameType.ModernPortes))&&(!myApp.configLoaded)){




                    MatchLengthDialog matchLengthDialog=new MatchLengthDialog();

                    matchLengthDialog.setCallback(new MatchLengthDialog.ScoreSelectionListener() {
                        @Override
                        public void onScoreSelected(int winningScore) {
                            RoomState.getInstance().turnIndex=winningScore;
                            notifyChallenge(selectedPlayer);
                        }
                    });

                    // Winning-score mode is on only for Tournament, so ModernPortes opens the
                    // dialog in its other mode.
                    matchLengthDialog.isWinningScoreMode=gameType==GameType.Tournament;
                    matchLengthDialog.show(getFragmentManager(),"winning score");

                }

                else {
                    notifyChallenge(selectedPlayer);
                }
            }
        }
    }

    /**
     * Updates only the player count and the rows; the title and points are left to refreshStatus.
     */
    public void refreshPlayers() {
        onlineCountView.setText("Online Players: "+onlinePlayers.size());
        playersAdapter.notifyDataSetChanged();

    }

    /**
     * Points come from the virtual-currency handler normally, or from the current tournament
     * round's group, cast to int, when a config is loaded. The adapter receives the game type
     * before it redraws, so the rows match it.
     */
    public void refreshStatus() {
        titleView.setText(GameType.getName(gameType,getActivity()));
        onlineCountView.setText("Online Players: "+onlinePlayers.size());
        if (!myApp.configLoaded) {
            VirtualCurrencyManager vcHandler=myApp.getVcHandler();
            pointsView.setText("Your points: "+vcHandler.points);
        }
        else{
            Tournament tournament=myApp.config;
            pointsView.setText("Your points: "+(int)tournament.round.group.points);
        }

        playersAdapter.gameType=gameType;
        playersAdapter.notifyDataSetChanged();
    }

    /**
     * Triggered by "UPDATEPLAYERIMAGE" broadcasts so that newly arrived player images appear in
     * the list.
     */
    private BroadcastReceiver playerImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            refreshPlayers();
        }
    };


    private BroadcastReceiver invitationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // An intent without a "message" extra yields -1 and falls to default; only the value 0
            // leaves the screen.
            int message=intent.getIntExtra("message",-1);

            switch(message)
            {
                case 0 :
                    goBack();
                    break;

                default:
                    break;
            }


        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.onlinePlayersFragment, container, false);
        playersList = (ListView) view.findViewById(ViewIds.playersList);
        playersAdapter = new PlayersAdapter(getActivity(),LayoutIds.onlinePlayerItem,onlinePlayers);
        playersList.setAdapter(playersAdapter);

        playersList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                onPlayerClicked(position);
            }
        });

        // The lists are rebuilt on each view creation, and the final copies below are what the
        // decor thread captures, so it works on these three views.
        imageViews = new ArrayList();
        imageResIds = new ArrayList();
        imageViews.add((ImageView)view.findViewById(ViewIds.firstDecorImage));
        imageViews.add((ImageView)view.findViewById(ViewIds.secondDecorImage));
        imageViews.add((ImageView)view.findViewById(ViewIds.thirdDecorImage));
        // Resource order matches view order: the first two decor views get decorBackground and the
        // third gets decorBackgroundAlt.
        imageResIds.add(new Integer(DrawableIds.decorBackground));
        imageResIds.add(new Integer(DrawableIds.decorBackground));
        imageResIds.add(new Integer(DrawableIds.decorBackgroundAlt));
        final ArrayList decorViews = imageViews;
        final ArrayList decorResIds = imageResIds;
        final Resources res = getResources();
        titleView =((RTextView)view.findViewById(ViewIds.titleText));

        onlineCountView =((RTextView)view.findViewById(ViewIds.onlineCountText));
        pointsView =((RTextView)view.findViewById(ViewIds.pointsText));
        photonGame =myApp.photonGame;
        settings=myApp.getSettingsBO();
        backButton=((ImageButton)view.findViewById(ViewIds.backButton));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });



        // Decodes the back-button image off the main thread. inSampleSize starts at 2 and grows by
        // one after each OutOfMemoryError, for example 2 then 3, until decoding returns. The
        // result is posted to the main looper because views are touched there, and a null bitmap
        // is skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isReady=false;
                int factor=2;
                Bitmap bitmap=null;
                while (!isReady) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig =
                                Bitmap.Config.ARGB_8888;

                        options.inSampleSize=factor;
                        bitmap=BitmapFactory.decodeResource(res,
                                DrawableIds.backButtonImage,options);
                        isReady=true;
                    } catch(OutOfMemoryError e) {
                        // Handle gracefully
                        factor++;
                    }
                }
                final Bitmap decoded=bitmap;
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {

                            @Override
                            public void run() {
                                if (decoded != null) {
                                    backButton.setImageBitmap(decoded);
                                }
                            }
                        }
                );
            }
        }).start();



        new Thread(new Runnable() {
            @Override
            public void run() {

                 Bitmap bitmap=null;
                // Each decor image gets its own factor starting at 2, so an OutOfMemoryError on
                // one image does not shrink the next. Each drawable is posted as soon as its image
                // is decoded.
                for (int ii=0;ii<decorViews.size();ii++) {
                    final int i=ii;
                    boolean isReady=false;
                    int factor=2;
                    while (!isReady) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig =
                                    Bitmap.Config.ARGB_8888;

                            options.inSampleSize=factor;
                            bitmap=BitmapFactory.decodeResource(res,
                                    (Integer)decorResIds.get(i),options);
                            final Drawable drawable = new BitmapDrawable(res, bitmap);
                            new Handler(Looper.getMainLooper()).post(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                        if (drawable != null) {
                                            ((ImageView) decorViews.get(i)).setBackground(drawable);
                                        }
                                        }
                                    }
                            );
                            isReady=true;
                        } catch(OutOfMemoryError e) {
                            // Handle gracefully
                            factor++;
                        }
                    }
                }
            }
        }).start();



        return view;
    }

    /**
     * Unregisters both receivers, matching the registrations in onResume, so broadcasts sent while
     * the fragment is not resumed are not received.
     */
    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(invitationReceiver);
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(playerImageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed before the receivers are registered, so the header shows the game type and
        // points that changed while the fragment was paused.
        refreshStatus();
        IntentFilter filterPackages = new IntentFilter();
        filterPackages.addAction("InvitationResponse");
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(invitationReceiver,filterPackages);

        IntentFilter playersfilter = new IntentFilter();
        playersfilter.addAction("UPDATEPLAYERIMAGE");
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(playerImageReceiver,playersfilter);


    }

    /**
     * Replaces any earlier listener; passing null stops challenges from being delivered.
     */
    public void setCallback(ChallengeListener listener) {
        this.listener = listener;
    }
}
