/*
 * Handles the server's reply to a purchase request started by genericRootActivity.fetchWithRetry.
 * A failed connection asks the activity to send the same request again after half a second, so
 * failures keep looping until one succeeds. A successful reply whose status field is zero shows a
 * toast chosen by the purchase key, then replaces the stored coin balance with the one the server
 * sent and saves, syncs and broadcasts it.
 */
package com.ixvimex.itavli;

import android.os.Handler;
import android.widget.Toast;

import res.StringIds;

import app.config.ConnectionListener;
import app.strings.StringTable;

import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseListener implements ConnectionListener {
    private final genericRootActivity activity;
    /**
     * Purchase key sent with the request; connectionFinished compares it with seven looked-up keys
     * to pick the toast, and a retry resends it unchanged.
     */
    private final String argument;
    private final int requestType;

    PurchaseListener(genericRootActivity activity, String argument, int requestType) {
        this.activity = activity;
        this.argument = argument;
        this.requestType = requestType;
    }
    /**
     * Ignores the status code: every failure reposts the same request after 500 ms on the looper
     * of the calling thread, with no retry limit here.
     */
    @Override
    public void connectionFailed(int statusCode) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                activity.fetchWithRetry(requestType, argument);
            }
        }, 500);

    }
    @Override
    public void connectionFinished(int statusCode, String response) {

        // Any JSONException, from unparsable text or a missing or mistyped field, drops the whole
        // reply: no toast and no balance change.
        try {

            JSONObject jResult = new JSONObject(response);
            jResult = jResult.getJSONObject(StringTable.lookupString(-243262911206011L));

            // Only a status of 0 counts as success; any other value leaves the local balance as it
            // was.
            if (jResult.getInt(StringTable.lookupString(-243219961533051L)) == 0) {

                // The server's total balance, not an amount to add; it overwrites the local coins
                // below.
                double vcBalance = jResult.getDouble(StringTable.lookupString(-243864206627451L));

                double quantity =jResult.getDouble(StringTable.lookupString(-243821256954491L));

                // Each branch formats prefix, quantity and item name into its own format string; a
                // key matching none of the seven shows no toast but still updates the balance.
                if (argument.equals(StringTable.lookupString(-243920041202299L))) {

                    Toast.makeText(myApp.getAppContext(), String.format(StringTable.lookupString(-243932926104187L),activity.getString(StringIds.purchasePrefix),quantity,activity.getString(StringIds.firstItemName)), Toast.LENGTH_LONG).show();
                }

                else if (argument.equals(StringTable.lookupString(-243911451267707L))) {
                    Toast.makeText(myApp.getAppContext(), String.format(StringTable.lookupString(-244010235515515L),activity.getString(StringIds.purchasePrefix),quantity,activity.getString(StringIds.secondItemName)), Toast.LENGTH_LONG).show();
                }
                else if (argument.equals(StringTable.lookupString(-244057480155771L))) {
                    Toast.makeText(myApp.getAppContext(), String.format(StringTable.lookupString(-244083249959547L),activity.getString(StringIds.purchasePrefix),quantity,activity.getString(StringIds.thirdItemName)), Toast.LENGTH_LONG).show();
                }
                else if (argument.equals(StringTable.lookupString(-243580738785915L))) {
                    Toast.makeText(myApp.getAppContext(), String.format(StringTable.lookupString(-243602213622395L),activity.getString(StringIds.purchasePrefix),quantity,activity.getString(StringIds.fourthItemName)), Toast.LENGTH_LONG).show();
                }
                else if (argument.equals(StringTable.lookupString(-243649458262651L))) {
                    // This key alone uses the alternate prefix instead of the purchase prefix.
                    Toast.makeText(myApp.getAppContext(), String.format(StringTable.lookupString(-243619393491579L),activity.getString(StringIds.alternatePrefix),quantity,activity.getString(StringIds.fifthItemName)), Toast.LENGTH_LONG).show();
                }
                else if (argument.equals(StringTable.lookupString(-243735357608571L))) {
                    Toast.makeText(myApp.getAppContext(), String.format(StringTable.lookupString(-243692407935611L),activity.getString(StringIds.purchasePrefix),quantity,activity.getString(StringIds.sharedItemName)), Toast.LENGTH_LONG).show();
                }
                else if (argument.equals(StringTable.lookupString(-243808372052603L))) {
                    Toast.makeText(myApp.getAppContext(), String.format(StringTable.lookupString(-242214939185787L),activity.getString(StringIds.purchasePrefix),quantity,activity.getString(StringIds.sharedItemName)), Toast.LENGTH_LONG).show();
                }

                VirtualCurrencyManager vcmanager =myApp.getVcHandler();

                // Assignment, not addition: if the server reports 250, coins becomes 250 whatever
                // it held before, unlike addCoins which adds.
                vcmanager.coins  = vcBalance;
                vcmanager.saveState();
                vcmanager.syncCoins();
                vcmanager.broadcastEvent(StringTable.lookupString(-242193464349307L));
            }
        } catch (JSONException e) {
            // a malformed response is ignored
        }
    }
}
