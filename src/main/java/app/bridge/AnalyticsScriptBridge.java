package app.bridge;

import android.util.Log;

import com.appsflyer.j_2;
import com.appsflyer.m_2;
import com.appsflyer.n_2;
import com.appsflyer.o_2;

import java.util.List;

import app.bridge2.ActivityTracker;
import app.bridge2.BaseAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AnalyticsScriptBridge extends BaseAdListener {
    private final String tag = aa.a_2.c(new byte[]{}, "");

    @Override
    protected boolean sendEvent(String functionName, String paramsString) {
        boolean activityResumed = ActivityTracker.getInstance().resumed;
        if (!activityResumed) {
            Log.e(aa.a_2.c(new byte[]{}, ""), aa.a_2.c(new byte[]{}, ""));
            return false;
        }
        String script = aa.a_2.c(new byte[]{}, "") + functionName
                + aa.a_2.c(new byte[]{}, "") + paramsString + aa.a_2.c(new byte[]{}, "");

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
        sendEvent(aa.a_2.c(new byte[]{}, ""), aa.a_2.c(new byte[]{}, ""));
    }

    @Override
    public void sendStatus(String deviceId) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), ""+deviceId);
    }

    @Override
    public boolean setConsent(boolean isEUCountry) {
        return sendEvent(aa.a_2.c(new byte[]{}, ""), ""+isEUCountry);
    }

    @Override
    public boolean setUserId(String userId) {
        return sendEvent(aa.a_2.c(new byte[]{}, ""), userId);
    }

    @Override
    public void sendInstallReferrer(String installReferrer) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), installReferrer);
    }

    @Override
    public void sendAppOpen(String appOpenAttribution) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), appOpenAttribution);
    }

    @Override
    public void sendDeepLink(String deepLink) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), deepLink);
    }

    @Override
    public void onRewardedVideoAdClosed(String data) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), data);
    }

    @Override
    public void sendAdLoaded(String data) { sendEvent(aa.a_2.c(new byte[]{}, ""), data); }

    @Override
    public void onInterstitialAdClicked(String data) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), data);
    }

    @Override
    public void sendAdShown(String data) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), data);
    }

    @Override
    public void sendAdFailed(String data) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), "");
    }

    @Override
    public void sendAdRevenue(String data) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), "");
    }

    @Override
    public void sendAdRequest(String data) {
        sendEvent(aa.a_2.c(new byte[]{}, ""), "");
    }

    @Override
    public boolean sendAppList(List<n_2> appList) {
        return sendEvent(aa.a_2.c(new byte[]{}, ""), m_2.lu().q(appList));
    }

    @Override
    public boolean sendEventList(List<j_2> eventList) {
        return sendEvent(aa.a_2.c(new byte[]{}, ""), m_2.lu().q(eventList));
    }

    @Override
    public boolean sendInstallList(List<n_2> installList) {
        return sendEvent(aa.a_2.c(new byte[]{}, ""), m_2.lu().q(installList));
    }

    @Override
    public boolean sendSubscriptionList(List<o_2> subscriptionList) {
        return sendEvent(aa.a_2.c(new byte[]{}, ""), m_2.lu().q(subscriptionList));
    }

    @Override
    public boolean sendAttribution(String data) {
        return sendEvent(aa.a_2.c(new byte[]{}, ""), data);
    }

    @Override
    public boolean sendPurchase(String data) {
        return sendEvent(aa.a_2.c(new byte[]{}, ""), data);
    }

    @Override
    public boolean sendCustom(String data) {
        return sendEvent(aa.a_2.c(new byte[]{}, ""), data);
    }
}
