/*
 * Shows a pager of game types with a title and an online-player count, and hands start, practice
 * and show-players clicks to a registered callback. onViewCreated collects the header and button
 * views, starts two worker threads that decode their backgrounds, wires the pager, the rules
 * dialog and the buttons, runs a first refresh and registers two local broadcast receivers, which
 * onDestroy unregisters. refreshOnlinePlayers copies and sorts the network player list on a worker
 * thread, then on the main thread groups the players by game into playersByGame. updateOnlineCount
 * then shows the count for selectedGame and passes that game's list to the callback.
 * playersByGame, selectedGame and isLoadingPlayers are shared between these steps.
 */
package app.games;

import app.dialog.InstructionDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.game.GameType;
import com.ixvimex.itavli.OnlineGame.PhotonEngine.PhotonGame;
import com.ixvimex.itavli.Players.OnlinePlayersObj;
import com.ixvimex.itavli.RTextView;
import com.ixvimex.itavli.myApp;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Keeps the per-game player lists and the selected game in fields, so the pager, the buttons and
 * the receivers all read the same state.
 */
public class GameListFragment extends Fragment {

    private ViewPager pager;
    private TextView titleView;
    private RTextView onlineCounter;

    /**
     * Parallel to topImageResIds by index: the view at position i gets the drawable whose id is at
     * position i.
     */
    private ArrayList topImageViews = new ArrayList();
    private ArrayList topImageResIds = new ArrayList();
    /**
     * Parallel to bottomImageResIds by index, in the same way as the top lists.
     */
    private ArrayList bottomFrames = new ArrayList();
    private ArrayList bottomImageResIds = new ArrayList();
    /**
     * Starts as Tournament to match the title set in onViewCreated, and is replaced on each page
     * change.
     */
    private GameType selectedGame = GameType.Tournament;
    /**
     * Set before the worker starts and cleared by the worker after copying and sorting; while it
     * is set, a refresh defers itself by 1.5 seconds instead of starting a second worker.
     */
    private boolean isLoadingPlayers;
    private GameViewPagerAdapter pagerAdapter;
    /**
     * Maps a GameType to an ArrayList of OnlinePlayersObj. A game with no players has no key at
     * all, and one player can sit in several lists.
     */
    private HashMap playersByGame = new HashMap();
    /**
     * May stay null; each use is null-checked, so clicks and updates are simply dropped until
     * setCallback is called.
     */
    private GameListCallback callback;

    // Handler for debouncing refresh calls
    private Handler handler = new Handler();

