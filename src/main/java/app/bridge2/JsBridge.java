/*
 * Exposes static entry points that the LayaAir JavaScript game layer calls to reach native Android
 * code for ads, analytics, billing, network and locale queries, server time, vibration and a
 * remote order and config service. Most methods write a verbose log line under TAG and then
 * forward to a singleton or static helper. Calls that show or dismiss ads, send Umeng events,
 * vibrate or open the store are wrapped in Runnables posted to the AppContext handler, so they run
 * there and not on the calling thread. Queries come in pairs: a plain method that returns the
 * value directly, and a Callback variant that sends the same value back through
 * ExportJavaFunction.CallBackToJS with the caller's ctx. init sets ActivityTracker's resumed flag
 * and, 10 ms later, hides the overlay and flushes ad events held by AdEventRouter.
 */
package app.bridge2;

import android.text.TextUtils;
import android.util.Log;

import app.AppContext;
import com.appsflyer.AppLovinHelper;
import com.appsflyer.ErrorReporter;
import com.appsflyer.JsonMapper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdManager;
import analytics.AnalyticsTracker;
import app.billing.BillingSdk;
import app.config.LifecycleDispatcher;
import com.google.gson.reflect.TypeToken;
import app.session.BillingManager;
import app.session.ClockSync;
import app.session.RemoteDataHandler;
import text.StringDecoder;
import app.util.AppUtil;
import app.billing.AppUtils;
import app.util.DeviceInfo;
import app.util.OverlayManager;
import app.util.VibratorHelper;

public class JsBridge {
    
