/*
 * Forwards analytics, ad, consent and purchase callbacks to a Cocos2d-x JavaScript layer by
 * evaluating a script string on the engine's GL thread. Each override picks a decoded function
 * name and passes a string argument to sendEvent. Product and subscription lists are first turned
 * into JSON with JsonMapper. sendEvent queues the script only when the tracked activity is resumed
 * and is a Cocos2dxActivity; the boolean overrides return its result, while the void ones drop it.
 */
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
        // While the activity is not resumed, the event is logged as an error and dropped, not kept
        // for later.
        if (!ActivityTracker.getInstance().resumed) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        // The parameters are spliced into the script as they are, between the function name and
        // the closing piece.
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

        // true means the script was queued, not that it ran; the result of evaluating it never
        // comes back.
        return true;
    }

    @Override
    public void flushEvents() {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void sendStatus(String status) {
        // String concatenation turns a null status into the text "null" rather than failing.
        sendEvent(StringDecoder.decode(new byte[]{}, ""), ""+status);
    }

    @Override
    public boolean setConsent(boolean consent) {
        // The boolean becomes the text true or false.
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), ""+consent);
    }

    @Override
    public boolean setUserId(String userId) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), userId);
    }

    @Override
    public void onRewardedVideoAdShown(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onRewardedVideoAdClicked(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onRewardedVideoAdRewarded(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onRewardedVideoAdClosed(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onInterstitialAdShown(String data) { sendEvent(StringDecoder.decode(new byte[]{}, ""), data); }

    @Override
    public void onInterstitialAdClicked(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onInterstitialAdClosed(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onBannerAdShown(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onBannerAdClicked(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onBannerAdClosed(String data) {
        sendEvent(StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public boolean sendSubscriptionProducts(List<ProductItem> products) {
        // The list is serialized to a JSON string before it is sent as the parameter.
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), JsonMapper.getInstance().toJson(products));
    }

    @Override
    public boolean sendUnconsumedPurchases(List<ConsumableItem> purchases) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), JsonMapper.getInstance().toJson(purchases));
    }

    @Override
    public boolean sendInAppProducts(List<ProductItem> products) {
        return sendEvent(StringDecoder.decode(new byte[]{}, ""), JsonMapper.getInstance().toJson(products));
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
