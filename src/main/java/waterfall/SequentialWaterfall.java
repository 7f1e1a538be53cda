/*
 * Runs one round that starts candidate requests one at a time in score order, spaced out on the
 * main looper, and keeps the first success. The first success stops further starts and records a
 * weight for the winner on its shared history entry. It then cancels and drops every other started
 * request, saves history and reports to WaterfallManager. Failures and errors only ask
 * finishIfDone whether every slot has ended.
 */
package waterfall;

import android.os.Handler;
import android.os.Looper;

import net.Request;
import net.Response;
import net.ResponseListener;

import text.StringDecoder;

public class SequentialWaterfall extends WaterfallRound {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int nextIndex = 0;

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against an empty candidate list and against a run after the last request has
            // started.
            if (nextIndex > candidates.length - 1) return;

            final Candidate candidate = candidates[nextIndex];
            // 更新流的信息，下面回调会用到
            candidate.index = nextIndex;
            candidate.request = new CandidateRequest(candidate.url, callback);

            boolean last = nextIndex == candidates.length - 1;
            if (last) {
                // 最后一个不再设置定时器
                return;
            }

            nextIndex ++;
            // The delay grows with position. The second request starts 2 s after the first, the
            // third 3 s after that (5 s in), and the fourth 4 s later (9 s in).
            mHandler.postDelayed(mRunnable, (nextIndex + 1) * 1000);
        }
    };

    SequentialWaterfall(WaterfallManager manager) {
        super(manager);
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[] { }, "");
    }

    @Override
    public void prepare() {
        super.prepare();
        mRunnable.run();
    }

    ResponseListener callback = new ResponseListener() {
        @Override
        public void onSuccess(Request request, Response response) {
            if (completed) return;

            completed = true;
            mHandler.removeCallbacks(mRunnable);

            // 设置瀑布流
            for (int i = 0; i < candidates.length; i++) {
                Candidate candidate = candidates[i];
                // 还没开始的跳过
                if (candidate == null || candidate.request == null) {
                    continue;
                }

                if (candidate.request == request) {// 成功的请求
                    winner = candidate;

                    if (candidate.index != 0) {
                        // A winner further down the list earns more; for example, index 2 gives
                        // 2*3 - 1 = 5. The first candidate earns nothing, and candidates that were
                        // never started also keep weight 0.
                        int weight = (candidate.index) * 3 - 1;
                        candidate.weightEntry.setWeight(weight);
                    }
                } else {
                    //  其他取消
                    candidate.request.cancel();
                    candidates[i] = null;
                }
            }

            manager.saveHistory();
            manager.onCandidateSuccess(SequentialWaterfall.this, (CandidateRequest) request, response);
        }

        @Override
        public void onFailure(Request request, int errorCode, String errorMessage) {
            finishIfDone();
        }

        @Override
        public void onError(Request request, Throwable e, Response response) {
            finishIfDone();
        }
    };
}
