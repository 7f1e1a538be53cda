package ads.signal;

import java.util.HashMap;
import java.util.Map;

public class SignalStore {
    /**
     * A dictionary mapping Placement IDs to their associated {@link QuerySignal}.
     * <p>
     * 将放置ID映射到相关的{@link QuerySignal}的字典。
     */
    private Map<String, QuerySignal> signals;

    public SignalStore() {
        signals = new HashMap<>();
    }

    public Map<String, QuerySignal> getSignals() {
        return this.signals;
    }

    public QuerySignal getSignal(String placementId) {
        return this.signals.get(placementId);
    }

    public void putSignal(String placementId, QuerySignal querySignal) {
        this.signals.put(placementId, querySignal);
    }
}
