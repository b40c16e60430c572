// Stand-in for com.applovin.mediation.MaxError: why an ad did not load or show.
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
