// Stand-in for the ads SDK's AdListener; the ad service behind it can't be reached here. Only what MainPanel uses.
package com.google.android.gms.ads;

/** Told of an interstitial's events. */
public class AdListener {

    /** Called when a shown ad has been closed. */
    public void onAdClosed() {
    }
}
