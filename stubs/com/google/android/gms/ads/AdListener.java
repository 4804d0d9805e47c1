/*
 * Stand-in for the ad service's listener (an ad service is not rebuilt here): only the callbacks
 * that the app overrides, under the names it calls them. No ad ever loads, so none is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
