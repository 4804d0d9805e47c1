/*
 * Stand-in for the ad service's request (an ad service is not rebuilt here): it carries nothing,
 * since nothing is ever sent.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