    /**
     * Log tag shared by every method in the class; it is decoded once, when the class is
     * initialized.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    // Import needed cmd for game start
    public static void init(String version) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The flag is set right away on the calling thread, while the overlay and ad work below
        // wait for the delayed post.
        ActivityTracker.getInstance().resumed = true;
        // The 10 ms delay puts hiding the overlay and flushing queued ad events after whatever the
        // handler already has pending, not inside this call.
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OverlayManager.getInstance().hide();
                AdEventRouter.getInstance().flushPending();
            }
        }, 10);
    }

    public static void  onLoginSuccess(String openId, String openToken){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The openId and openToken pair goes straight to the analytics layer; nothing is checked
        // or stored here.
        AnalyticsTracker.onLoginSuccess(openId, openToken);
    }

    /**
     * 查询激励视频是否准备好
     */
    public static boolean hasRewardedVideoAd(String adType) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Synchronous check that the JS side can branch on at once; unlike the show methods, it is
        // not posted to the handler.
        return AdManager.getInstance().hasRewardedVideo(adType);
    }

    /**
     * 查询激励视频是否准备好，回调到js
     */
    public static void hasRewardedVideoAdCallback(Object ctx, String adType) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The readiness result is pushed back to the JS context ctx under a decoded method name,
        // so the script gets it as a callback and not as a return value.
        ExportJavaFunction.CallBackToJS(ctx, StringDecoder.decode(new byte[]{}, ""), AdManager.getInstance().hasRewardedVideo(adType));
    }

    /**
     * 显示激励视频广告
     */
    public static void showRewardedVideoAd(String adType) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Showing is posted rather than run inline, so the JS call returns at once and the ad
        // appears when the handler runs the Runnable.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(adType);
            }
        });
    }

    /**
     * 查询插屏广告是否准备好
     */
    public static boolean hasInterstitialAd(String adType) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(adType);
    }

    /**
     * 查询插屏广告是否准备好，回调到js
     */
    public static void hasInterstitialAdCallback(Object ctx, String adType) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        ExportJavaFunction.CallBackToJS(ctx, StringDecoder.decode(new byte[]{}, ""), AdManager.getInstance().hasInterstitialAd(adType));
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitialAd(String adType) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Posted like the rewarded video show, so the call returns before the interstitial is
        // displayed.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInterstitialAd(adType);
            }
        });
    }

    /**
     * 显示banner广告
     */
    public static void showBannerAd(int pos) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // pos is passed through unchanged; how the value maps to a screen position is decided
        // inside AdManager.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBannerAd(pos);
            }
        });
    }

    /**
     * 释放banner广告
     */
    public static void dismissBannerAd() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Destroying the banner is posted as well, so it is queued after any banner show that is
        // still waiting on the handler.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().destroyBanner();
            }
        });
    }
 
    // Import needed cmd for user Count
    public static void logEvent(String event) {
        // The shorter overload calls the full version with fire set to false.
        logEvent(event, false);
    }
    
    public static void logEvent(String event, boolean fire) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + fire);
        // An event name equal to the decoded reserved string stops here and is never tracked.
        if (StringDecoder.decode(new byte[]{}, "").equals(event)) {
            return;
        }
        // Each call counts as a single occurrence: the count passed is fixed at 1.
        AnalyticsTracker.trackCountEvent(event, 1, fire);
    }
    
    public static void logEventStatus(String eventName, String label) {
        logEventStatus(eventName, label, false);
    }
    
    public static void logEventStatus(String eventName, String label, boolean fire) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + label + StringDecoder.decode(new byte[]{}, "") + fire);
        // Same early return as logEvent: a name equal to the decoded string produces no key and
        // value event.
        if (StringDecoder.decode(new byte[]{}, "").equals(eventName)) {
            return;
        }
        AnalyticsTracker.trackKeyValueEvent(eventName, label, fire);
    }
    
    public static void logEventNormal(String event, String hashMap) {
        logEventNormal(event, hashMap, false);
    }
    
    public static void logEventNormal(String event, String hashMap, boolean fire) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + fire);
        // A null or empty JSON string is reported as an error log and no event is sent.
        if (TextUtils.isEmpty(hashMap)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        try {
            // The JSON object is read through a Gson TypeToken into a HashMap<String, Object>; a
            // parse failure goes to the catch below, so a malformed string drops the event with
            // only a printed stack trace.
            Map<String, Object> stringObjectHashMap = JsonMapper.getInstance().fromJson(hashMap, new TypeToken<HashMap<String, Object>>() {}.getType());
            AnalyticsTracker.trackMapEvent(event, stringObjectHashMap, fire);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    public static void logEventNormal(String event, Map<String, Object> map) {
        logEventNormal(event, map, false);
    }
    
    public static void logEventNormal(String event, Map<String, Object> map, boolean fire) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + fire);
        // Map variant for Java callers: the map is forwarded as is, with no empty check like the
        // string overload has.
        AnalyticsTracker.trackMapEvent(event, map, fire);
    }
    
    public static void setLogDebug(boolean enable) {
        // Writes the requested flag to the verbose log.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enable);
    }
    
    /**
     * @param error 错误信息
     */
    public static void reportError(String error) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // The error text goes to ErrorReporter unchanged.
        ErrorReporter.reportError(error);
    }

    public static void onEvent(final String event) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // event is final so the anonymous Runnable can capture it; the Umeng call runs when the
        // handler processes the post.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AppContext.getContext(), event);
            }
        });
    }

    /**
     * @param event 事件id
     */
    public static void onEvent(final String event, final String label) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AppContext.getContext(), event, label);
            }
        });
    }

    /**
     * @param mapStr 属性和属性值，不能为null
     */
    public static void onEventMap(final String event, final String mapStr) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // If the JSON cannot be turned into a map, jsonToMap returns null and the whole event is
        // skipped, not sent without attributes.
        final Map<String, String> keyValues = AppUtils.jsonToMap(mapStr);
        if (keyValues != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(AppContext.getContext(), event, keyValues);
                }
            });
        }
    }

    /**
     * @param keyValues 属性和属性值，不能为null
     */
    public static void onEventMap(final String event, final Map<String, String> keyValues) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // A null map sends nothing, matching the string overload's behavior on a parse failure.
        if (keyValues != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(AppContext.getContext(), event, keyValues);
                }
            });
        }
    }

    /**
     * @param mapStr 属性和属性值，不能为null
     * @param value 为Map中此key对应的数值贡献一个计数值
     */
    public static void onEventValue(String event, String mapStr, int value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        Map<String, String> temp = AppUtils.jsonToMap(mapStr);
        final Map<String, String> keyValues;
        // Unlike onEventMap, an unparsable mapStr does not drop the event: it is replaced by an
        // empty map, so a call with bad JSON and value 5 still reports the event with value 5 and
        // no attributes.
        if (temp == null) {
            keyValues = new HashMap<String, String>();
        } else {
            keyValues = temp;
        }

        onEventValue(event, keyValues, value);
    }

    /**
     * @param keyValues 属性和属性值，不能为null
     * @param value 为Map中此key对应的数值贡献一个计数值
     */
    public static void onEventValue(final String event, final Map<String, String> keyValues, final int value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Only a direct Java caller can reach this null check with null; the string overload above
        // always passes a non-null map.
        if (keyValues != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEventValue(AppContext.getContext(), event, keyValues, value);
                }
            });
        }
    }
    
    // Import needed cmd for H5
    public static void gameLog(String info) {
        // The script's text becomes the log message itself, with no prefix added.
        Log.v(TAG, info);
    }
 
    // Import needed cmd for Bill
    public static boolean isBillingInitSuccess() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Synchronous read of the billing setup state kept by BillingManager.
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    // Import needed cmd for Bill Callback
    public static void isBillingInitSuccessCallback(Object ctx) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Same state as isBillingInitSuccess, delivered to ctx as a JS callback.
        ExportJavaFunction.CallBackToJS(ctx, StringDecoder.decode(new byte[]{}, ""), BillingManager.getInstance().isBillingInitSuccess());
    }

    // Import needed cmd for Bill
    public static void launchBillingFlow(String sku) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sku);

        // The purchase flow is started through BillingSdk, while the init check and the consume
        // step go through BillingManager.
        BillingSdk.launchBillingFlow(sku);
    }

    // Import needed cmd for Bill
    public static void consumeBillingIapPurchase(String purchaseToken) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + purchaseToken);

        // The purchase token is written to the log before the consume request is forwarded.
        BillingManager.getInstance().consumeBillingIapPurchase(purchaseToken);
    }
    
    // Import needed cmd for Network
    public static boolean isNetworkAvailable() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Connectivity is read from the application context at each call; nothing is cached.
        return DeviceInfo.isNetworkConnected(AppContext.getContext());
    }

    // Import needed cmd for Network
    public static void isNetworkAvailableCallback(Object ctx) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        ExportJavaFunction.CallBackToJS(ctx, StringDecoder.decode(new byte[]{}, ""), DeviceInfo.isNetworkConnected(AppContext.getContext()));
    }

    // Import needed cmd for Country
    public static String countryLanguageCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Uses the locale of the resources configuration, not Locale.getDefault() as countryCode
        // does, so the two may disagree after an in-app locale change.
        String ret = AppContext.getContext().getResources().getConfiguration().locale.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + ret);
        // An empty locale string is returned as is, skipping the rewrite.
        if (!TextUtils.isEmpty(ret)) {
            // One decoded substring is replaced with another before splitting on a decoded
            // separator.
            ret = ret.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            String[] ss = ret.split(StringDecoder.decode(new byte[]{}, ""));
            // When the split yields three or more pieces a, b, c, only a and b are kept, rejoined
            // with a decoded separator, so anything after the second piece is dropped.
            if (ss.length > 2) {
                ret = ss[0]+StringDecoder.decode(new byte[]{}, "")+ss[1];
            }
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + ret);
        return ret;
    }

    // Import needed cmd for Country Callback
    public static void countryLanguageCodeCallback(Object ctx) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // The callback recomputes the value through countryLanguageCode, so it applies the same
        // rewrite as the direct call.
        ExportJavaFunction.CallBackToJS(ctx, StringDecoder.decode(new byte[]{}, ""), countryLanguageCode());
    }

    // Import needed cmd for Country
    public static String countryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Locale.getCountry() returns an empty string when the default locale has no region, and
        // that empty value is what the caller receives.
        String ret = Locale.getDefault().getCountry();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + ret);
        return ret;
    }

    // Import needed cmd for Country Callback
    public static void countryCodeCallback(Object ctx) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        ExportJavaFunction.CallBackToJS(ctx, StringDecoder.decode(new byte[]{}, ""), countryCode());
    }

    // Import needed cmd for Country
    public static String ipCountryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // The IP-derived country is kept by LifecycleDispatcher; this method only reads it and
        // logs it.
        String ret = LifecycleDispatcher.getInstance().getIpCountryCode();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + ret);
        return ret;
    }

    // Import needed cmd for Country Callback
    public static void ipCountryCodeCallback(Object ctx) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Reads LifecycleDispatcher directly rather than calling ipCountryCode, so this path skips
        // that method's logging.
        ExportJavaFunction.CallBackToJS(ctx, StringDecoder.decode(new byte[]{}, ""), LifecycleDispatcher.getInstance().getIpCountryCode());
    }

    // Import needed cmd for ServerTime
    public static double serverTimeMillis() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // The clock value is widened to double for the JS side; serverTimeMillisLong returns the
        // same value as a long.
        return ClockSync.getInstance().getServerTimeMillis();
    }
 
    public static long serverTimeMillisLong() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return ClockSync.getInstance().getServerTimeMillis();
    }

    // Import needed cmd for ServerTime Callback
    public static void serverTimeMillisCallback(Object ctx) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Passes the raw clock value from ClockSync to ctx without widening it to double first.
        ExportJavaFunction.CallBackToJS(ctx, StringDecoder.decode(new byte[]{}, ""), ClockSync.getInstance().getServerTimeMillis());
    }

    public static void showMediationDebugger() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
           // Needs the activity held by ActivityTracker; any exception from the helper is printed
           // and swallowed, so the call has no effect visible to JS.
           AppLovinHelper.showMediationDebugger(ActivityTracker.getInstance().activity);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /* ==================== 震动接口 ==================== */

    public static void vibrateOneShot(final int duration, final int amplitude) {
        // Vibration calls skip the log line and are posted so the Vibrator work runs on the
        // handler.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibratorHelper.vibrateOneShot(AppContext.getContext(), duration, amplitude);
            }
        });
    }

    public static void vibrateWaveform(final String pattern, final int repeat) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // pattern is a JSON string read by VibratorHelper, and repeat is handed to it
                // unchanged.
                VibratorHelper.vibrateFromJson(AppContext.getContext(), pattern, repeat);
            }
        });
    }

    public static void vibrateCancel() {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Cancelling is posted too, so it is queued after any vibration request posted
                // before it.
                VibratorHelper.cancelVibration(AppContext.getContext());
            }
        });
    }
    
    // pMax Api Request
    public static void pMaxGetConfig(String jsonBody) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        List<Integer> typeList = new ArrayList<Integer>();
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            // Reads the array stored under a decoded key; a malformed body or a missing key throws
            // into the catch, leaving typeList empty.
            JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder.decode(new byte[]{84,94,15,0,108,80,83,66}, ""));
            for (int i = 0; i <jsonArray.length() ; i++) {
                // Each element must come back from org.json as an Integer; a decimal or string
                // element throws, but ids added before it stay in the list, so [1, 2, "x"] still
                // requests 1 and 2.
                typeList.add((Integer) jsonArray.get(i));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // No request is made when no id was collected.
        if (typeList.size() > 0) {
            RemoteDataHandler.getInstance().requestByIds(typeList);
        }
    }

    public static void pMaxCreate(int type, String payloadJson, String productList) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            Map<String, String> payload = new HashMap<String, String>();
            // payloadJson is always stored, under one decoded key.
            payload.put(StringDecoder.decode(new byte[]{}, ""), payloadJson);
            // productList is added under a second decoded key only when it is non-empty, so the
            // map holds either one entry or two.
            if (!TextUtils.isEmpty(productList)) {
                payload.put(StringDecoder.decode(new byte[]{}, ""), productList);
            }
            RemoteDataHandler.getInstance().trackEvent(type, payload);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void stuffCreate(int type, String payload) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // Unlike pMaxCreate, the payload string is passed as is, with no map built around it.
            RemoteDataHandler.getInstance().trackSimpleEvent(type, payload);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    public static void refreshPurchases() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Asks RemoteDataHandler to refresh; the result comes back through that class and not
        // through this method.
        RemoteDataHandler.getInstance().requestRefresh();
    }

    public static void orderHistory(String purchases) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The purchases string is handed over without parsing here; RemoteDataHandler parses it
        // and sends the event.
        RemoteDataHandler.getInstance().sendParsedEvent(purchases);
    }

    public static void updateOrderState(String purchases) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Forwards the same kind of string as orderHistory, but to parseAndSendList.
        RemoteDataHandler.getInstance().parseAndSendList(purchases);
    }
    
    public static void openAppInPlay(final String packageName) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String targetPackage = packageName;
                // A null or empty package name falls back to this app's own package, so an empty
                // call opens the app's own store page.
                if (TextUtils.isEmpty(targetPackage)) {
                    targetPackage = AppUtil.getPackageName(AppContext.getContext());
                }
                // Needs the current activity from ActivityTracker and adds the extra store data
                // kept by LifecycleDispatcher.
                AppUtils.openDeepLink(ActivityTracker.getInstance().activity, targetPackage, LifecycleDispatcher.getInstance().getStoreExtra());
            }
        });
    }

}
