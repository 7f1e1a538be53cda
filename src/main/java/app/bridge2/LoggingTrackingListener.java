package app.bridge2;

import android.util.Log;

import com.appsflyer.ConsumableItem;
import com.appsflyer.ProductItem;
import com.appsflyer.SubscriptionItem;

import java.util.List;

import text.StringDecoder;

public class LoggingTrackingListener implements AdEventListener {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    @Override public void flushEvents() { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    @Override public void sendStatus(String status) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    @Override public boolean setConsent(boolean isConsent) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + isConsent); return true; }
    @Override public boolean setUserId(String clientIdArg) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + clientIdArg); return true; }
    @Override public void sendInstallReferrer(String installReferrer) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + installReferrer); }
    @Override public void onRewardedVideoAdClosed(String placement) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + placement); }
    @Override public void sendAppOpen(String platform) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + platform); }
    @Override public void sendDeepLink(String platform) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + platform); }
    @Override public void onInterstitialAdClicked(String placement) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + placement); }

    @Override public void sendAdLoaded(String placement) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + placement); }
    @Override public void sendAdShown(String placement) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + placement); }
    @Override public void sendAdRevenue(String revenue) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    @Override public void sendAdFailed(String errorCode) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    @Override public void sendAdRequest(String placement) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); }
    @Override public boolean sendAppList(List<ProductItem> list) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendEventList(List<ConsumableItem> list) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendInstallList(List<ProductItem> list) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendSubscriptionList(List<SubscriptionItem> list) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendAttribution(String attribution) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendRawEvent(String json) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendPurchase(String json) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
    @Override public boolean sendCustom(String eventName) { Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); return true; }
}
