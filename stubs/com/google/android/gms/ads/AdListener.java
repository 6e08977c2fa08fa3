// Stand-in for the ads SDK's AdListener, which no registry serves. Offline no ad loads, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
