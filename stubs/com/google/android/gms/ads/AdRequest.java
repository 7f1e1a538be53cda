// Stand-in for the Google Mobile Ads class AdRequest (not the real SDK).
package com.google.android.gms.ads;

import com.google.android.gms.ads.query.AdInfo;

public class AdRequest {
    private final AdInfo adInfo;

    private AdRequest(Builder builder) {
        this.adInfo = builder.adInfo;
    }

    /** The ad info set on the builder, or {@code null} if none was set. */
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Only setAdInfo here; the Google builder also sets keywords and other targeting.
     */
    public static class Builder {
        private AdInfo adInfo;

        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
