package ads.signal;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import sync.CompletionCounter;

/**
 * A callback used to obtain Signals used in the {@link SignalProvider}.
 * <p>
 * 用于在{@link SignalProvider}中获取Signals的回调函数。
 */
public class SignalCallback extends QueryInfoGenerationCallback {
    /**
     * A latch used synchronize the collection of signals.
     * <p>
     * 同步收集信号的CompletionCounter
     */
    private CompletionCounter latch;

    /**
     * The signal objet from which this callback is invoked.
     * <p>
     * 调用此回调函数的信号对象。
     */
    private QuerySignal signal;

    /**
     * Public constructor.
     *
     * @param signal the {@link QuerySignal} from which this callback was invoked
     * @param latch  the {@link CompletionCounter} used to synchronize collection of signals
     */
    public SignalCallback(QuerySignal signal, CompletionCounter latch) {
        this.latch = latch;
        this.signal = signal;
    }

    /**
     * Invoked when the signal has been successfully generated.
     * <p>
     * 信号生成成功时调用。
     *
     * @param queryInfo the generated {@link QueryInfo}
     */
    @Override
    public void onSuccess(QueryInfo queryInfo) {
        signal.setQueryInfo(queryInfo);

        latch.complete();
    }

    /**
     * Invoked if an error occurred generating the signal.
     * <p>
     * 如果在生成信号时发生错误，则调用。
     *
     * @param error a string describing the error encountered during the operation.
     */
    @Override
    public void onFailure(String error) {
        signal.setError(error);

        latch.complete();
    }
}
