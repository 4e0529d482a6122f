// Stand-in for the ads SDK's banner view; the ad service behind it can't be reached here. Only what MainPanel uses.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Holds the banner's place in a layout. It loads and shows no ad. */
public class PublisherAdView extends View {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(PublisherAdRequest request) {
    }
}
