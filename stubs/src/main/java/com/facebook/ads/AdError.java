package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdError (the ad service is not rebuilt here).
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
