// Stand-in for the Play Billing class BillingClient (not the real library).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Client that talks to {@link PlayStoreStandIn}. Every listener callback is posted to the
 * main looper; only launchBillingFlow, isFeatureSupported and queryPurchases answer at once.
 */
public final class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                // Setup always succeeds here and onBillingServiceDisconnected is never called,
                // unlike Play Billing, where setup can fail and the service can drop.
                listener.onBillingSetupFinished(ok());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        PlayStoreStandIn.dropFlowOf(this);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected");
        }
        return PlayStoreStandIn.startFlow(this, params.skuDetails);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = PlayStoreStandIn.findProducts(params.skusList, params.skuType);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(ok(), found);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        final BillingResult result = PlayStoreStandIn.consume(token);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = PlayStoreStandIn.acknowledge(params.purchaseToken);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        // The feature is ignored and every feature reads as supported, while Play Billing answers
        // FEATURE_NOT_SUPPORTED for features the device lacks.
        return ok();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ok(), PlayStoreStandIn.ownedPurchases(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = PlayStoreStandIn.history(skuType);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(ok(), records);
            }
        });
    }

    String packageName() {
        return context.getPackageName();
    }

    void postPurchasesUpdated(final BillingResult result, final List<Purchase> purchases) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(result, purchases);
            }
        });
    }

    private static BillingResult ok() {
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /** Accepted for compatibility; the stand-in store never makes pending purchases. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Play Billing's build() also throws when enablePendingPurchases was not called; this stub
         * does not check it.
         */
        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("BillingClient needs a context and a PurchasesUpdatedListener");
            }
            return new BillingClient(context, listener);
        }
    }
}
