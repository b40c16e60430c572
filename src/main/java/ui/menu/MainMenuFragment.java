/*
 * Builds the root menu screen. Its buttons forward to the root activity's dialogs or open the
 * coins dialog and a Bluetooth game, and a child GameListFragment calls back into this fragment.
 * The game setup and online players fragments are added over the activity's main container on the
 * back stack, and references to them are kept so purchases and player updates can refresh them. A
 * local "VC-event" broadcast, resuming and closing the settings all redraw the player line.
 * Practice and Bluetooth games go straight to the activity as a SetupCallback choice map.
 */
package ui.menu;

import res.LayoutIds;
import res.ViewIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bluetooth.BluetoothPairingController;
import app.coins.CoinsDialog;
import app.dialog.InstructionDialog;
import app.game.GameSettings;
import app.game.GameType;
import app.games.GameListFragment;
import app.games.GameSetupFragment;
import app.games.OnlinePlayersFragment;

import com.ixvimex.itavli.Players.OnlinePlayersObj;
import com.ixvimex.itavli.genericRootActivity;
import com.ixvimex.itavli.myApp;
import com.ixvimex.itavli.rootActivity;

import java.util.ArrayList;
import java.util.HashMap;

import model.InfoItem;

/**
 * The root screen: the player's name and coins, the menu (information, settings, statistics,
 * live games, coins, a Bluetooth game) and the game list. A game from the list opens its setup,
 * whose choice goes to the root activity; its online players open over the menu.
 */
public class MainMenuFragment extends Fragment implements GameListFragment.GameListCallback {

    /**
     * Null until onViewCreated runs; showPlayer checks this before writing.
     */
    private TextView playerText;
    /**
     * Created lazily by getBluetoothOpponent and cancelled in onDestroy.
     */
    private BluetoothPairingController bluetoothOpponent;
    /**
     * Kept after onShowPlayers so onPlayersUpdated can refill the same fragment's list.
     */
    private OnlinePlayersFragment playersFragment;
    /**
     * Kept after onStartGame so refreshAvailableGames can reach the setup screen that is shown.
     */
    private GameSetupFragment setupFragment;

