package ads.signal;

import com.google.android.gms.ads.query.QueryInfo;

/**
 * A signal class used to store information for a single signal.
 * <p>
 * 用来存储单个信号信息的信号类。
 */
public class QuerySignal {
    /**
     * The placement ID this object contains a signal for.
     * <p>
     * 这个对象包含一个信号的位置ID。
     */
    private String placementId;

    /**
     * The generated {@link QueryInfo} object.
     * <p>
     * 生成的{@link QueryInfo}对象。
     */
    private QueryInfo queryInfo;

    /**
     * A string containing the error encountered during signal collection, if this object contains one.
     * <p>
     * 在信号收集过程中遇到的错误的字符串(如果该对象包含一个错误的话)
     */
    private String error;

    /**
     * Public constructor. Instantiates the querySignal with its associated placement ID.
     * <p>
     * 公共构造函数。使用相关的展示位置ID对请求进行实例化。
     *
     * @param placementId the placement ID the instance should be given
     */
    public QuerySignal(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Returns the placement ID.
     *
     * @return the internal placement ID
     */
    public String getPlacementId() {
        return this.placementId;
    }

    /**
     * Returns the {@link QueryInfo} object.
     *
     * @return the internal {@link QueryInfo} object, when set
     */
    public QueryInfo getQueryInfo() {
        return this.queryInfo;
    }

    /**
     * If the {@link QueryInfo} object has been set, returns the query string contained inside.
     *
     * @return the query if the object has been set. {@code null} otherwise
     */
    public String getQueryString() {
        if (this.queryInfo != null) {
            return this.queryInfo.getQuery();
        }
        return null;
    }

    /**
     * Returns the error string.
     *
     * @return the error string or {@code null} if the instance didn't produce one yet
     */
    public String getError() {
        return this.error;
    }

    /**
     * Sets the given {@link QueryInfo} object to the internal member.
     *
     * @param queryInfo the instance to set to a private member
     */
    public void setQueryInfo(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    /**
     * Sets an error string to the object
     *
     * @param error a string containing a description of the associated error
     */
    public void setError(String error) {
        this.error = error;
    }
}
