/*
 * Root activity that shows the main menu in the top container when the layout has one, and
 * otherwise in the main container. Settings, stats and live-game screens open as dialogs beside
 * the menu in the two-container layout, or replace the menu in the main container, with close
 * callbacks that bring the menu back. showingMainScreen and settingsDirty track which screen is up
 * so the back key can save settings and return to the menu. Purchase results are fetched through
 * fetchWithRetry and PurchaseListener, started from onResume by flags on myApp.
 */
package com.ixvimex.itavli;

import res.DrawableIds;
import res.LayoutIds;
import res.PromptDialog;
import res.ViewIds;

import ui.menu.MainMenuFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.HttpRequest;
import app.config.WatchLiveGameFragment;
import app.bluetooth.BluetoothPairingController;
import app.playerstats.StatsDialogFragment;
import app.strings.StringTable;

import com.facebook.CallbackManager;
import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;

import stats.GameStats;

import org.json.JSONException;
import org.json.JSONObject;

public class genericRootActivity extends baseActivity {

	protected LinearLayout headerLayout;
	protected FrameLayout topContainer, mainContainer;
	protected LinearLayout footerLayout;
	/** Only a layout that has room for it holds the medium-rectangle ad. */
	protected FrameLayout mediumRectContainer;
    public CallbackManager callbackManager;
    /** The main menu shown last. */
    protected MainMenuFragment mainMenu;

    /**
     * True while the main menu is the visible screen; the back key then starts an intent in a new
     * task instead of returning to the menu. It is boxed, so onCreate sets it before anything
     * reads it.
     */
    private Boolean showingMainScreen;
    /**
     * Set when settings open and cleared by showMainScreen; the back key saves settings only while
     * it is true.
     */
    private Boolean settingsDirty;

    /**
     * Always builds a new menu fragment and keeps it in mainMenu, so refreshAvailableGames reaches
     * the latest one without a tag lookup.
     */
    private void showMainFragment(int layoutId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MainMenuFragment fragment = new MainMenuFragment();
        mainMenu = fragment;
        ft.replace(layoutId, fragment,StringTable.lookupString(-228922015404667L));
        ft.commit();

        showingMainScreen = true;

    }

    public void onSettingsClosed() {}
    public void onAdsClosed() {}
    public void purchaseAceyDeuceyAmerican() {}
    public void purchaseCoins(int amount) {}
    public void purchaseAceyDeuceyEuropean() {}
    public void purchaseFevga() {}
    public void purchaseGioul() {}
    public void purchaseNorlevio() {}
    public void purchaseMoultezim() {}
    public void purchaseNackgammon() {}
    public void purchasePlakotoExpress() {}
    public void purchasePlakoto() {}
    public void purchaseRussianNarde() {}

