// Stand-in for the Google Mobile Ads class QueryInfo (not the real SDK).
package com.google.android.gms.ads.query;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import java.util.UUID;

public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Generates a fresh query token for the ad format and reports it on the main thread,
     * or reports a failure when there is no connected network.
     */
    public static void generate(
            Context context, AdFormat format, AdRequest request, final QueryInfoGenerationCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!isNetworkConnected(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure("Network is unavailable");
                }
            });
            return;
        }
        // The query is built locally from the format name and a random UUID; Google Mobile Ads
        // builds its own signal string.
        final QueryInfo queryInfo = new QueryInfo(format.name() + ":" + UUID.randomUUID());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(queryInfo);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
