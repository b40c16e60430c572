// Stand-in for com.facebook.GraphRequest: a request to Facebook's Graph API. No Facebook service is
// reached here, so executeAsync answers, on the main thread, with a failed response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, response -> callback.onCompleted(null, response));
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        GraphResponse response = new GraphResponse();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
