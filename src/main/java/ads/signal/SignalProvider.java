package ads.signal;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import source.SignalListener;
import source.SignalSource;
import sync.CompletionCounter;

public class SignalProvider implements SignalSource {
    private static SignalStore signalStore;
    private static Map<String, String> collectedSignals;

    public SignalProvider(SignalStore signalStore) {
        SignalProvider.signalStore = signalStore;
    }

    /**
     * Collects signals for the given placements and delivers them to the {@link SignalListener}.
     * <p>
     * 获取指定广告位的信号，并通过{@link SignalListener}回调函数发送。
     *
     * @param adInterstitialPlacementIds collection of interstitial placement ids.
     * @param adRewardedPlacementIds     collections of rewarded placement ids.
     * @param listener                   callback to deliver collected signal to.
     */
    @Override
    public void collectSignals(Context context, String[] adInterstitialPlacementIds, String[] adRewardedPlacementIds, SignalListener listener) {
        CompletionCounter counter = new CompletionCounter();
        signalStore.getSignals().clear();

        for (String placementId : adInterstitialPlacementIds) {
            counter.enter();
            fetchQueryInfo(context, placementId, AdFormat.INTERSTITIAL, counter);
        }

        for (String placementId : adRewardedPlacementIds) {
            counter.enter();
            fetchQueryInfo(context, placementId, AdFormat.REWARDED, counter);
        }

        counter.setOnComplete(new CollectTask(listener));
    }

    private void fetchQueryInfo(Context context, String placementId, AdFormat adFormat, CompletionCounter counter) {
        AdRequest adRequest = new AdRequest.Builder().build();

        QuerySignal querySignal = new QuerySignal(placementId);
        SignalCallback callback = new SignalCallback(querySignal, counter);

        signalStore.putSignal(placementId, querySignal);

        QueryInfo.generate(context, adFormat, adRequest, callback);
    }

    /**
     * A class used to complete the signal collection process when a {@link CompletionCounter} hits zero.
     * <p>
     * 当{@link CompletionCounter}达到零时，用于完成信号收集过程的类。
     */
    private class CollectTask implements Runnable {
        /**
         * The {@link SignalListener} that receives the collected signals.
         * <p>
         * 接收已收集信号的{@link SignalListener}对象。
         */
        private SignalListener callback;

        /**
         * Public constructor.
         * <p>
         * 公共构造函数。
         *
         * @param callback a {@link SignalListener} instance on which {@link SignalListener#onSignalsCollected(String)}
         *                 will be called.
         */
        public CollectTask(SignalListener callback) {
            this.callback = callback;
        }

        /**
         * Delivers the collected signals as JSON, or the last error if no signal was collected.
         * <p>
         * 发送收集到的信号(JSON格式)，如果没有信号则发送最后一个错误。
         */
        @Override
        public void run() {
            collectedSignals = new HashMap<>();

            String error = null;
            for (Map.Entry<String, QuerySignal> entry : signalStore.getSignals().entrySet()) {
                QuerySignal signal = entry.getValue();

                if (signal.getError() != null) {
                    error = signal.getError();
                } else {
                    collectedSignals.put(signal.getPlacementId(), signal.getQueryString());
                }
            }

            if (collectedSignals.size() > 0) {
                this.callback.onSignalsCollected(new JSONObject(collectedSignals).toString());
            } else {
                if (error == null) {
                    this.callback.onSignalsCollected("");
                } else {
                    this.callback.onSignalsCollectionFailed(error);
                }
            }
        }
    }
}