    // Runnable for refreshing players list
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Refresh the online players list
            refreshOnlinePlayers();
        }
    };

    // BroadcastReceiver for "OnlinePlayersList" action
    private BroadcastReceiver playersListReceiver = new BroadcastReceiver() {
        // Registered in onViewCreated for the "OnlinePlayersList" action; a local broadcast is
        // delivered on the main thread, so the refresh runs where the map is kept.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Call refreshOnlinePlayers() to update the players list
            refreshOnlinePlayers();
        }
    };

    /**
     * Moves the pager to page 2 and back to page 0 a second later, as a one-off hint that the
     * pager can be swiped.
     */
    private BroadcastReceiver animateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Animate the swipe once
            pager.setCurrentItem(2,true);
            // return to the first page after a delay
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(0,true);
                }
            }, 1000);

        }
    };


    /**
     * Creates a game's list on first use. The null check also replaces a key that maps to null, so
     * every stored key ends up with a list of at least one player.
     */
    private void addPlayerToGame(OnlinePlayersObj player, GameType gameType) {
        if (playersByGame.containsKey(gameType)
                && playersByGame.get(gameType) != null) {

            (( ArrayList) playersByGame.get(gameType)).add(player );
        } else {

            ArrayList players = new ArrayList();
            players.add(player);

            playersByGame.put(gameType, players);
        }
    }

    /**
     * Decodes each listed drawable on one of two worker threads, one for the top views and one for
     * the bottom frames, and posts each result back to the main thread.
     */
    private void loadBackgroundImages() {
        // The resources and lists are taken here on the main thread, so the workers never call
        // into the fragment or see the lists change.
        final Resources resources = getResources();
        final ArrayList topViews = new ArrayList(topImageViews);
        final ArrayList topResIds = new ArrayList(topImageResIds);
        final ArrayList bottomViews = new ArrayList(bottomFrames);
        final ArrayList bottomResIds = new ArrayList(bottomImageResIds);
        // Load background images for the top image views
        new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < topViews.size(); i++) {
                    boolean done = false;
                    // Decoding starts at sample size 2, which halves width and height, so the
                    // bitmap holds a quarter of the source pixels.
                    int ss = 2;
                    while(!done) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            options.inSampleSize = ss;
                            Bitmap bmp = BitmapFactory.decodeResource(
                                    resources,
                                    (( Integer) topResIds.get(i)).intValue(),
                                    options
                            );
                            final Drawable d = new BitmapDrawable(resources, bmp);
                            // A final copy of i is needed because the posted Runnable captures the
                            // index after the loop has moved on.
                            final int pos = i;
                            // Views may only be changed on the UI thread, so the background is set
                            // through a main-looper Handler.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    if (d != null) (( ImageView) topViews.get(pos)).setBackground(d);
                                }
                            });
                            // Ends the retry loop for this index once a decode has returned
                            // without running out of memory.
                            done = true;
                        } catch (OutOfMemoryError e) {
                            // Retries the same image with a larger sample size, for example 2 then
                            // 3, shrinking it until the decode fits in memory; the loop has no
                            // other exit.
                            ss++;
                        }
                    }
                }
            }
        }).start();
        // Load background images for the bottom frameLayouts
        new Thread(new Runnable() {
            // Same decode-and-retry steps as the top thread, applied to the bottom frames.
            public void run() {
                for (int i = 0; i < bottomViews.size(); i++) {
                    boolean done = false;
                    int ss = 2;
                    while(!done) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            options.inSampleSize = ss;
                            Bitmap bmp = BitmapFactory.decodeResource(
                                    resources,
                                    (( Integer) bottomResIds.get(i)).intValue(),
                                    options
                            );
                            final Drawable d = new BitmapDrawable(resources, bmp);
                            final int pos = i;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    if (d != null) (( FrameLayout) bottomViews.get(pos)).setBackground(d);
                                }
                            });
                            // Ends the retry loop for this bottom frame.
                            done = true;
                        } catch (OutOfMemoryError e) {
                            // Retries this frame's image with a larger sample size.
                            ss++;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Registers a listener on pagerAdapter, so it must run after the adapter is created. Selecting
     * a game either fills an InstructionDialog from string resources or opens a rules page in a
     * browser.
     */
    private void setupRulesDialog() {
        // Set up the listener for the view pager adapter
        pagerAdapter.setmCallback(new GameViewPagerAdapter.GameTypeListener() {
            @Override
            public void onSelect(GameType gameType) {
                // The dialog is built before the type is known and is just left unused when a
                // browser is opened.
                final InstructionDialog dialog = new InstructionDialog();
                if (gameType == GameType.Tournament) {
                    dialog.setMainText(getString(res.StringIds.tournamentRulesText));
                    dialog.setTitle(getString(res.StringIds.tournamentRulesTitle));
                } else if (gameType == GameType.Portes) {
                    // Launch URL if the selected game is Portes
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backgammon-rules.example/rules-of-backgammon/"));
                    startActivitySafely(getActivity(), browserIntent);
                } else if (gameType == GameType.Plakoto) {
                    // Launch URL if the selected game is Plakoto
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backgammon-rules.example/rules-of-blockgammon/"));
                    startActivitySafely(getActivity(), browserIntent);
                } else if (gameType == GameType.Fevga) {
                    // Launch URL if the selected game is Fevga
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backgammon-rules.example/rules-of-narde-fevga/"));
                    startActivitySafely(getActivity(), browserIntent);
                } else if (gameType == GameType.Norlevio) {
                    dialog.setMainText(getString(res.StringIds.norlevioRulesText));
                    dialog.setTitle(getString(res.StringIds.norlevioRulesTitle));
                } else if (gameType == GameType.AceyDeuceyAmerican) {
                    // Launch URL if the selected game is Acey Deucey
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backgammon-rules.example/rules-of-acey-deucey/"));
                    startActivitySafely(getActivity(), browserIntent);
                } else if (gameType == GameType.AceyDeuceyEuropean) {
                    // Launch URL if the selected game is Acey Deucey
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backgammon-rules.example/rules-of-acey-deucey/"));
                    startActivitySafely(getActivity(), browserIntent);
                } else if (gameType == GameType.Nackgammon) {
                    dialog.setMainText(getString(res.StringIds.nackgammonRulesText));
                    dialog.setTitle(getString(res.StringIds.nackgammonRulesTitle));
                } else if (gameType == GameType.Tawla31) {
                    dialog.setMainText(getString(res.StringIds.tawla31RulesText));
                    dialog.setTitle(getString(res.StringIds.tawla31RulesTitle));
                } else if (gameType == GameType.Gioul) {
                    dialog.setMainText(getString(res.StringIds.gioulRulesText));
                    dialog.setTitle(getString(res.StringIds.gioulRulesTitle));
                } else if (gameType == GameType.Moultezim) {
                    dialog.setMainText(getString(res.StringIds.moultezimRulesText));
                    dialog.setTitle(getString(res.StringIds.moultezimRulesTitle));
                } else if (gameType == GameType.ModernPortes) {
                    dialog.setMainText(getString(res.StringIds.modernPortesRulesText));
                    dialog.setTitle(getString(res.StringIds.modernPortesRulesTitle));
                } else if (gameType == GameType.LongGammon) {
                    dialog.setMainText(getString(res.StringIds.longGammonRulesText));
                    dialog.setTitle(getString(res.StringIds.longGammonRulesTitle));
                } else if (gameType == GameType.PlakotoExpress) {
                    dialog.setMainText(getString(res.StringIds.plakotoExpressRulesText));
                    dialog.setTitle(getString(res.StringIds.plakotoExpressRulesTitle));
                } else if (gameType == GameType.Khacapuri) {
                    dialog.setMainText(getString(res.StringIds.khacapuriRulesText));
                    dialog.setTitle(getString(res.StringIds.khacapuriRulesTitle));
                } else if (gameType == GameType.RussianNarde) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backgammon-rules.example/rules-of-russian-narde/"));
                    startActivitySafely(getActivity(), browserIntent);
                }

                // These are exactly the types that opened a browser above. The list has to stay in
                // step with those branches, or a browser launch would also show the dialog.
                if (gameType != GameType.Portes && gameType != GameType.Plakoto && gameType != GameType.Fevga && gameType != GameType.RussianNarde &&
                        gameType != GameType.AceyDeuceyAmerican && gameType != GameType.AceyDeuceyEuropean) {
                    // Show the dialog
                    dialog.showInstructionDialog(getActivity().getSupportFragmentManager());
                }
            }


            // Logs a fixed trace line through the imported Logger, then returns without launching
            // when the intent is null.
            public void startActivitySafely(Context context, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) return;
                context.startActivity(intent);
            }
        });
    }
    /**
     * Takes one of three paths. With no live network it shows the empty state. When connected and
     * not already loading, it starts a worker. Otherwise it either shows the cleared count or
     * retries later.
     */
    private void refreshOnlinePlayers() {
        // The map is emptied first, so every path below that calls updateOnlineCount straight away
        // shows the empty state rather than stale counts.
        playersByGame.clear();
        if (PhotonGame.networkIsLive()) {
            // Only one worker runs at a time; a refresh that finds one running goes to the
            // deferred branch below.
            if (myApp.photonGame.isConnected && !isLoadingPlayers) {
                isLoadingPlayers = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Create a new list to hold all players
                        final ArrayList allPlayers = new ArrayList();
                        // The players are copied into a local list, so sorting does not reorder
                        // the network object's own list.
                        allPlayers.addAll(myApp.photonGame.onlinePlayersList);

                        // Sorting here leaves each per-game list in name order, because grouping
                        // keeps the iteration order.
                        Collections.sort(allPlayers, new PlayerNameComparator());

                        // Cleared before the grouping post, so a new refresh can start while that
                        // post is still pending.
                        isLoadingPlayers = false;
                        // The map is only touched on the main thread, so grouping is posted there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            // Each posted grouping clears the map before filling it, so two
                            // overlapping refreshes do not count a player twice; the last one to
                            // run wins.
                            public void run() {
                                // Clear existing players data
                                playersByGame.clear();

                                // Loop through all players and add them to the appropriate game list
                                for (OnlinePlayersObj player: (ArrayList<OnlinePlayersObj>) allPlayers) {


                                    // A flag must equal exactly 1. A player with portes and
                                    // tournament both at 1 lands in the Portes and the Tournament
                                    // lists.
                                    if (player.portes == 1) addPlayerToGame(player, GameType.Portes);
                                    if (player.plakoto == 1) addPlayerToGame(player, GameType.Plakoto);
                                    if (player.fevga == 1) addPlayerToGame(player, GameType.Fevga);
                                    if (player.norlevio == 1) addPlayerToGame(player, GameType.Norlevio);
                                    if (player.ada == 1) addPlayerToGame(player, GameType.AceyDeuceyAmerican);
                                    if (player.ade == 1) addPlayerToGame(player, GameType.AceyDeuceyEuropean);
                                    if (player.nackgammon == 1) addPlayerToGame(player, GameType.Nackgammon);
                                    if (player.tawla31 == 1) addPlayerToGame(player, GameType.Tawla31);
                                    if (player.gioul == 1) addPlayerToGame(player, GameType.Gioul);
                                    if (player.moultezim == 1) addPlayerToGame(player, GameType.Moultezim);
                                    if (player.modernBackgammon == 1) addPlayerToGame(player, GameType.ModernPortes);
                                    if (player.longGammon == 1) addPlayerToGame(player, GameType.LongGammon);
                                    if (player.plakotoExpress == 1) addPlayerToGame(player, GameType.PlakotoExpress);
                                    if (player.russianNarde == 1) addPlayerToGame(player, GameType.RussianNarde);
                                    if (player.khacapuri == 1) addPlayerToGame(player, GameType.Khacapuri);
                                    if (player.tournament == 1) addPlayerToGame(player, GameType.Tournament);

                                }

                                // Shows the new count only after the whole map has been rebuilt.
                                updateOnlineCount();
                            }
                        });
                    }
                }).start();
            } else if (!isLoadingPlayers) {
                // Not connected and not loading: shows the just-cleared map, which reads "0" once
                // config is loaded and "N/A" before that.
                updateOnlineCount();
            } else {
                // Removing the pending task first keeps at most one deferred refresh queued,
                // however many refreshes arrive during a load.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 1500);
            }
        } else {
            updateOnlineCount();
        }
    }

    /**
     * Chooses among three texts. An empty map shows "0" or "N/A", depending on myApp.configLoaded.
     * A map without the selected game shows "0". Otherwise it shows that game's list size; with
     * Portes selected and two Portes players, for example, it reads "ONLINE\n2". The online button
     * compares against the exact "ONLINE\nN/A" text.
     */
    private void updateOnlineCount() {
        if (playersByGame.size() == 0) {
            if(myApp.configLoaded){
                onlineCounter.setText("ONLINE" + "\n" + "0");
            }else {
                onlineCounter.setText("ONLINE" + "\n" + "N/A");
            }

        } else if (!playersByGame.containsKey(selectedGame)) {
            onlineCounter.setText("ONLINE" + "\n" + "0");
        } else {
            int count = (( ArrayList) playersByGame.get(selectedGame)).size();
            onlineCounter.setText("ONLINE" + "\n" + count);
        }
        // When the selected game has no key, which includes the empty map, the callback receives
        // null instead of an empty list.
        if (callback != null) callback.onPlayersUpdated((( ArrayList) playersByGame.get(selectedGame)));
    }

    /**
     * Passes false for attachToRoot because the fragment manager attaches the returned view
     * itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Associate fragment with layout
        return inflater.inflate(res.LayoutIds.gameListFragment, container, false);
    }

    /**
     * Removes the two receivers registered in onViewCreated, using the same LocalBroadcastManager
     * instance from the app context.
     */
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(playersListReceiver);
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(animateReceiver);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * The order matters. The view lists are filled before loadBackgroundImages copies them, and
     * onlineCounter is looked up before the first refresh writes to it. setupRulesDialog runs
     * after pagerAdapter exists.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {

        pagerAdapter = new GameViewPagerAdapter(getActivity());
        pager = view.findViewById(res.ViewIds.gamePager);
        pager.setAdapter(pagerAdapter);

        // The header image is the only top view. The online, start and practice frames are the
        // bottom views, and each gets the same button background.
        // The lists are emptied so a recreated view replaces the views of an earlier one.
        topImageViews.clear();
        topImageResIds.clear();
        bottomFrames.clear();
        bottomImageResIds.clear();
        // The one local is reused for the header and the three button frames.
        View topFrame = view.findViewById(res.ViewIds.headerImage);
        topImageViews.add((ImageView) topFrame);
        // Ids are boxed because the lists are raw; the loader threads cast each entry back to
        // Integer.
        topImageResIds.add(new Integer(res.DrawableIds.headerBackground));
        topFrame = view.findViewById(res.ViewIds.onlineButton);
        bottomFrames.add((FrameLayout) topFrame);
        topFrame = view.findViewById(res.ViewIds.startButton);
        bottomFrames.add((FrameLayout) topFrame);
        topFrame = view.findViewById(res.ViewIds.practiceButton);
        bottomFrames.add((FrameLayout) topFrame);
        bottomImageResIds.add(new Integer(res.DrawableIds.buttonBackground));
        bottomImageResIds.add(new Integer(res.DrawableIds.buttonBackground));
        bottomImageResIds.add(new Integer(res.DrawableIds.buttonBackground));

        // Load the background images off the main thread
        loadBackgroundImages();

        titleView = (TextView) view.findViewById(res.ViewIds.gameTitle);
        onlineCounter = (RTextView) view.findViewById(res.ViewIds.onlineCounter);
        // Reset before the first refresh below, so that refresh can start a load.
        isLoadingPlayers = false;

        // Display the current game name
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageSelected(int position) {
                // The page index is shifted down by one before the lookup, so page 3 asks GameType
                // for code 2.
                selectedGame = GameType.fromCode(position - 1);
                titleView.setText(GameType.getName(selectedGame, getActivity()));
                // Recounts from the existing map for the new game without starting a network
                // refresh.
                updateOnlineCount();
            }
        });

        // Set up the game title
        titleView.setText(GameType.getName(GameType.Tournament, getActivity()));


        // Wires the rules listener now that pagerAdapter exists.
        setupRulesDialog();


        // Add on click listener to the start button
        FrameLayout button = (FrameLayout) view.findViewById(res.ViewIds.startButton);
        // Passes the game on the current page; the click does nothing while no callback is set.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (callback != null) callback.onStartGame(selectedGame);
            }
        });

        // Add on click listener to the practice game button
        button = (FrameLayout) view.findViewById(res.ViewIds.practiceButton);
        // Same as the start button, but calls onPracticeGame.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (callback != null) callback.onPracticeGame(selectedGame);
            }
        });

        // Add on click listener to the online button
        button = (FrameLayout) view.findViewById(res.ViewIds.onlineButton);
        // Either shows a toast or hands the selected game's player list to the callback.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A toast is shown while the counter reads "N/A" or when the selected game has no
                // list or an empty one. "N/A" asks the user to wait; any other case reports that
                // no players are available.
                if (onlineCounter.getText().toString().equals("ONLINE\nN/A") || (playersByGame.get(selectedGame) == null || (( ArrayList) playersByGame.get(selectedGame)).size() == 0)) {
                    String msg;
                    if (onlineCounter.getText().toString().equals("ONLINE\nN/A")) {
                        msg = "Please wait, we are fetching the list of online players";
                    }else{
                        msg = "No players are available for this game";
                    }
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }else if (callback != null) {
                    // Passes the map's own list. A later refresh clears the map and builds new
                    // lists, so this list keeps the players it had when the button was clicked.
                    callback.onShowPlayers(selectedGame, (ArrayList) playersByGame.get(selectedGame));
                }
            }
        });

        // Initial players list refresh
        refreshOnlinePlayers();

        // Register the receivers
        IntentFilter intentFilter = new IntentFilter();
        // The action string has to match the one the sender broadcasts with.
        intentFilter.addAction("OnlinePlayersList");
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(playersListReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        // Triggers the swipe hint in animateReceiver.
        intentFilter2.addAction("Animate");
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(animateReceiver, intentFilter2);
    }

    /**
     * Can be called at any time; every use of the callback checks it for null.
     */
    public void setCallback(GameListCallback callback) {
        this.callback = callback;
    }

    /**
     * Orders players by String.compareTo on name, which is case-sensitive: "Zed" sorts before
     * "anna" because uppercase letters have lower code points.
     */
    private class PlayerNameComparator implements Comparator {

        /**
         * Returns 0 when either player is null, so a null entry compares as equal to any player.
         */
        public int compareByName(OnlinePlayersObj o1, OnlinePlayersObj o2) {
            int result = 0;

            if ((o1 != null) && (o2 != null)) {
                result = o1.name.compareTo(o2.name);
            }

            return result;
        }

        /**
         * Raw Comparator entry point; casts both entries to OnlinePlayersObj and compares them by
         * name.
         */
        public int compare(Object o1, Object o2) {
            return compareByName((OnlinePlayersObj) o1, (OnlinePlayersObj) o2);
        }
    }

    /**
     * Activity-level callback used for starting games and showing matchmaking list
     */
    public interface GameListCallback {
        /**
         * Called from the start button with the game on the current page.
         */
        public void onStartGame(GameType gameType);
        /**
         * Called from the practice button with the game on the current page.
         */
        public void onPracticeGame(GameType gameType);
        /**
         * Called only when the selected game has at least one player and the counter is not "N/A".
         */
        public void onShowPlayers(GameType gameType, ArrayList playersList);
        /**
         * Called after each count update; the list is null when the selected game has no players.
         */
        public void onPlayersUpdated(ArrayList playersList);
    }

}
