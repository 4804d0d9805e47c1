/*
 * Stand-in for the ad service's banner view (an ad service is not rebuilt here): a view that the
 * layouts hold and that shows nothing; loadAd goes to no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