    /** The virtual currency tells of a new balance. */
    private final BroadcastReceiver coinsReceiver = new BroadcastReceiver() {
        // Only redraws the player line; the intent's contents are not read.
        @Override
        public void onReceive(Context context, Intent intent) {
            showPlayer();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.mainMenu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        playerText = (TextView) view.findViewById(ViewIds.menuPlayerText);
        view.findViewById(ViewIds.menuInfoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu button except coins and Bluetooth hands its work to the root activity,
                // which must be a genericRootActivity.
                root().showPromptDialog();
            }
        });
        view.findViewById(ViewIds.menuSettingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root().showSettingsDialog();
            }
        });
        view.findViewById(ViewIds.menuStatsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root().showSecondDialog();
            }
        });
        view.findViewById(ViewIds.menuWatchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root().showThirdDialog();
            }
        });
        view.findViewById(ViewIds.menuCoinsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoins();
            }
        });
        view.findViewById(ViewIds.menuBluetoothButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBluetoothGame();
            }
        });

        // The game list is a child fragment in menuGameList, and its start, practice and players
        // events come back to this fragment as its callback.
        GameListFragment gameList = new GameListFragment();
        gameList.setCallback(this);
        getChildFragmentManager().beginTransaction().replace(ViewIds.menuGameList, gameList, "GameList").commit();

        // Registered against the application context; the matching unregister is in onDestroy, so
        // the receiver stays live until then.
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(coinsReceiver, new IntentFilter("VC-event"));
        showPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn here as well, since coins or name may have changed while another screen was in
        // front.
        showPlayer();
        root().onVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the root activity the menu is hidden, matching the true sent in onResume.
        root().onVisibilityChanged(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(coinsReceiver);
        if (bluetoothOpponent != null) {
            // Stops any pairing still running so it does not outlive the fragment.
            bluetoothOpponent.cancel();
        }
    }

    private genericRootActivity root() {
        // Assumes the host activity is a genericRootActivity; any other host fails with a
        // ClassCastException on the first call.
        return (genericRootActivity) getActivity();
    }

    private void showPlayer() {
        // The view, the settings or the coin handler may not exist yet; in that case the line is
        // simply left as it is.
        if (playerText != null && myApp.getSettingsBO() != null && myApp.getVcHandler() != null) {
            // Coins are rounded to whole numbers: playerName "Player" with 12.6 coins shows
            // "Player  13 coins".
            playerText.setText(String.format("%s  %.0f coins", myApp.getSettingsBO().playerName, myApp.getVcHandler().coins));
        }
    }

    /** After the settings closed: shows the player again. */
    public void refreshGameSettings() {
        showPlayer();
        // Runs after the player line is redrawn, so the activity's own handling sees the menu
        // already up to date.
        root().onSettingsClosed();
    }

    /** The pairing of a Bluetooth game's opponent; the root activity routes its results here. */
    public BluetoothPairingController getBluetoothOpponent() {
        // Created on first use with the current activity; later calls return the same controller,
        // so results reach one pairing.
        if (bluetoothOpponent == null) {
            bluetoothOpponent = new BluetoothPairingController(getActivity());
        }
        return bluetoothOpponent;
    }

    /** A Bluetooth game of the game and match length set last, against a person on another device. */
    private void startBluetoothGame() {
        HashMap<String, Object> choice = new HashMap<>();
        GameType game = GameSettings.getInstance().gameType;
        // The match length is read from GameSettings.roundCount, and "Tournament" is 1 only when
        // the stored game type is Tournament.
        choice.put("Tournament", game == GameType.Tournament ? 1 : 0);
        choice.put("Score", GameSettings.getInstance().roundCount);
        choice.put("Game", game);
        // Opponent and Location are both 1 here, while a practice game sends Opponent 0 and Level
        // 0.
        choice.put("Opponent", 1);
        choice.put("Location", 1);
        ((GameSetupFragment.SetupCallback) getActivity()).onSelectionConfirmed(choice, false, false);
    }

    /** Video or coin packs; a pack is bought through the root activity's purchase. */
    private void showCoins() {
        CoinsDialog dialog = new CoinsDialog(getActivity());
        dialog.setmCallback(new CoinsDialog.Listener() {
            @Override
            public void onItemSelected(int pos) {
                // Item 0 is the rewarded video. Items from 1 on are coin packs shifted down by
                // one, so item 1 buys pack 0.
                if (pos == 0) {
                    // This branch needs the host to be a rootActivity, a narrower cast than
                    // root().
                    rootActivity activity = (rootActivity) getActivity();
                    if (activity.rewardedAd != null && activity.rewardedAd.isReady()) {
                        activity.rewardedAd.showAd();
                    } else {
                        Toast.makeText(activity, "No video is ready, please try again later", Toast.LENGTH_LONG).show();
                    }
                } else {
                    root().purchaseCoins(pos - 1);
                }
            }
        });
        // The coins dialog is shown with the activity's fragment manager, not this fragment's
        // child manager.
        dialog.showDialog(getActivity().getSupportFragmentManager());
    }

    /** Shows the information items, each title over its text. */
    public void showInfoDialog(ArrayList<InfoItem> items) {
        StringBuilder text = new StringBuilder();
        for (InfoItem item : items) {
            // Each item adds its title and text, each followed by two newlines; with items
            // ("A","x") and ("B","y") the text is "A\n\nx\n\nB\n\ny\n\n".
            text.append(item.getTitle()).append("\n\n").append(item.getText()).append("\n\n");
        }
        InstructionDialog dialog = new InstructionDialog();
        dialog.setTitle("What's new");
        // trim() drops the trailing blank lines, so the last example ends at "y".
        dialog.setMainText(text.toString().trim());
        dialog.showInstructionDialog(getActivity().getSupportFragmentManager());
    }

    // The game list

    @Override
    public void onStartGame(GameType gameType) {
        // A new setup fragment is made on each start, and the field then points only to the newest
        // one.
        setupFragment = new GameSetupFragment();
        setupFragment.currentGame = gameType;
        setupFragment.setCallback((GameSetupFragment.SetupCallback) getActivity());
        // Added to the back stack over mainContainer, so Back removes the setup and shows the menu
        // again.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(ViewIds.mainContainer, setupFragment)
                .addToBackStack(null)
                .commit();
    }

    /** After a purchase: the game setup, if shown, shows whether its game is open now. */
    public void refreshAvailableGames() {
        // getActivity() is null once the setup fragment is detached, so a closed setup screen is
        // not touched.
        if (setupFragment != null && setupFragment.getActivity() != null) {
            setupFragment.updateAvailability();
        }
    }

    /** A practice game is one against the device at its first level. */
    @Override
    public void onPracticeGame(GameType gameType) {
        HashMap<String, Object> choice = new HashMap<>();
        choice.put("Tournament", gameType == GameType.Tournament ? 1 : 0);
        // Score is 1 for Tournament and ModernPortes and -1 for every other game type.
        choice.put("Score", gameType == GameType.Tournament || gameType == GameType.ModernPortes ? 1 : -1);
        choice.put("Game", gameType);
        choice.put("Opponent", 0);
        choice.put("Level", 0);
        ((GameSetupFragment.SetupCallback) getActivity()).onSelectionConfirmed(choice, false, false);
    }

    @Override
    public void onShowPlayers(final GameType gameType, ArrayList playersList) {
        playersFragment = new OnlinePlayersFragment();
        playersFragment.gameType = gameType;
        // The list is copied into the fragment's own onlinePlayers before the fragment is added.
        playersFragment.onlinePlayers.addAll(playersList);
        playersFragment.setCallback(new OnlinePlayersFragment.ChallengeListener() {
            @Override
            public void challenge(OnlinePlayersObj player, GameType type) {
                // A challenge from the players screen goes to the root activity with the player
                // and game type it reports.
                root().sendChallenge(player, type);
            }
        });
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(ViewIds.mainContainer, playersFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onPlayersUpdated(ArrayList playersList) {
        // Updates apply only while the players fragment is attached; otherwise the new list is
        // dropped.
        if (playersFragment != null && playersFragment.getActivity() != null) {
            playersFragment.onlinePlayers.clear();
            // A null list leaves the players fragment empty, because the old entries were already
            // cleared.
            if (playersList != null) {
                playersFragment.onlinePlayers.addAll(playersList);
            }
            playersFragment.refreshPlayers();
        }
    }
}
