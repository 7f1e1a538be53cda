package app.bridge;

import android.util.Log;

import com.appsflyer.ConsumableItem;
import com.appsflyer.JsonMapper;
import com.appsflyer.ProductItem;
import com.appsflyer.SubscriptionItem;

import java.util.List;

import app.bridge2.ActivityTracker;
import app.bridge2.BaseAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import text.StringDecoder;

public class AnalyticsScriptBridge extends BaseAdListener {
    private final String tag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected boolean sendEvent(String functionName, String paramsString) {
        boolean activityResumed = ActivityTracker.getInstance().resumed;
        if (!activityResumed) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        String script = StringDecoder.decode(new byte[]{}, "") + functionName
                + StringDecoder.decode(new byte[]{}, "") + paramsString + StringDecoder.decode(new byte[]{}, "");

        if (ActivityTracker.getInstance().activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) ActivityTracker.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        } else
            return false;

        return true;
    }

    @Override
    public void flushEvents() {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void sendStatus(String deviceId) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), ""+deviceId);
    }

    @Override
    public boolean setConsent(boolean isEUCountry) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), ""+isEUCountry);
    }

    @Override
    public boolean setUserId(String userId) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), userId);
    }

    @Override
    public void sendInstallReferrer(String installReferrer) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), installReferrer);
    }

    @Override
    public void sendAppOpen(String appOpenAttribution) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), appOpenAttribution);
    }

    @Override
    public void sendDeepLink(String deepLink) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), deepLink);
    }

    @Override
    public void onRewardedVideoAdClosed(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void sendAdLoaded(String data) { sendEvent(StringDecoder.decode(new byte[]{}, ""), data); }

    @Override
    public void onInterstitialAdClicked(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void sendAdShown(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void sendAdFailed(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void sendAdRevenue(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void sendAdRequest(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public boolean sendAppList(List<ProductItem> appList) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), JsonMapper.getInstance().toJson(appList));
    }

    @Override
    public boolean sendEventList(List<ConsumableItem> eventList) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), JsonMapper.getInstance().toJson(eventList));
    }

    @Override
    public boolean sendInstallList(List<ProductItem> installList) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), JsonMapper.getInstance().toJson(installList));
    }

    @Override
    public boolean sendSubscriptionList(List<SubscriptionItem> subscriptionList) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), JsonMapper.getInstance().toJson(subscriptionList));
    }

    @Override
    public boolean sendAttribution(String data) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public boolean sendPurchase(String data) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public boolean sendCustom(String data) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }
}
