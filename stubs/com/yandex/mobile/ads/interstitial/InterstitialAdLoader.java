// Stand-in for the ad SDK's class of the same name: no ad network can be had here. Every load
// answers with an ad, on the main thread, as the SDK answers.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class InterstitialAdLoader {

    private final Context context;
    private InterstitialAdLoadListener adLoadListener;

    public InterstitialAdLoader(Context context) {
        this.context = context;
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        adLoadListener = listener;
    }

    public void loadAd(final AdRequestConfiguration adRequestConfiguration) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A loader dropped before the answer has no listener, so its ad is lost.
                if (adLoadListener != null)
                    adLoadListener.onAdLoaded(new InterstitialAd(adRequestConfiguration.getAdUnitId()));
            }
        });
    }
}
