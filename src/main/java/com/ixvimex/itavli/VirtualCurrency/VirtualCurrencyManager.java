/*
 * Keeps the player's coin balance, the catalogue of services and purchasable features, and the
 * time-limited features already bought in step with a server, using HTTP requests whose replies
 * come back to this object as a ConnectionListener. Each request is tagged with a RequestType
 * value, and connectionFinished and connectionFailed branch on that tag. The initialize reply
 * rebuilds the lists and limits, a purchase reply swaps in one bought feature, and an offer reply
 * may set the balance. loadState and saveState round-trip the lists, the clock offset and the
 * balance through SharedPreferences, and screens learn of changes through local broadcasts.
 */
package com.ixvimex.itavli.VirtualCurrency;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import app.config.ConnectionListener;
import app.config.HttpRequest;
import app.game.GameSettings;

import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualCurrencyManager implements ConnectionListener {

    /**
     * Only the latest offer request is kept; fetchOffer cancels the previous one's retry before
     * replacing it.
     */
    HttpRequest		    offerRequest;
    /**
     * Shared by connect, playGame and syncCoins, each of which overwrites it with its own request.
     */
    HttpRequest		    connectRequest;
    ProgressDialog		purchaseDialog;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager.
     */
    Handler		        handler =new Handler();
    /**
     * connect's own queued retry, kept so a new timeout can remove it first and leave at most one
     * queued through this handler.
     */
    Runnable            pendingRetry;
    public ArrayList<vcAvailFeatures>	availableFeatures	= new ArrayList<vcAvailFeatures>();
    public ArrayList<vcServices>		services			= new ArrayList<vcServices>();
    public ArrayList<vcPurchasedFeatures> purchasedFeatures=new ArrayList<vcPurchasedFeatures>();
    /**
     * Seconds by which the device clock runs ahead of the server (device minus server); added to
     * server periods before they become device-clock milliseconds.
     */
    private long                        serverTimeOffset=0;
    /**
     * Stored as a double and persisted as its raw bits via doubleToLongBits.
     */
    public double                       coins =0;
    /**
     * These three flags are set only by activateFeature and cleared by connect and loadState.
     */
    public  boolean                     fevgaActive=false;
    public  boolean                     plakotoActive=false;
    public  boolean                     adsActive=false;
    private int                         runningIndex=0;
    public int                          connectStage;
    /**
     * Default to true in connect and are overwritten from the Extras object, where a value of 1
     * means on.
     */
    public boolean                      portesOn;
    public boolean                      plakotoOn;
    public boolean                      fevgaOn;
    /**
     * True once an initialize reply with a ServerDate has been parsed; false after a failure, a
     * missing ServerDate, or loadState.
     */
    public boolean                      initialized=false;
    private boolean                     connectTimedOut=false;
    /**
     * Makes connect's timeout broadcast only once per run of failures; reset by a successful
     * initialize reply and by loadState.
     */
    boolean                             uiNotified=false;
    public float                        points;
    public int                          gamesLost;
    public int                          gamesWon;
    public float                        minBet;
    public float                        maxBet;
    /**
     * Read with optInt, so it becomes 0 when Extras has no Report.
     */
    public int report=0;

    /**
     * Sets a flag only when the current time lies within [startTimeMillis, endTimeMillis], both
     * ends inclusive; with start 1000 and end 5000, now 5000 activates and 5001 does not. It never
     * clears a flag and ignores unknown ids.
     */
    public void activateFeature(vcPurchasedFeatures feature)
    {
        java.util.Date now = new java.util.Date(System.currentTimeMillis());

        if (((now.getTime() - feature.startTimeMillis) >= 0 ) && ((now.getTime()-feature.endTimeMillis)<=0))
        {
            String  id      =feature.featureId;
            if (id.equals("plakoto"))
            {
                plakotoActive=true;
            }
            else if (id.equals("fevga"))
            {
                fevgaActive=true;
            }
            else if (id.equals("ads"))
            {
                adsActive=true;
            }
        }

    }

    /** Back on the main screen: fetches the balance, rentals and limits from the server. */
    public void resume() {
        connect();
    }

    /** Back from the offer screen (request 1221): asks the server what the offer earned. */
    public void handleActivityResult() {
        fetchOffer();
    }

    /**
     * Creates a request tagged vcOffer; its reply is handled in connectionFinished's offer branch
     * and a failure calls this method again after five seconds.
     */
    public void fetchOffer () {
        String url = String.format("%s/V32/VirtualCurrency/checkOffer.php?idDevice=%s", myApp.getMainUrl(), myApp.getDeviceID());
        int counter=0;
        if (offerRequest!=null)
            offerRequest.cancelRetry();

        offerRequest=new HttpRequest(myApp.toUrl(url),this);
        offerRequest.setTag(com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcOffer.getValue());
        // Checks isNetworkAvailable at most 21 times with no delay between checks, then leaves the
        // loop; the outcome is not acted on here.
        while (!offerRequest.isNetworkAvailable()) {
            counter++;
            if (counter>20)
                break;
        }
    }



    /**
     * Resets feature flags and game toggles to defaults, then creates the initialize request whose
     * reply restores them from the server.
     */
    public void connect()
    {
        plakotoActive=false;
        fevgaActive=false;
        adsActive=false;
        connectStage=0;
        portesOn=true;
        plakotoOn=true;
        fevgaOn=true;

        int counter=0;

        String url = String.format("%s/V32/VirtualCurrency/connect.php?idDevice=%s", myApp.getMainUrl(), myApp.getDeviceID());

        connectRequest=new HttpRequest(myApp.toUrl(url),this);
        connectRequest.setTag(com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcInitialize.getValue());
        // 4 seconds becomes the 4000 ms delay of the retry posted below.
        int secondsToWait=4;
        while (!connectRequest.isNetworkAvailable()) {
            counter++;
            // After 21 failed checks: mark the timeout, cancel this request's retry, replace any
            // queued retry with a new call to connect, and notify the UI once.
            if (counter>20)
            {
                connectTimedOut=true;
                connectRequest.cancelRetry();
                // Removing the older callback first keeps a single connect retry queued on this
                // handler.
                if (pendingRetry!=null)
                    handler.removeCallbacks(pendingRetry);

                pendingRetry=new Runnable() {
                    @Override
                    public void run() {
                        connect();
                    }
                };
                handler.postDelayed(pendingRetry,secondsToWait*1000);
                if(!uiNotified)
                {
                    broadcastEvent("updateUI");
                    broadcastEvent("updateCoins");
                    uiNotified=true;
                }
                break;
            }
        }

    }

    @Override
    public void connectionFailed(int tag) {
        if (tag == com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcInitialize.getValue()) {
            initialized = false;
            // This retry uses a fresh Handler, not pendingRetry, so connect's removeCallbacks does
            // not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 5000);
            broadcastEvent("updateUI");
        }
        else if (tag == com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcPurchase.getValue()) {
            if (purchaseDialog!=null)
                purchaseDialog.dismiss();
        }
        else if (tag==com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcOffer.getValue())
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchOffer();
                }
            }, 5000);
        }
    }

    @Override
    public void connectionFinished(int tag, String result) {
        JSONObject json=null;
        double serverCoins=0;
        long serverDate;
        boolean error = false;

        try {
            json = new JSONObject(result);
            if (tag==com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcInitialize.getValue())
            {
                // Clearing uiNotified lets the next run of connect timeouts broadcast again.
                uiNotified=false;
                initialized=true;
                connectTimedOut=false;
                if (json.has("GameCoins"))
                {
                    GameSettings.getInstance ().gameFee = json.getInt("GameCoins");
                }

                if (json.has("BetFee"))
                {
                    GameSettings.getInstance ().betFee = json.getInt("BetFee");
                }


                try {
                    serverCoins=json.getDouble("coins");
                } catch ( JSONException err) {
                    serverCoins=0;
                }
                // The lower balance wins unless the local one is 0: local 80 and server 50 gives
                // 50 locally, while local 50 and server 80 keeps 50 and pushes it through
                // syncCoins. Local 0 always takes the server value, and equal balances change
                // nothing.
                if (coins > serverCoins || coins==0) {
                    coins = serverCoins;
                    saveState();
                } else if (coins < serverCoins) {

                    syncCoins();
                }
                try {
                    // ServerDate arrives in seconds; with now 10,500 ms and ServerDate 5 (5000 ms)
                    // the offset is 5500/1000, which truncates to 5.
                    serverDate=json.getLong("ServerDate") * 1000L;
                    serverTimeOffset=(new java.util.Date(System.currentTimeMillis()).getTime()-serverDate)/1000;
                    myApp.saveVirtualCurrency();
                    broadcastEvent("updateCoins");
                } catch (JSONException e) {
                    error = true;
                    initialized = false;
                    serverTimeOffset=0;
                }
                // Without a ServerDate, feature times cannot be converted, so it reconnects at
                // once and skips every list below.
                if (error) {
                    connect();
                    return;
                }
                try {

                    // Each element is read as text and parsed again, so rows may be nested objects
                    // or JSON-encoded strings.
                    JSONArray serviceRows=json.getJSONArray("Services");
                    // The clear happens only after the array is found; a missing array keeps the
                    // old list, and a bad row stops the loop with the earlier rows kept.
                    services.clear();
                    for (int i=0;i<serviceRows.length();i++)
                    {
                        JSONObject row=new JSONObject(serviceRows.getString(i));
                        vcServices item=new vcServices();
                        item.id=row.getString("ID");
                        item.name=row.getString("Name");
                        services.add(item);

                    }
                } catch ( JSONException err) {
                }
                try {
                    JSONArray availableRows=json.getJSONArray("AvailableFeatures");
                    availableFeatures.clear();
                    for (int i=0;i<availableRows.length();i++)
                    {
                        JSONObject row=new JSONObject(availableRows.getString(i));
                        vcAvailFeatures item=new vcAvailFeatures();
                        item.id=row.getString("ID");
                        item.description=row.getString("Description");
                        item.cost=row.getDouble("Cost");
                        item.period=row.getInt("Period");
                        availableFeatures.add(item);
                    }
                } catch ( JSONException err) {

                }
                try {
                    // Purchased features are converted and activated one by one; updateUI is
                    // broadcast only if the whole array parses.
                    JSONArray purchasedRows=json.getJSONArray("PurchasedFeatures");
                    purchasedFeatures.clear();
                    for (int i=0;i<purchasedRows.length();i++)
                    {
                        JSONObject row=new JSONObject(purchasedRows.getString(i));
                        vcPurchasedFeatures item=new vcPurchasedFeatures();
                        item.featureId=row.getString("FeatureID");
                        item.description=row.getString("FeatureDescription");
                        item.startPeriod=row.getLong("StartPeriod");
                        item.endPeriod=row.getLong("EndPeriod");
                        // EndPeriod 2000 with offset 10 gives (2000+10)*1000 = 2,010,000 ms on the
                        // device clock.
                        item.endTimeMillis=(item.endPeriod+this.serverTimeOffset)*1000L;
                        item.startTimeMillis=(item.startPeriod+this.serverTimeOffset)*1000L;
                        purchasedFeatures.add(item);
                        activateFeature(item);
                    }
                    broadcastEvent("updateUI");
                } catch ( JSONException err) {
                }
                try {
                    JSONObject extras=json.getJSONObject("Extras");
                    try {
                        // Portes, Plakoto and Fevga are required: if one is missing, the inner
                        // catch skips every later field and updateUserData, which keep their
                        // previous values.
                        portesOn= extras.getInt("Portes") == 1;
                        plakotoOn= extras.getInt("Plakoto")==1;
                        fevgaOn= extras.getInt("Fevga")==1;
                        if (extras.has("Min")) {
                            minBet = (float) extras.getDouble("Min");
                        }

                        if (extras.has("Max")) {
                            maxBet = (float) extras.getDouble("Max");
                        }

                        if (extras.has("Points")) {
                            points = (float) extras.getDouble("Points");
                        }

                        if (extras.has("GamesWon")) {
                            gamesWon = extras.getInt("GamesWon");
                        }

                        if (extras.has("GamesLost")) {
                            gamesLost = extras.getInt("GamesLost");
                        }
                        report=extras.optInt("Report");
                        // Called only after every extra above has been read without an exception.
                        myApp.photonGame.updateUserData();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } catch (JSONException eex) {
                    eex.printStackTrace();

                }
            } else if (tag==com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcPurchase.getValue()) {
                // The dialog is dismissed before the reply is examined, so it closes whether the
                // purchase failed or succeeded.
                if (purchaseDialog!=null)
                    purchaseDialog.dismiss();
                try
                {
                    // Any reply with an error key ends the purchase without changes; -2 and -1
                    // also show a message. With no error key getInt throws, the empty catch
                    // swallows it, and the success path below runs.
                    int errorCode=json.getInt("error");
                    if (errorCode==-2) {
                        Toast.makeText(myApp.getAppContext(), "You do not have enough coins to enable this feature", Toast.LENGTH_LONG).show();
                    } else if (errorCode==-1) {
                        Toast.makeText(myApp.getAppContext(), "We can not complete the process. Please try again later", Toast.LENGTH_LONG).show();
                    }

                    return;
                } catch (JSONException ee)
                {
                }

                JSONObject obj=json.getJSONObject("success");
                String id="";
                long start=0;
                long end=0;

                try {
                    id=obj.getString("FeatureID");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                start=obj.getLong("start");
                end=obj.getLong("finish");

                int index=-1;
                // Finds the last entry with the same feature id and removes it, so a renewed
                // feature replaces its old period instead of being listed twice.
                for (int i=0;i<purchasedFeatures.size();i++)
                    if (this.purchasedFeatures.get(i).featureId.equals(id))
                        index=i;

                if (index!=-1) {
                    this.purchasedFeatures.remove(index);
                }

                vcPurchasedFeatures item=new vcPurchasedFeatures();
                item.featureId=obj.getString("FeatureID");
                item.description=obj.getString("SmallDescription");
                item.startPeriod=start;
                item.endPeriod=end;
                // The same offset conversion as the initialize branch, so activateFeature compares
                // device-clock milliseconds.
                item.endTimeMillis=(end+serverTimeOffset)*1000L;
                item.startTimeMillis=(start+serverTimeOffset)*1000L;
                this.purchasedFeatures.add(item);
                this.activateFeature(item);
                broadcastEvent("updateUI");
                String m=obj.getString("SmallDescription");
                int period=obj.getInt("Period");
                // Period selects singular or plural wording: 1 gives "for 1 day", 7 gives "for 7
                // days".
                if (period==1)
                    Toast.makeText(myApp.getAppContext(), String.format("You have successfully purchase a \"%s\" for %d day. Please click on your inventory to see the expiration date ",m,period), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(myApp.getAppContext(), String.format("You have successfully purchase a \"%s\" for %d days. Please click on your inventory to see the expiration date ",m,period), Toast.LENGTH_LONG).show();

                myApp.saveVirtualCurrency();
                try {
                    this.coins=json.getDouble("coins");
                } catch (JSONException ex) {
                    // A purchase reply without coins sets the balance to 0.
                    this.coins=0;
                }
                broadcastEvent("updateCoins");

            } else if (tag==com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcOffer.getValue()) {
                JSONObject offer=json.getJSONObject("offer");
                int offerError=offer.getInt("error");
                // Only error 0 changes anything: the balance is replaced by the server's, and
                // earned is shown to one decimal, e.g. 2.5 gives "You earned 2.5 coins".
                if (offerError==0) {
                    this.coins=offer.getDouble("coins");
                    double earned=offer.getDouble("earned");
                    Toast.makeText(myApp.getAppContext(), String.format("You earned %.1f coins ", earned), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException eee) {

        }
    }



    /**
     * Deducts and saves the stake locally before any network step, so coins 100 with amount 20
     * leaves 80 saved even offline; the server is told only when a network is connected, and there
     * is no retry here.
     */
    public void playGame (String game,int amount)
    {
        JSONObject obj=new JSONObject();
        try {
            // The amount is tracked as a string, not a number.
            obj.put("Coins",""+amount);
            obj.put("Game",game);
            myApp.tracker.track("Purchased Game",obj);

        } catch (JSONException e) {
        }

        coins-=amount;
        this.saveState();
        String url;
        ConnectivityManager cm = (ConnectivityManager)myApp.getAppContext().getSystemService(myApp.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            url = String.format("%s/V30/VirtualCurrency/playgame.php?idDevice=%s&game=%s&coins=%d", myApp.getMainUrl(), myApp.getDeviceID(), game, amount);
            connectRequest=new HttpRequest(myApp.toUrl(url),this);
            connectRequest.setTag(com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcPlayGame.getValue());
        }

    }



    /**
     * Reads back the keys written by saveState and resets every transient flag; the active flags
     * stay false until an initialize reply reactivates features.
     */
    public void loadState() {
        Gson gson = new Gson ();
        String available,services,purchased;

        SharedPreferences  settings= myApp.getAppContext().getSharedPreferences("itavliDetails", Context.MODE_PRIVATE);
        available=settings.getString("VCFeatures","");
        availableFeatures = gson.fromJson(available,availableFeatures.getClass());

        services=settings.getString("VCService","");
        this.services = gson.fromJson(services,this.services.getClass());

        purchased= settings.getString("VCPurchase","");
        purchasedFeatures = gson.fromJson(purchased,purchasedFeatures.getClass());


        serverTimeOffset=settings.getLong("VCHandShake",0);

        // The balance is stored as raw double bits in a long; the default 0 decodes to 0.0.
        coins=Double.longBitsToDouble(settings.getLong("VCCoins", 0));

        runningIndex=settings.getInt("VCRunningIndex", 0);
        initialized=false;
        connectTimedOut=false;
        fevgaActive=false;
        plakotoActive=false;
        adsActive=false;
        uiNotified=false;

    }


    /**
     * Writes the same keys loadState reads, plus savedVC as a marker; apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    public void saveState() {
        Gson gson = new Gson ();
        String available=gson.toJson(availableFeatures);
        String srv=gson.toJson(services);
        String purchased=gson.toJson(purchasedFeatures);

        SharedPreferences  settings= myApp.getAppContext().getSharedPreferences("itavliDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("VCFeatures", available);
        editor.putString("VCService", srv);
        editor.putString("VCPurchase", purchased);
        editor.putLong("VCHandShake",serverTimeOffset);
        editor.putInt("VCRunningIndex",runningIndex);
        editor.putLong("VCCoins",Double.doubleToLongBits(coins));
        editor.putBoolean("savedVC",true);
        editor.apply();
    }


    /**
     * Sends a local "VC-event" broadcast carrying the event name under "message"; only receivers
     * registered with LocalBroadcastManager in this app get it.
     */
    public void broadcastEvent(String event) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("VC-event");
        intent.putExtra("message", event);
        LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Pushes the local balance to the server, formatted with %f (12.5 becomes 12.500000); while no
     * network is connected it retries itself every 5 seconds.
     */
    public void syncCoins()
    {
        int counter=0;
        String url;
        ConnectivityManager cm = (ConnectivityManager)myApp.getAppContext().getSystemService(myApp.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            url = String.format("%s/V30/VirtualCurrency/setcoins.php?idDevice=%s&coins=%f", myApp.getMainUrl(), myApp.getDeviceID(), coins);

            connectRequest=new HttpRequest(myApp.toUrl(url),this);
            connectRequest.setTag(com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures.RequestType.vcSetCoins.getValue());
            // After 21 failed checks it calls syncCoins again, which builds a fresh request.
            while (!connectRequest.isNetworkAvailable()) {
                counter++;
                if (counter>20)
                {
                    syncCoins();
                    break;
                }
            }

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncCoins();
                }
            }, 5000);
        }
    }

}
