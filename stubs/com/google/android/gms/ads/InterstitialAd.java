// Stand-in for the ads SDK's InterstitialAd, which no registry serves: offline no ad ever loads,
// so isLoaded() is false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Drops the listener, which the SDK calls on ad events.
     */
    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
