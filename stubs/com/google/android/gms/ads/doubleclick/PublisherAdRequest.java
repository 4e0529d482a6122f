// Stand-in for the ads SDK's PublisherAdRequest; the ad service behind it can't be reached here. Only what MainPanel uses.
package com.google.android.gms.ads.doubleclick;

/** A request for an ad. It carries nothing: the stand-ins use no network. */
public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