    /**
     * Builds the request URL from the server address, device ID, purchase key and request type,
     * and pairs it with a PurchaseListener that calls back here on failure. The loop polls
     * isNetworkAvailable with no pause; on the 21st failed check it cancels the request's retry
     * and posts a fresh call 500 ms later, so a device that stays offline keeps retrying every
     * half second.
     */
    public void fetchWithRetry( final int lType, final String lType2)
    {
        String url = String.format(StringTable.lookupString(-229196893311611L), myApp.getMainUrl(), myApp.getDeviceID(),lType2,lType);

        HttpRequest request = new HttpRequest(myApp.toUrl(url), new PurchaseListener(genericRootActivity.this, lType2,lType ));
        int maxRetryCount = 20;
        int retryCount = 0;

        while (!request.isNetworkAvailable()) {
            retryCount++;
            if (retryCount > maxRetryCount) {
                request.cancelRetry();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        fetchWithRetry(lType, lType2);
                    }
                }, 500);
                break;
            }

        }
    }

    public void purchaseTawla31() {}

    /** Told when the main menu is shown (true) or hidden (false). */
    public void onVisibilityChanged(boolean visible) {}

    /**
     * Credits coins to the virtual currency, stores and syncs the balance and tells the screens;
     * source names where they came from ("Purchase", "Reward_Video").
     */
    public void addCoins(int amount, String source) {
        // Adds to the local balance, unlike PurchaseListener, which overwrites it with the
        // server's total.
        VirtualCurrencyManager vc = myApp.getVcHandler();
        vc.coins += amount;
        JSONObject event = new JSONObject();
        // A JSON failure only skips the tracking event; the coins are still saved, synced and
        // broadcast.
        try {
            event.put("Coins", "" + amount);
            myApp.tracker.track(source, event);
        } catch (JSONException e) {
        }
        vc.saveState();
        vc.syncCoins();
        vc.broadcastEvent("updateCoins");
    }

    /** A purchase changes which games are open: the menu's game setup, if shown, shows it. */
    public void refreshAvailableGames() {
        // Null until showMainFragment has run once.
        if (mainMenu != null) {
            mainMenu.refreshAvailableGames();
        }
    }

    public void showPromptDialog() {
        PromptDialog dialog = new PromptDialog();

        dialog.display(this.getSupportFragmentManager());
    }

    public void showMainScreen() {
        // Returning to the menu clears the dirty flag, so a later back press does not save
        // settings again.
        settingsDirty = false;
        showMainFragment(ViewIds.mainContainer);
    }

	public void replaceFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		ft.replace(ViewIds.mainContainer, fragment,StringTable.lookupString(-229561965531771L));
		ft.commit();
	}

	public void showSettingsDialog() {

        // Settings count as dirty from the moment they open, whether or not anything in them
        // changes.
        showingMainScreen = false;
        settingsDirty = true;

		GameStats fragment = new GameStats();

		fragment.setmCallback(new GameStats.CloseCallback() {

            public void onClose() {

                // On every close, in either layout, settings are saved, the menu's game settings
                // refreshed and the user data pushed.
                myApp.getSettingsBO().saveSettings();

                refreshFragment();
                photonGame.updateUserData();

                // Only in the single-container layout did settings replace the menu, so only then
                // must the menu be shown again.
                if (topContainer == null) {
                    showMainScreen();
                }
            }

        });
		
		if (topContainer != null) {
            // Not cancelable, so back or a touch outside cannot dismiss the dialog.
            fragment.setCancelable(false);
            fragment.showDialog(getSupportFragmentManager());
        }
		else
			replaceFragment(fragment);
	}

	public void showSecondDialog() {

        // Unlike settings, stats leave settingsDirty as it was, so leaving them by the back key
        // does not trigger a save on their account.
        showingMainScreen = false;

		StatsDialogFragment dialog = new StatsDialogFragment();


		
		dialog.setmCallback(new StatsDialogFragment.CloseListener () {
			
			public void onClose()  {
				if (topContainer == null) {
                    showMainScreen();
                }
			}
			
		});
		
		if (topContainer != null)
			dialog.showIn(getSupportFragmentManager());
		else
			replaceFragment(dialog);
	}

	public void showThirdDialog() {
		
		showingMainScreen = false;
		
		final WatchLiveGameFragment fragment =new WatchLiveGameFragment();
		
		fragment.setmCallback(new WatchLiveGameFragment.OnCloseListener() {
			
			@Override
			public void onClose() {
				if (topContainer == null) {
                    showMainScreen();
                }
			}
		});
		
		if (topContainer != null)
			fragment.showFragment(getSupportFragmentManager());
		else
			replaceFragment(fragment);
	}


	/**
	 * Finds the menu by tag and refreshes its game settings; any exception, such as a fragment of
	 * another type under that tag, is printed and otherwise ignored.
	 */
	public void refreshFragment()
	{
		try {

            MainMenuFragment fragment =
                    (MainMenuFragment)
                            getSupportFragmentManager().findFragmentByTag(StringTable.lookupString(-229587735335547L));

            if (fragment != null) {

                fragment.refreshGameSettings();

            }
        }
		catch (Exception e) {
            e.printStackTrace();
        }
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are checked one by one: 1221 goes to the virtual currency handler and
        // 64206 to the Facebook callback manager.
        if (requestCode == 1221) {
            myApp.getVcHandler().handleActivityResult();
        }

        if (requestCode == 64206) {

            callbackManager.onActivityResult(requestCode, resultCode, data);

        }

        // Once Bluetooth is enabled, the menu's opponent asks for the device to be made
        // discoverable, which returns through the next branch.
        if (requestCode == BluetoothPairingController.REQUEST_ENABLE) {
            if (resultCode == RESULT_OK) {

                MainMenuFragment fragment=(MainMenuFragment)getSupportFragmentManager()
                        .findFragmentByTag(StringTable.lookupString(-229540490695291L));

                if (fragment!=null)
                    fragment.getBluetoothOpponent().requestDiscoverable();
            }
        }
        else if (requestCode == BluetoothPairingController.REQUEST_DISCOVERABLE) {
            // For a discoverable request Android returns the granted duration as the result code,
            // so a match with DISCOVERABLE_DURATION means the user agreed and device discovery
            // starts.
            if (resultCode == BluetoothPairingController.DISCOVERABLE_DURATION){

                MainMenuFragment fragment=(MainMenuFragment)getSupportFragmentManager()
                        .findFragmentByTag(StringTable.lookupString(-229630685008507L));

                if (fragment!=null)
                    fragment.getBluetoothOpponent().discoverDevices();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRoot);

        // Created before any screen can start an activity whose result onActivityResult forwards
        // to it.
        callbackManager = CallbackManager.Factory.create();
        		
		rootLayout = (LinearLayout) findViewById(ViewIds.rootLayout);
		
		headerLayout = (LinearLayout) findViewById(ViewIds.headerLayout);
        showingMainScreen = true;
        settingsDirty = false;

        topContainer = (FrameLayout)findViewById(ViewIds.topContainer );
        mainContainer = (FrameLayout)findViewById(ViewIds.mainContainer );

        // With a top container the menu stays there and other screens open as dialogs beside it.
        if (topContainer != null) showMainFragment(ViewIds.topContainer); else showMainFragment(ViewIds.mainContainer);

		footerLayout = (LinearLayout) findViewById(ViewIds.footerLayout);
		mediumRectContainer = (FrameLayout) findViewById(ViewIds.mediumRectContainer);

        Button button = (Button)findViewById(ViewIds.primaryLinkButton);

        // Each link button is optional; layouts without it simply skip the listener.
        if (button != null) {

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(StringTable.lookupString(-243357400486523L), Uri.parse(StringTable.lookupString(-243473364603515L)));
                    startActivity(intent);
                }
            });

        }

        button = (Button)findViewById(ViewIds.secondaryLinkButton);
        
        if (button != null) {

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(StringTable.lookupString(-240333743510139L), Uri.parse(StringTable.lookupString(-240449707627131L)));
                    startActivity(intent);
                }
            });

        }

		loadBackgroundImage(DrawableIds.rootBackground);
		
		// Sends a local broadcast one second after creation; only receivers registered by then get
		// it.
		new Handler().postDelayed(new Runnable() {

		    @Override
		    public void run() {
		        Intent filter = new Intent(StringTable.lookupString(-245298725704315L));  // it holds the action we want to broadcast
		        LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(filter);

		    }
		}, 1000);

    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
        System.gc();
      }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // A back-stack entry is popped first, and no other back handling runs for that press.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return false;
            }

            // On the menu, back starts a looked-up intent in a new task instead of finishing the
            // activity.
            if (showingMainScreen) {

                Intent intent = new Intent(StringTable.lookupString(-229652159844987L));
                intent.addCategory(StringTable.lookupString(-229768123961979L));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                return false;
            }

            // In the single-container layout back returns to the menu from any other screen,
            // saving settings first only if they were opened; without a main container the press
            // is left unhandled.
            if (mainContainer != null) {
                if (settingsDirty) {
                    myApp.getSettingsBO().saveSettings();
                    refreshFragment();
                    photonGame.updateUserData();
                }
                showMainScreen();
                return true;
            }
            
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A Bluetooth thread left from an earlier session is cancelled and its data cleared on
        // every resume.
        if (myApp.getBluetoothThread() != null) {

            myApp.getBluetoothThread().cancel();
            myApp.setBluetoothThread(null);
            myApp.getBluetoothData().clear();

        }

        // flagN wins with request type 5; otherwise flagL picks one of two keys by flagM, both
        // with type -1, and flagM alone starts nothing.
        if (myApp.flagL  || myApp.flagN) {
            if ( myApp.flagN ) {
                fetchWithRetry( 5, StringTable.lookupString(-229132468802171L));
            }
            else {
                if ( myApp.flagM ) {
                    fetchWithRetry(-1, StringTable.lookupString(-229222663115387L));
                }
                else {
                    fetchWithRetry(-1, StringTable.lookupString(-229235548017275L));
                }

            }
        }

        // All three flags are cleared, so each fetch is started on one resume only.
        myApp.flagL = myApp.flagM = myApp.flagN = false;

    }

    /**
     * Lets other screens record whether the menu is showing, which decides what the back key does.
     */
    public void setShowingMainScreen(boolean state) {
        showingMainScreen = state;
    }

 }
