/*
 * Reports ad events coming from the MAX wrappers. trackAdRevenue maps the ad's network name to a
 * fixed label through normalizeNetworkName, records a full-value event with AnalyticsTracker, and
 * then calls sendAdEvent. sendAdEvent builds one event string from the ad type and event name. It
 * sends that string first to AppsFlyerHelper and then to a static method reached by reflection,
 * which takes a Context and two Strings. Each send sits in its own try block, so a failure in one
 * does not stop the other or reach the caller. The only shared state is the log tag assigned in
 * the static initializer.
 */
package ads.max.bridge;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;

import analytics.AnalyticsTracker;
import app.AppContext;
import text.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdEventReporter {

    /**
     * Log tag used only when normalizeNetworkName finds no match. It is assigned in the static
     * block below, which runs when the class is initialized and so before any static method here
     * can be called.
     */
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    // Looks the name up by hash first, then by exact match; unknown networks are logged and passed through.
    public static String normalizeNetworkName(String networkName) {
        // A null name throws NullPointerException here, because hashCode is called on it directly.
        // Different strings can share a hash, so each case also checks equals; a hash match whose
        // equals fails breaks out to the fallback below instead of returning.
        switch (networkName.hashCode()) {
            case -2118473762:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -2101398755:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -2101048242:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1911674237:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1815097323:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1797095055:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1721428911:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1654014959:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -1164953351:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -885611305:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -795510179:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -792031545:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case -513187163:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2336756:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2390490:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2424269:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2581482:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 149942051:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 561774310:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 822154038:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 1214795319:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 1536087374:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 1553154373:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case 2015979731:
                if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            // Names whose hash matches no case end up here and, like a failed equals, fall through
            // to the log-and-return below.
            default:
                break;
        }
        // Logs at error level with the tag, a fixed prefix and the raw name, then returns the
        // input unchanged so reporting can go on with the original label.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + networkName);
        return networkName;
    }

    public static void trackAdRevenue(String eventName, String adType, MaxAd ad) {
        // ad must be non-null. Its network name is normalized once, and that same value goes to
        // both the tracker and sendAdEvent, so both sinks see the same label.
        String normalizedNetworkName = normalizeNetworkName(ad.getNetworkName());

        // The order of arguments follows trackFullValue's parameter list: the ad unit id fills the
        // third and eighth slots, revenue the sixth, the normalized network the ninth and the
        // creative id the tenth, and three fixed strings fill slots one, four and seven.
        AnalyticsTracker.trackFullValue(
                StringDecoder.decode(new byte[]{}, ""),
                adType,
                ad.getAdUnitId(),
                StringDecoder.decode(new byte[]{}, ""),
                eventName,
                ad.getRevenue(),
                StringDecoder.decode(new byte[]{}, ""),
                ad.getAdUnitId(),
                normalizedNetworkName,
                ad.getCreativeId()
        );

        // Runs only after the tracker call returns; if trackFullValue throws, this call is never
        // reached.
        sendAdEvent(adType, eventName, normalizedNetworkName);
    }

    private static void sendAdEvent(String adType, String formattedEventName, String network) {
        doNothing(formattedEventName, adType);

        // The event string is the ad type, then a fixed middle string, then the event name; the
        // same string goes to both destinations below.
        String event = adType + StringDecoder.decode(new byte[]{}, "") + formattedEventName;

        // Any exception from AppsFlyer is caught and printed here, so the reflective call below
        // still runs.
        try {
            com.appsflyer.AppsFlyerHelper.logEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The class and method are looked up by name at run time, so this compiles without
            // that class present. If it is absent, a ClassNotFoundException is printed and nothing
            // else happens.
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method method = clazz.getMethod(
                    StringDecoder.decode(new byte[]{}, ""),
                    Context.class,
                    String.class,
                    String.class
            );
            // Static call with a null receiver, passing the application context from AppContext,
            // the combined event string and the normalized network name.
            method.invoke(null, AppContext.getContext(), event, network);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void doNothing(String formattedEventName, String adType) {
    }
}
