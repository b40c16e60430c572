/*
 * Runs the app's main screen: it sells games and coin packs through Google Play Billing, shows
 * AppLovin MAX banner and rewarded ads plus an AdMob rectangle, shows the release notes once, and
 * turns the game-setup screen's choice into match settings. A purchase starts in one of the
 * purchase methods, which clears the selection flags and sets one; startGamePurchase maps that
 * flag to its SKU, asks Play for its details and launches the billing flow. Play reports the
 * outcome to onPurchasesUpdated, which sends each purchase through handleGamePurchase to unlock
 * games via myApp.getAvailGames(), acknowledge them, consume coin packs and refresh the list. When
 * the billing connection comes up in onCreate, owned purchases are restored through that same
 * handler, without toasts. billingReady, purchaseInFlight and the selection flags carry state
 * between these asynchronous steps, and ad loading waits for myApp.adsReady by polling.
 */
package com.ixvimex.itavli;

import ui.menu.MainMenuFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.InfoItem;

import app.game.GameSettings;
import app.game.GameType;
import app.games.GameSetupFragment;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

/**
 * Implements PurchasesUpdatedListener so the billing client built in onCreate reports every
 * purchase result here, and SetupCallback so GameSetupFragment can report a confirmed setup or a
 * tap on a locked game.
 */
public class rootActivity extends genericRootActivity implements PurchasesUpdatedListener, GameSetupFragment.SetupCallback {

    /**
     * Set by each loadRewardedAd call; its listener credits rewards and reloads after failures.
     */
    public MaxRewardedAd rewardedAd;
    /**
     * Created only when the layout has a mediumRectContainer at the time the banner loads.
     */
    private com.google.android.gms.ads.AdView adMobView = null;
    /**
     * Stays null until myApp.adsReady lets loadBannerAd run, which is why every lifecycle method
     * checks it before use.
     */
    private MaxAdView bannerAd;
    /**
     * Counts consecutive rewarded-ad load failures; it is reset on a successful load and sets the
     * retry delay.
     */
    private int rewardRetryCount;
    private BillingClient billingClient;
    /**
     * Becomes true only after the billing setup callback returns OK; startGamePurchase refuses to
     * start while it is false.
     */
    private boolean billingReady;

    final String billingLogTag = "in-app billing";

    /* SKUs for the purchasable games and coin packs */

    final String plakotoSku = "itavli_purchase_plakoto";
    final String fevgaSku = "itavli_purchase_fevga";
    final String norlevioSku = "itavli_puchase_norlevio";
    final String aceyDeuceyAmericanSku = "itavli_puchase_aceydeucey_american";
    final String aceyDeuceyEuropeanSku = "itavli_puchase_aceydeucey_european";
    final String nackgammonSku = "itavli_puchase_nackgammon";
    final String tawla31Sku = "itavli_puchase_tawla31";
    final String gioulSku = "itavli_puchase_gioul";
    final String moultezimSku = "itavli_puchase_moultezim";
    final String russianNardeSku = "itavli_puchase_russian_narde";
    final String plakotoExpressSku = "itavli_puchase_plakoto_express";
    /**
     * The coin packs are consumed rather than acknowledged, which lets Play sell the same pack
     * again.
     */
    final String coins100Sku = "purchase_100_coins";
    final String coins300Sku = "purchase_300_coins";
    final String coins1000Sku = "purchase_1000_coins";

    /**
     * After any purchase method, only one of these flags is true; startGamePurchase reads them in
     * a fixed order and uses the first true one.
     */
    private boolean norlevioSelected;
    private boolean plakotoSelected;
    private boolean aceyDeuceyAmericanSelected;
    private boolean aceyDeuceyEuropeanSelected;
    private boolean fevgaSelected;
    private boolean nackgammonSelected;
    private boolean tawla31Selected;
    private boolean gioulSelected;
    private boolean moultezimSelected;
    private boolean russianNardeSelected;
    private boolean plakotoExpressSelected;

    /**
     * Set when a game purchase starts and cleared on any onPurchasesUpdated call, so a second tap
     * cannot open a second billing flow while one is open.
     */
    private boolean purchaseInFlight = false;

    @Override
    public void onSettingsClosed() {

    }

    @Override
    public void onAdsClosed() {

    }

