// Stand-in for the ad SDK's class of the same name: no ad network can be had here. Showing logs
// a line under the tag "InterstitialAd", then reports the ad shown and dismissed.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final String adUnitId;
    private InterstitialAdEventListener adEventListener;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        adEventListener = listener;
    }

    public void show(Activity activity) {
        Log.i(TAG, "shown " + adUnitId + " over " + activity.getClass().getSimpleName());
        // The listener may drop itself when the ad is shown, so it is read again before each call.
        if (adEventListener != null)
            adEventListener.onAdShown();
        if (adEventListener != null)
            adEventListener.onAdDismissed();
    }
}
