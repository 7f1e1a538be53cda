// Stand-in for the Google Mobile Ads class QueryInfoGenerationCallback (not the real SDK).
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {
    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String error) {
    }
}
