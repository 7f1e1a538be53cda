/*
 * Tracks an enabled switch from server config and passes it to AdEventRouter.setConsent,
 * persisting it through AppUtils. update merges each new Config, reports when the switch flips,
 * and sends a MobclickAgent event while enabled. Before any config arrives, isEnabled derives the
 * switch from a stored flag whose default is whether an install referrer exists, and refresh
 * pushes that value while an activity is resumed.
 */
package app.session2;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerHelper;
import app.AppContext;
import com.umeng.analytics.MobclickAgent;

import app.bridge2.ActivityTracker;
import app.bridge2.AdEventRouter;
import app.response.ConfigResponse;
import app.session.PackageFilter;
import app.billing.AppUtils;
import text.StringDecoder;

import org.json.JSONObject;

public class TrackingState {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private final static TrackingState INSTANCE = new TrackingState();

    //创建单例
    public static TrackingState getInstance() {
        return INSTANCE;
    }

    public String channel;

    /**
     * Set by the first update so the unconditional persist below runs only once.
     */
    private boolean reported = false;

    public ConfigResponse.Config config = null; //保持最新获取的配置
    /**
     * Switch value from the latest update; isEnabled returns it once a config exists.
     */
    public boolean lastEnabled = false;
    /**
     * Set when the pre-config fallback reported enabled, so a first config that is off still sends
     * consent false.
     */
    private boolean wasEnabled = false;


    /**
     * 更新配置数据
     */
    public void update(ConfigResponse.Config newConfig, JSONObject json) {

        // The first config is kept by reference; later ones are merged into it from json, so keys
        // missing there keep earlier values.
        if (config == null) {
            config = newConfig;
        } else {
            config.parseFrom(newConfig, json);
        }

        // Example: lastEnabled false and enabled true sends true and persists it. If both are
        // false, no update has run yet and the fallback once returned true, false is still sent to
        // replace that value.
        if (config.enabled != lastEnabled) {
            AdEventRouter.getInstance().setConsent(config.enabled);
            AppUtils.putBoolean(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), config.enabled);
        } else if (!config.enabled && !reported && wasEnabled) {
            AdEventRouter.getInstance().setConsent(config.enabled);
        }
        lastEnabled = config.enabled;

        // On the first update the flag is persisted whether or not it changed.
        if (!reported) {
            AppUtils.putBoolean(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), config.enabled);
            reported = true;
        }

        // Config is non-null here, so this reflects lastEnabled.
        if (isEnabled()) {
            MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * 设置渠道ID
     */
    public void setChannel(String channel) {
        // Null or empty channels are ignored and the previous one kept.
        if (!TextUtils.isEmpty(channel)) {
            this.channel = channel;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + channel);
            AdEventRouter.getInstance().setUserId(channel);
        }
    }

    /**
     * 未获取到config信息时更新数据开关
     */
    public void refresh() {
        // Acts only before any config arrives and while ActivityTracker reports a resumed
        // activity.
        if (config == null && ActivityTracker.getInstance().resumed) {
            AdEventRouter.getInstance().setConsent(isEnabled()); //	更新数据开关
        }
    }

    private boolean hasInstallReferrer() {

        String referrer = AppsFlyerHelper.getInstallReferrer();

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + referrer);
        return !TextUtils.isEmpty(referrer);

    }

    /**
     * Order: config present gives lastEnabled; an unsupported package gives lastEnabled, false
     * until an update; otherwise the stored flag, which defaults to true when an install referrer
     * exists.
     */
    public boolean isEnabled() {

        if (config != null)
            return lastEnabled;

        if (!PackageFilter.getInstance().isSupported())
            return lastEnabled;

        boolean referred = hasInstallReferrer();
        boolean enabled = AppUtils.getBoolean(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), referred); //无在线参数源，采用默认配置
        if (enabled)
            wasEnabled = true;

        return enabled;

    }

    public String getChannel() {
        return channel;
    }

    public float getMaxValue() {
        return 100;
    }

}
