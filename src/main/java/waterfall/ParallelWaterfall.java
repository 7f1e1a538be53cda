/*
 * Runs one round in which every candidate URL is requested at once, and ranks hosts by how fast
 * they answer. Each success gets an arrival order, and the first success becomes the winner and is
 * reported to WaterfallManager at once. tryFinish waits until either a winner exists with at most
 * one request still waiting, or none are waiting. It then converts arrival orders into weights on
 * the shared history entries, cancels every candidate except the winner and saves history.
 * Failures and errors also run finishIfDone, which reports exhaustion when every request ended
 * cancelled or failed.
 */
package waterfall;

import androidx.annotation.Nullable;

import net.Request;
import net.Response;
import net.ResponseListener;

import text.StringDecoder;

/*
 实现并行测试：所有域名同时请求。
 策略：对返回做时间排序，快的权重加分。
 第一个成功的, 通知上层完成.
 */
public class ParallelWaterfall extends WaterfallRound {

    @Override
    String getName() {
        return StringDecoder.decode(new byte[] { }, "");
    }

    ParallelWaterfall(WaterfallManager manager) {
        super(manager);
    }

    ResponseListener callback = new ResponseListener() {
        @Override
        public void onSuccess(Request request, Response response) {

            // 先找到请求对应的流（下面回调会用到）
            for (int i = 0; i < candidates.length; i++) {
                Candidate candidate = candidates[i];
                if (candidate == null || candidate.request == null) continue;
                if (candidate.request != request) continue;

                successCount ++;
                candidate.order = ++orderCounter;

                if (!completed) {
                    completed = true;
                    winner = candidate;
                    manager.onCandidateSuccess(ParallelWaterfall.this, (CandidateRequest) request, response);
                }
            }

            tryFinish();
        }

        @Override
        public void onFailure(Request request, int errorCode, String errorMessage) {
            tryFinish();
            finishIfDone();
        }

        @Override
        public void onError(Request request, Throwable e, @Nullable Response response) {
            tryFinish();
            finishIfDone();
        }
    };

    private int successCount;
    private int orderCounter = 0;
    private boolean finished;

    private void tryFinish() {
        if (finished) return;

        int pendingCount = 0;
        for (Candidate candidate : candidates) {
            CandidateRequest request = candidate.request;
            if (request.getState() == CandidateRequest.CallState.WAITING) {
                pendingCount ++;
            }
        }

        // 条件：有完成，且除了winner，每个流都完成。
        // 条件：所有流都已完成
        boolean othersDone = completed && pendingCount <= 1;
        boolean allDone = pendingCount == 0;
        if (othersDone || allDone) {
            finished = true;
            for (Candidate candidate : candidates) {
                if (candidate.order != 0 && candidate.order != candidates.length) {
                    // Earlier arrivals get larger weights, and each extra success lowers all of
                    // them. For example, with three candidates and one success at order 1, the
                    // weight is 3*2 - 1 - 1 - 1 = 3. Candidates with order 0 (no success) or an
                    // order equal to the candidate count keep their entry's starting weight of 0.
                    int weight = candidates.length * 2 - candidate.order - successCount - 1;
                    candidate.weightEntry.setWeight(weight);
                }

                if (candidate != winner) {
                    candidate.request.cancel();
                }
            }

            manager.saveHistory();
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        for (Candidate candidate : candidates) {
            candidate.request = new CandidateRequest(candidate.url, callback);
        }
    }
}
