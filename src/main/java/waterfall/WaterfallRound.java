/*
 * Base for one pass over the manager's URLs. prepare turns each URL into a Candidate scored by its
 * summed history and sorted best first, and subclasses then issue and track the requests.
 * Candidates, completed and winner are shared with the subclass callbacks. finishIfDone tells the
 * manager when every request has ended without success.
 */
package waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class WaterfallRound {

    public void prepare() {
        // Reads the urls set by WaterfallManager.start, which assigns them before calling prepare.
        String[] urls = manager.urls;
        List<Candidate> streams = new ArrayList<>();
        for (String url : urls) {
            Candidate stream = new Candidate();
            stream.url = url;
            stream.score = manager.sumWeights(url);
            stream.weightEntry = manager.newWeightEntry(url);
            streams.add(stream);
        }

        // Sorts highest score first. Collections.sort is stable, so ties keep URL order; for
        // example, scores 0, 8, 5 sort to 8, 5, 0.
        Collections.sort(streams, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return compareByScore((Candidate) o, (Candidate) t1);
            }

            // 倒序
            public int compareByScore(Candidate o1, Candidate o2) {
                int r = o1.score - o2.score;
                if (r > 0) {
                    return -1;
                } else if (r < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        candidates = new Candidate[urls.length];
        streams.toArray(candidates);
    }

    class Candidate {
        public int score;
        String url; // 域名
        public int order; //请求返回时的排序
        public int index; //初始排序
        public WaterfallManager.WeightEntry weightEntry;
        CandidateRequest request;
    }

    protected Candidate[] candidates; // 请求链
    protected boolean completed = false;
    protected final WaterfallManager manager;
    Candidate winner;

    WaterfallRound(WaterfallManager manager) {
        this.manager = manager;
    }

    abstract String getName();

    protected void finishIfDone() {
        int finishCount = 0;
        for (int i = 0; i < candidates.length; i++) {
            Candidate candidate = candidates[i];
            // 未给出请求
            if (candidate == null) continue;

            // 还没开始
            final CandidateRequest request = candidate.request;
            if (request == null) continue;
            CandidateRequest.CallState state = request.getState();
            // Only cancelled or failed requests count. Empty slots, unstarted candidates, and
            // waiting or successful requests do not.
            if (state != CandidateRequest.CallState.CANCELED && state != CandidateRequest.CallState.FAILURE) continue;

            finishCount++;
        }

        // For example, three slots with two failed and one still waiting give a count of 2, so
        // nothing is reported.
        if (finishCount == candidates.length) {
            manager.onRoundExhausted(this);
        }
    }

}
