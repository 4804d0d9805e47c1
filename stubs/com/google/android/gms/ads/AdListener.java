/*
 * Stand-in for the ad service's listener (an ad service is not rebuilt here): only the callbacks
 * that the app overrides. No ad ever loads, so none is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
