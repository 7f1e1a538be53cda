/*
 * Keeps a per-host history of weights, persisted as JSON through AppUtils, and picks which kind of
 * round to run for a list of URLs. Rounds read summed weights to order their candidates and get
 * one new WeightEntry per host. They write their results into those entries and call saveHistory.
 * The first start, and any start more than five minutes after lastRefreshTime, runs a
 * ParallelWaterfall; other starts run a SequentialWaterfall. Results reach the WaterfallListener
 * only from the round started last.
 */
package waterfall;

import androidx.collection.ArrayMap;

import app.AppContext;
import app.billing.AppUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.StringDecoder;
import app.billing.DebugLog;

public class WaterfallManager {

    public interface WaterfallListener {
        void onSuccess(CandidateRequest request, Response response);
        void onExhausted();
    }

    /**
     * This weight is shared between a round's Candidate and the history list. So a round's
     * setWeight call lands directly in the history that saveHistory writes.
     */
    public static class WeightEntry {
        public int weight;
        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * The refresh timer starts at construction, and the first parallel run does not reset it. So
     * the first timed parallel round comes five minutes after the instance is created.
     */
    protected WaterfallManager() {
        lastRefreshTime = System.currentTimeMillis();
        loadHistory();
    }

    private static WaterfallManager instance;
    public static WaterfallManager getInstance() {
        if (instance == null) {
            instance = new WaterfallManager();
        }

        return instance;
    }

    private static final int MAX_HISTORY = 10; // 每个域名的记录数
    private static final long REFRESH_INTERVAL_MS = 5*60*1000; // 5分钟，重新做一次并行测试

    private long lastRefreshTime = 0;
    private boolean firstRun = true;

    // <domain, list<weight>>
    private final Map<String, List<WeightEntry>> weightHistory = new ArrayMap<>();
    private WaterfallListener listener;
    String[] urls;
    private WaterfallRound round;

    /**
     * Sums a host's stored weights. Unknown hosts, a null list and null entries add 0; for
     * example, [3, 0, 5] gives 8.
     */
    public int sumWeights(String host) {
        if (!weightHistory.containsKey(host)) {
            return 0;
        }

        List<WeightEntry> weightList = weightHistory.get(host);
        if (weightList == null) return 0;

        int weigh = 0;
        for (WeightEntry e : weightList) {
            if (e == null) continue;
            weigh += e.weight;
        }
        return weigh;
    }

    private void loadHistory() {
        String settingStr = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[] { }, ""), "");
        try {
            JSONObject root = new JSONObject(settingStr);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String domain = keys.next();

                List<WeightEntry> list = new LinkedList<>();
                weightHistory.put(domain, list);

                JSONArray array = root.optJSONArray(domain);
                // A domain whose value is not an array still keeps an empty list.
                if (array == null) continue;

                for (int i = 0; i < array.length(); i++) {
                    WeightEntry entry = new WeightEntry();
                    // Non-numeric elements load as weight 0.
                    entry.weight = array.optInt(i, 0);
                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            // A parse error keeps whatever domains were read before it.
            e.printStackTrace();
        }
    }

    public void saveHistory() {
        try {
            JSONObject root = new JSONObject();

            for (Map.Entry<String, List<WeightEntry>> pair : weightHistory.entrySet()) {
                String domain = pair.getKey();

                JSONArray array = new JSONArray();
                for (WeightEntry e : pair.getValue()) {
                    array.put(e.weight);
                }

                root.put(domain, array);
            }

            AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[] { }, ""), root.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each round calls this once per URL, so a host gains one entry per round even when it wins
     * nothing. The new entry starts at 0.
     */
    WeightEntry newWeightEntry(String host) {
        WeightEntry entry = new WeightEntry();

        List<WeightEntry> list;
        if (!weightHistory.containsKey(host)) {
            list = new LinkedList<>();
            weightHistory.put(host, list);
        }
        else {
            list = weightHistory.get(host);
        }

        list.add(entry);
        // Caps the list at MAX_HISTORY entries; adding an eleventh drops the oldest. So a host's
        // score covers at most its last ten rounds.
        if (list.size() > MAX_HISTORY) {
            list.remove(0); // 删除最旧的记录
        }

        return entry;
    }

    public void init() {
    }

    public void start(String[] urls, WaterfallListener listener) {
        this.listener = listener;
        this.urls = urls;

        if (this.firstRun) {
            this.firstRun = false;
            // 首次为并行测试
            round = new ParallelWaterfall(this);
        } else if (System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL_MS) {
            // 达到时间，为并行测试
            round = new ParallelWaterfall(this);
            lastRefreshTime = System.currentTimeMillis();
        } else {
            // 后续为串行瀑布流
            round = new SequentialWaterfall(this);
        }

        round.prepare();
    }

    public void onCandidateSuccess(WaterfallRound current, CandidateRequest request, Response response) {
        // Drops callbacks from a round that a later start has replaced.
        if (round != current) return;

        DebugLog.logDebug(TAG, current.getName() + StringDecoder.decode(new byte[] { }, "") + current.winner.url);

        WaterfallListener l = this.listener;
        if (l != null) {
            l.onSuccess(request, response);
        }
    }

    private static String TAG = StringDecoder.decode(new byte[] { }, "");
    public void onRoundExhausted(WaterfallRound current) {
        if (round != current) return;

        WaterfallListener l = listener;
        if (l != null) {
            l.onExhausted();
        }
    }
}