    /**
     * Like every per-game purchase method here, this clears all flags before setting its own, so
     * startGamePurchase sees only this game.
     */
    @Override
    public void purchaseAceyDeuceyAmerican() {
        clearGameSelection();
        aceyDeuceyAmericanSelected = true;
        startGamePurchase();
    }

    @Override
    public void purchaseAceyDeuceyEuropean() {
        clearGameSelection();
        aceyDeuceyEuropeanSelected = true;
        startGamePurchase();
    }

    /**
     * amount is an index, not a coin count: 0 picks the 100 pack, 1 the 300 pack and 2 the 1000
     * pack, and any other value leaves the SKU list empty. Unlike startGamePurchase, it does not
     * consult billingReady or purchaseInFlight.
     */
    @Override
    public void purchaseCoins(int amount) {
        List<String> skuList = new ArrayList<>();

        if (amount == 0) {
            skuList.add(coins100Sku);
        } else if (amount == 1) {
           skuList.add(coins300Sku);
        } else if (amount == 2) {
            skuList.add(coins1000Sku);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // The details arrive asynchronously; the callback launches the flow with the first
        // returned SkuDetails and this activity, and the result comes back through
        // onPurchasesUpdated.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                billingClient.launchBillingFlow(rootActivity.this, flowParams);
            }
        });
    }

    @Override
    public void purchaseFevga() {
        clearGameSelection();
        fevgaSelected = true;
        startGamePurchase();
    }

    @Override
    public void purchaseGioul() {
        clearGameSelection();
        gioulSelected = true;
        startGamePurchase();
    }

    @Override
    public void purchaseNorlevio() {
        clearGameSelection();
        norlevioSelected = true;
        startGamePurchase();
    }

    @Override
    public void purchaseMoultezim() {
        clearGameSelection();
        moultezimSelected = true;
        startGamePurchase();
    }

    @Override
    public void purchaseNackgammon() {
        clearGameSelection();
        nackgammonSelected = true;
        startGamePurchase();
    }

    @Override
    public void purchasePlakotoExpress() {
        clearGameSelection();
        plakotoExpressSelected = true;
        startGamePurchase();
    }

    @Override
    public void purchasePlakoto() {
        clearGameSelection();
        plakotoSelected = true;
        startGamePurchase();
    }

    @Override
    public void purchaseRussianNarde() {
        clearGameSelection();
        russianNardeSelected = true;
        startGamePurchase();
    }

    @Override
    public void purchaseTawla31() {
        clearGameSelection();
        tawla31Selected = true;
        startGamePurchase();
    }

    /**
     * Builds the billing client first, with this activity as its purchase listener and pending
     * purchases enabled (the library requires this), so it exists before any purchase method or
     * lifecycle method uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases().build();

        AppLovinSdk.initializeSdk(this);

        // loadBannerAd may only schedule itself for later if ads are not ready yet, so onCreate
        // does not wait for the banner.
        myApp.updateBoardSize(true);
        loadBannerAd();
        clearGameSelection();

        // Stays false until the asynchronous setup below reports OK, so purchases attempted during
        // startup get the settings toast instead of a billing call.
        billingReady = false;
        Log.d(billingLogTag, "Starting setup.");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingReady = true;
                    // Returns the in-app purchases the account still owns, including coin packs
                    // not yet consumed. Each one goes through handleGamePurchase with showToast
                    // false, so owned games unlock silently at every launch and pending coin packs
                    // are consumed and credited.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                for (Purchase purchase : list) {
                                    handleGamePurchase(purchase, false);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Ends the billing connection opened in onCreate and destroys the banner, if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        myApp.getVcHandler();
        billingClient.endConnection();

        if(bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        myApp.getVcHandler();

        // Pairs with startAutoRefresh in onResume so the banner does not refresh while the screen
        // is paused.
        if (bannerAd != null) {
            bannerAd.stopAutoRefresh();
        }
    }

    /**
     * The in-flight flag is cleared before the response code is checked, so a cancelled or failed
     * flow still allows a new purchase; only an OK result with a non-null list is processed, and
     * with toasts, because the user started it.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        purchaseInFlight = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
           && purchases != null) {
            for (Purchase purchase : purchases) {
                handleGamePurchase(purchase, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the handler returned by myApp.getVcHandler() and, once ads are ready, reloads
        // the rewarded ad each time the screen comes back.
        myApp.getVcHandler().resume();

        if (myApp.adsReady) {
            loadRewardedAd();
        }

        if (this.bannerAd != null) {
            bannerAd.startAutoRefresh();
        }
    }

    @Override
    protected void onResumeFragments() {
        // Runs on every fragment resume; the stored flag inside showVersionHistory limits the
        // dialog to one showing.
        super.onResumeFragments();
        showVersionHistory();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The banner height is folded into myApp.landscapeOffset before the visibility change
        // reaches the base class.
        updateBannerHeight();
        super.onVisibilityChanged(visible);
    }

    /**
     * Skips purchases already acknowledged, so restores at each launch do not repeat the call.
     * Play Billing reverses purchases that stay unacknowledged; the response here is ignored, so a
     * failed acknowledgement is tried again when the next startup restore returns the same
     * purchase.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.isAcknowledged() == false) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                        }
                    });
        }
    }

    /**
     * Eleven independent checks, one per game SKU, each acting only on the PURCHASED state, so a
     * pending purchase unlocks nothing until a later update reports it purchased. A purchase that
     * lists several SKUs triggers each matching block. Every purchase, game or coin, then reaches
     * consumeCoinPurchase and the refresh.
     */
    private void handleGamePurchase(Purchase purchase, boolean showToast) {
        // For example, a purchased plakotoSku shows its thank-you toast only when showToast is
        // true, is acknowledged, and sets the Plakoto game available.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(plakotoSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Plakoto game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setPlakotoGame(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(fevgaSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Fevga game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setFevgaGame(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(norlevioSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Gul bara game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setNorlevioGame(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(aceyDeuceyAmericanSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Acey Deucey American game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setAceydeuceyAmericanGame(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(aceyDeuceyEuropeanSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Acey Deucey European game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setAceydeuceyEuropeanGame(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(nackgammonSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Nackgammon game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setNackgammonGame(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(tawla31Sku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Tawla 31 game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setTawla31Game(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(gioulSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Gioul game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setGioulGame(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(moultezimSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Moultezim game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setMoultezimGame(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(russianNardeSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Russian Narde game!");
            }
            acknowledgePurchase(purchase);
            myApp.getAvailGames().setRussianNardeGame(true);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(plakotoExpressSku)) {
            if (showToast) {
                showToast("Thank you. The ads are now removed from the Plakoto Express game!");
            }

            acknowledgePurchase(purchase);
            myApp.getAvailGames().setPlakotoExpressGame(true);
        }

        // Runs for every purchase; consumeCoinPurchase ignores non-coin SKUs, and the refresh
        // happens even when nothing matched.
        consumeCoinPurchase(purchase, showToast);
        refreshAfterPurchase();
    }

    /**
     * Coins are credited only inside the consume callback on OK. A failed consume credits nothing
     * and leaves the pack owned, so the next startup restore consumes it again. The credits are
     * 1000 for coins100Sku, 3000 for coins300Sku and 10000 for coins1000Sku.
     */
    private void consumeCoinPurchase(Purchase purchase, boolean showToast) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
            && purchase.getSkus().contains(coins100Sku)) {

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        addCoins(1000, "Purchase");
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
            && purchase.getSkus().contains(coins300Sku)) {

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        addCoins(3000, "Purchase");
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
            && purchase.getSkus().contains(coins1000Sku)) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        addCoins(10000, "Purchase");
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * A billing connection that is not ready gets a toast and leaves purchaseInFlight untouched; a
     * flow already open returns silently. The flag is set before the asynchronous query, so taps
     * during the query are ignored too.
     */
    private void startGamePurchase() {
        if (!billingReady) {
            showToast("Please check your settings, as you are not allowed to make a purchase!");
            return;
        }
        if (purchaseInFlight) {
            return;
        }
        purchaseInFlight = true;
        // The first true flag wins, in this order; if no flag is set, the SKU list stays empty.
        List<String> skuList = new ArrayList<> ();
        if (plakotoSelected) {
            skuList.add(plakotoSku);
        } else if (fevgaSelected) {
            skuList.add(fevgaSku);
        } else if (norlevioSelected) {
            skuList.add(norlevioSku);
        } else if (aceyDeuceyAmericanSelected) {
            skuList.add(aceyDeuceyAmericanSku);
        } else if (aceyDeuceyEuropeanSelected) {
            skuList.add(aceyDeuceyEuropeanSku);
        } else if (nackgammonSelected) {
            skuList.add(nackgammonSku);
        } else if (tawla31Selected) {
            skuList.add(tawla31Sku);
        } else if (gioulSelected) {
            skuList.add(gioulSku);
        } else if (moultezimSelected) {
            skuList.add(moultezimSku);
        } else if (russianNardeSelected) {
            skuList.add(russianNardeSku);
        } else if (plakotoExpressSelected) {
            skuList.add(plakotoExpressSku);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // Same launch step as purchaseCoins: the first returned SkuDetails opens the flow, and the
        // result arrives in onPurchasesUpdated.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                billingClient.launchBillingFlow(rootActivity.this, flowParams);
            }
        });
    }

    /**
     * Until myApp.adsReady is true, this re-posts itself every 1000 ms on a Handler for the
     * calling thread's looper, with no limit on attempts. The ads are created only once it is
     * true.
     */
    private void loadBannerAd() {
        if (myApp.adsReady) {
            // The rewarded ad is loaded here as well, so it is ready on first launch without
            // waiting for onResume.
            loadRewardedAd();
            // These centred wrap-content params are used only for the AdMob rectangle; the banner
            // gets its own params below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            bannerAd = new MaxAdView(myApp.maxBannerAdUnitId, this);

            bannerAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    Log.d("Max", "loaded");
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {

                }

                @Override
                public void onAdHidden(MaxAd maxAd) {

                }

                @Override
                public void onAdClicked(MaxAd maxAd) {

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    Log.d("Max", maxError.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {

                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                }
            });

            // The adaptive banner height is given in dp and converted to pixels for this device.
            // For example, 50 dp at density 2.0 gives 100 px, with full parent width; the view is
            // attached to footerLayout before loadAd is called.
            int height = AppLovinSdkUtils.dpToPx(this, MaxAdFormat.BANNER.getAdaptiveSize(this).getHeight());
            bannerAd.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            bannerAd.setExtraParameter("adaptive_banner", "true");
            footerLayout.addView(bannerAd);
            bannerAd.loadAd();

            // The AdMob medium rectangle is built only when the layout provides a
            // mediumRectContainer to hold it.
            if (mediumRectContainer != null) {
                adMobView = new com.google.android.gms.ads.AdView(this);

                adMobView.setLayoutParams(params);
                adMobView.setAdUnitId(myApp.adMobRectangleAdUnitId);
                adMobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                mediumRectContainer.addView(adMobView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobView.loadAd(adRequest);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            }, 1000L);
        }
    }

    /**
     * MaxRewardedAd.getInstance gives the SDK's instance for the ad unit, and each call here
     * replaces its listener. The application context keeps the ad from holding this activity.
     */
    private void loadRewardedAd()
    {
        rewardedAd = MaxRewardedAd.getInstance(myApp.maxRewardedAdUnitId,getApplicationContext());


        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                // The reward amount comes from the ad's MaxReward and is credited as coins with
                // the "Reward_Video" label.
                int amount = maxReward.getAmount();

                addCoins(amount, "Reward_Video");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                rewardRetryCount = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // Exponential backoff in seconds, capped at 2^6. The first failure waits 2 s, the
                // second 4 s, the third 8 s, the sixth 64 s, and every later failure also waits 64
                // s until a load succeeds and resets the count.
                rewardRetryCount ++;
                long delayMs = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardRetryCount)));

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMs);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A display failure reloads at once, without touching the retry count.
                rewardedAd.loadAd();
            }
        });

        rewardedAd.loadAd();
    }

    /**
     * Called before each per-game flag is set and once in onCreate, so at most one flag is true
     * afterwards.
     */
    private void clearGameSelection() {
        norlevioSelected = false;
        plakotoSelected = false;
        aceyDeuceyAmericanSelected = false;
        aceyDeuceyEuropeanSelected = false;
        fevgaSelected = false;
        nackgammonSelected = false;
        tawla31Selected = false;
        gioulSelected = false;
        moultezimSelected = false;
        russianNardeSelected = false;
        plakotoExpressSelected = false;
    }

    /**
     * landscapeOffset only ever grows. For a banner 50 px high, the value is 60; an offset of 40
     * becomes 60, while an offset of 80 stays 80. Before layout, getHeight is 0, which gives 10.
     */
    private void updateBannerHeight() {

        if(bannerAd != null) {
            int height = bannerAd.getHeight();
            /* Add 10 px of padding. */
            height = height + 10;

            if (bannerAd  != null) {
                if (height > myApp.landscapeOffset) {
                    myApp.landscapeOffset = height;
                }
            }
        }
    }

    /**
     * Uses the long duration for every message in this activity.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the release-notes list and shows it through the menu fragment once per install. The
     * once-only rule rests on the "WelcomeScreen50" boolean in the "itavliDetails" preferences,
     * which defaults to false; using a different key would show the dialog again to everyone.
     */
    private void showVersionHistory() {
        SharedPreferences sharedPreferences = myApp.getAppContext().getSharedPreferences("itavliDetails", Context.MODE_PRIVATE);
        boolean welcomed = sharedPreferences.getBoolean("WelcomeScreen50", false);

        if (welcomed == false) {

            // Entries are added newest first, and the dialog receives them in this order.
            ArrayList<InfoItem> infoItems = new ArrayList<>();

            InfoItem item = new InfoItem();
            item.setText("It is compatible with the iOS 5.0 version\n\nCreate a togglable Menu with the buttons: Info, Settings, Statistics, and Watch Live Games\nJoin, and Play in the Tournament that was created at the https://tournament.example site.\nSeveral changes in the UI to inform you about your status in the Tournament\n\nEnjoy the game");
            item.setTitle("Version 5.0");
            infoItems.add(item);

            InfoItem item494 = new InfoItem();
            item494.setText("It is compatible with the iOS 4.9.4 version\n\nFixes a bug in the code for Online Game.\nFixes a bug in the code for receiving an invitation to an Online Game.");
            item494.setTitle("Version 4.9.3");
            infoItems.add(item494);

            InfoItem item493 = new InfoItem();
            item493.setText("It is compatible with the iOS 4.9.3 version\n\nDownload your Settings from your Web Account.\nSelect the Winning Score when you play an Online Tournament game.\nSelect the Match Length when you play an Online Modern Backgammon game.");
            item493.setTitle("Version 4.9.1");
            infoItems.add(item493);

            InfoItem item49 = new InfoItem();
            item49.setText("It is compatible with the iOS 4.9 version\n\nNew UI for easier game browsing and online gaming.\nSet to play online Tournament in the Settings screen.\nWatch a live game.");
            item49.setTitle("Version 4.9");
            infoItems.add(item49);

            InfoItem item489 = new InfoItem();
            item489.setText("It is compatible with the iOS 4.9 version\n\nFixes several issues in the code for online gaming. Now, the online gaming is far more stable than before!");
            item489.setTitle("Version 4.8.9");
            infoItems.add(item489);

            InfoItem item485 = new InfoItem();
            item485.setText("It is compatible with the iOS 4.8.5 version\n\nLogin with your Google account\nPick an image for your profile from the photo album\nOnline players can see your profile image!");
            item485.setTitle("Version 4.8.5");
            infoItems.add(item485);

            InfoItem item483 = new InfoItem();
            item483.setText("It is compatible with the iOS 4.8.3 version\n\nPlay the LongGammon, Russian Narde, Plakoto Express and Khacapuri games online.\nSelect any of the available games and invite your online friends to a game!");
            item483.setTitle("Version 4.8.3");
            infoItems.add(item483);

            InfoItem item482 = new InfoItem();
            item482.setText("It is compatible with the iOS 4.8.2 version\n\nPlay the Russian Narde, Plakoto Express and Khacapuri games locally.\nMinor changes in the AI code.");
            item482.setTitle("Version 4.8.2");
            infoItems.add(item482);

            InfoItem item48 = new InfoItem();
            item48.setText("It is compatible with the iOS 4.8 version.\n\nPlay the LongGammon game locally.\nFixes a couple of issues in the code for the online game.");
            item48.setTitle("Version 4.8");
            infoItems.add(item48);

            InfoItem item47 = new InfoItem();
            item47.setText("It is compatible with the iOS 4.7 version\n\nPlay the Modern Backgammon game either local or online\nIn the local version, choose to play it against the device or against another human (local or via Bluetooth)\n\nIn the online version the match length is set to 11");
            item47.setTitle("Version 4.7");
            infoItems.add(item47);

            InfoItem item46 = new InfoItem();
            item46.setText("It is compatible with the iOS 4.6 version\n\nPlay online Tournament game (Portes, Plakoto, Fevga). The winning score is 3 points\n\nReport a player when that player quits or abandons a game\n\nThe times a player is reported is displayed as a number next to his / her name\n\nFix a bug in the Fevga game");
            item46.setTitle("Version 4.6");
            infoItems.add(item46);

            InfoItem item45 = new InfoItem();
            item45.setText("It is compatible with the iOS 4.5 version\n\nWatch a live game (Tap on the \"Playing now\" button)\n\nBet while watching a live game \n\nWatch a game in replay (Go to Stats screen)\n\nFixed a bug in the Fevga game that could a player to completely block the opponent\n\nPlay a game either with ads or with coins. Online games are always with coins\n\nFixed a couple of issues in the online game mode\n\nFixed several memory issues that could cause the app to crash");
            item45.setTitle("Version 4.5");
            infoItems.add(item45);

            InfoItem item44 = new InfoItem();
            item44.setText("It is compatible with the iOS 4.4 version\n\nModified the Fevga game code so that a specific move is possible\n\nFixed a couple of issues in the online game mode");
            item44.setTitle("Version 4.4");
            infoItems.add(item44);

            InfoItem item43 = new InfoItem();
            item43.setText("Improve the online game\n\nFixes the bug that caused the AI to make an invalid move\n\nImprove the A.I");
            item43.setTitle("Version 4.3");
            infoItems.add(item43);

            InfoItem item42 = new InfoItem();
            item42.setText("Now the app uses less memory, and thus it runs faster");
            item42.setTitle("Version 4.2.6");
            infoItems.add(item42);

            InfoItem item425 = new InfoItem();
            item425.setText("Fixes the problem with chatting\n\nFixes the bug that caused the app to crash during a game\n\nFixes the bug that caused the AI to make an invalid move");
            item425.setTitle("Version 4.2.5");
            infoItems.add(item425);

            InfoItem item42doc = new InfoItem();
            item42doc.setText("Supports Android 6");
            item42doc.setTitle("Version 4.2");
            infoItems.add(item42doc);

            InfoItem item41 = new InfoItem();
            item41.setText("Play all games online.\nFixes the network problem with the online game");
            item41.setTitle("Version 4.1");
            infoItems.add(item41);

            InfoItem item4 = new InfoItem();
            item4.setText("New code for online game. Play the online game like you play the local game, without any delay\nFixed a nasty bug that could cause an online game to crash");
            item4.setTitle("Version 4.0");
            infoItems.add(item4);

            InfoItem item39a = new InfoItem();
            item39a.setText("Better A.I. for the games Plakoto - Blockgammon.\nDouble tap to collect a chip");
            item39a.setTitle("Version 3.9.1");
            infoItems.add(item39a);

            InfoItem item39 = new InfoItem();
            item39.setText("Better A.I. for the games Portes - Backgammon, Nackgammon, and Acey-Deucey.");
            item39.setTitle("Version 3.9");
            infoItems.add(item39);

            InfoItem item38b = new InfoItem();
            item38b.setText("iTavli has the Gioul and the Moultezim games.");
            item38b.setTitle("Version 3.8.5");
            infoItems.add(item38b);

            InfoItem item38a = new InfoItem();
            item38a.setText("iTavli has the Nackgammon and the Tawla 31 games.");
            item38a.setTitle("Version 3.8.3");
            infoItems.add(item38a);

            InfoItem item38 = new InfoItem();
            item38.setText("iTavli has the Acey-Deucey game. It has both the American and the European version.");
            item38.setTitle("Version 3.8.1");
            infoItems.add(item38);

            InfoItem item37a = new InfoItem();
            item37a.setText("iTavli has the Gul bara game.");
            item37a.setTitle("Version 3.8");
            infoItems.add(item37a);

            InfoItem item37 = new InfoItem();
            item37.setText("Participate in a World Tournament and win an iPhone 6 or a Nexus 6 device.\nImportant changes in the UI, so that it is easier to navigate, select, and start a game");
            item37.setTitle("Version 3.7");
            infoItems.add(item37);

            InfoItem item365 = new InfoItem();
            item365.setText("Fix the issue with the in-app purchase. If you purchase any of the extra two games, you can enjoy it without ads!\n\nWe apologize for the inconvenience");
            item365.setTitle("Version 3.6.5");
            infoItems.add(item365);

            InfoItem item36d = new InfoItem();
            item36d.setText("Detail statistics for online games:\n\n1) Tap on a player to see the outcome of the games that that player played in the current month\n2) Long press on a player to see a detailed report for the online statistics grouped by month and year");
            item36d.setTitle("Version 3.6.3");
            infoItems.add(item36d);

            InfoItem item36c = new InfoItem();
            item36c.setText("Changes in the UI\n\nThe first 100 users who enter the code GET100COINS will earn 100 coins\n\nYou enter the code by tapping on the \"+\" button and selecting the \"Promo code\"");
            item36c.setTitle("Version 3.6.2");
            infoItems.add(item36c);

            InfoItem item36b = new InfoItem();
            item36b.setText("Three more ways to get some coins:\n1) Invite a Facebook friend and play a game against him/her\n2) Post on your Facebook account when you win an online game\n3) Purchase coins. You can purchase coins by tapping on the \"+\" button at the bottom of the main screen");
            item36b.setTitle("Version 3.6.1");
            infoItems.add(item36b);

            InfoItem item36a = new InfoItem();
            item36a.setText("iTavli will reward you with virtual coins when you do one of the following two things:\n1) Promote the application to your friends. You promote the application by tapping on the link in the main screen\n2) Play an online game");
            item36a.setTitle("Version 3.6");
            infoItems.add(item36a);

            InfoItem item35 = new InfoItem();
            item35.setText("Improved A.I. for the games \"Portes\" (Backgammon), 2nd round!. We are looking forward to your feedback!");
            item35.setTitle("Version 3.5");
            infoItems.add(item35);

            InfoItem item34 = new InfoItem();
            item34.setText("Bluetooth support. Play all games with your friends over bluetooth\n\nYou can purchase the \"Plakoto\" and \"Fevga\" game, and remove the ads during the game. The \"Purchase\" button will appear if you go to \"Settings\" and disable the \"Enable extra games\" feature.\n\nIf you wish to purchase only one game, go back to \"Settings\" and re-enable the \"Enable extra games\" feature to play the other game.");
            item34.setTitle("Version 3.4");
            infoItems.add(item34);

            InfoItem item32 = new InfoItem();
            item32.setText("Integration with Facebook. Once you go to \"Settings\"  and log in to your Facebook account you can invite your FB friends to play a game\n\nMinor changes in the UI, so that it is more responsive");
            item32.setTitle("Version 3.2");
            infoItems.add(item32);

            InfoItem item31 = new InfoItem();
            item31.setText("Use virtual coins to Rent a game or Bet during an online game\n\nWhen you Rent a game you remove the ads.\n\nClick on the \"-\" button to Rent a game, click on the \"+\" to get more virtual coins, and click in the area between these two buttons to see the items that you have rented");
            item31.setTitle("Version 3.1");
            infoItems.add(item31);

            InfoItem item30 = new InfoItem();
            item30.setText("Play all games for free, with ads.\n\nYou can resign an online game.\n\nDuring the game you roll the dice by tapping on the image of the highlighted player.\n\nEnter the code GET300COINS to earn 300 coins\n\nFor smartphones:\n\nSwipe the screen to the left or right to change the settings or play an online game.\n\nSwipe the screen far right to see the online statistics.\n\nFor tablets:\n\nYou access all the aforemonetioned screens by taping on the corresponding button.");
            item30.setTitle("Version 3.0");
            infoItems.add(item30);

            // The menu fragment may not be attached yet on an early resume; in that case this
            // retries every 100 ms until it is. The flag is written only after the dialog has been
            // handed its items, and commit writes it synchronously, so a later resume sees it.
            MainMenuFragment menu = (MainMenuFragment) getSupportFragmentManager().findFragmentByTag("menu");
            if (menu != null) {
                menu.showInfoDialog(infoItems);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("WelcomeScreen50", true);
                editor.commit();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVersionHistory();
                    }
                }, 100);

            }
        }
    }

    /**
     * Delegates to refreshAvailableGames so unlocks from handleGamePurchase show up in the game
     * list.
     */
    private void refreshAfterPurchase() {
        refreshAvailableGames();
    }

    /** Shows a screen over the current one; Back returns to it. */
    public void showOnTop(DialogFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(res.ViewIds.mainContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The game setup's choice. Achieve and replay open the statistics, where achievements and
     * replays are. Play sets the match settings BoardViewActivity.selectEngine reads: not online;
     * a Bluetooth game for a person on another device (Location 1), otherwise the device (Opponent
     * 0, at Level) or a person on this device; the game, or the tournament's three games up to its
     * score. A Bluetooth game finds its opponent first; the others open the game screen at once.
     */
    @Override
    public void onSelectionConfirmed(HashMap map, boolean achieve, boolean replay) {
        // Neither achievements nor replays need match settings, so they skip all the setup below.
        if (achieve || replay) {
            showSecondDialog();
            return;
        }
        GameSettings settings = GameSettings.getInstance();
        // The map must hold Integer values for "Opponent", "Score" and "Tournament", and for
        // "Level" when Opponent is 0; unboxing a missing key throws NullPointerException. A
        // missing "Location" is allowed, because equals on null gives false.
        int opponent = (Integer) map.get("Opponent");
        // For example, Opponent 2 with Location 1 gives a Bluetooth game with level 0, while
        // Opponent 0 with Location 1 is not Bluetooth and takes its level from "Level".
        boolean bluetooth = opponent != 0 && Integer.valueOf(1).equals(map.get("Location"));
        settings.online = false;
        settings.bluetooth = bluetooth;
        settings.opponent = opponent;
        settings.level = opponent == 0 ? (Integer) map.get("Level") : 0;
        settings.doubling = false;
        // The player's chip colour comes from the white-chip setting.
        settings.chip = myApp.getSettingsBO().whiteChip;
        settings.opponentAvatar = null;
        settings.roundCount = (Integer) map.get("Score");
        // A "Tournament" value of 1 switches to multi-round play; any other value plays the single
        // game from "Game".
        settings.multiRound = (Integer) map.get("Tournament") == 1;
        // The tournament plays Portes, Plakoto and Fevga, in that list order, stored as the
        // settings history.
        if (settings.multiRound) {
            settings.gameType = GameType.Tournament;
            ArrayList<GameType> games = new ArrayList<>();
            games.add(GameType.Portes);
            games.add(GameType.Plakoto);
            games.add(GameType.Fevga);
            settings.history = games;
        } else {
            settings.gameType = (GameType) map.get("Game");
            // Only ModernPortes copies the score into scoreLimit; for example, Score 5 sets both
            // roundCount and scoreLimit to 5.
            if (settings.gameType == GameType.ModernPortes) {
                settings.scoreLimit = settings.roundCount;
            }
        }
        // A Bluetooth game first starts the opponent search on mainMenu; every other game opens
        // the board screen at once.
        if (bluetooth) {
            mainMenu.getBluetoothOpponent().start();
        } else {
            openBoardActivity(false);
        }
    }

    /** The setup's locked game: buying it opens it. */
    @Override
    public void onGameChosen(GameType game) {
        // Each locked game maps to its purchase method, which clears the other selections and
        // starts the billing flow.
        switch (game) {
            case Plakoto: purchasePlakoto(); break;
            case Fevga: purchaseFevga(); break;
            case Norlevio: purchaseNorlevio(); break;
            case AceyDeuceyAmerican: purchaseAceyDeuceyAmerican(); break;
            case AceyDeuceyEuropean: purchaseAceyDeuceyEuropean(); break;
            case Nackgammon: purchaseNackgammon(); break;
            case Tawla31: purchaseTawla31(); break;
            case Gioul: purchaseGioul(); break;
            case Moultezim: purchaseMoultezim(); break;
            case RussianNarde: purchaseRussianNarde(); break;
            case PlakotoExpress: purchasePlakotoExpress(); break;
            // Game types with no SKU here do nothing when chosen.
            default: break;
        }
    }
}
