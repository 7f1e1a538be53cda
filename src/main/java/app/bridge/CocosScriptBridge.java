package app.bridge;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import app.bridge2.ActivityTracker;
import app.bridge2.BaseAdListener;

public class CocosScriptBridge extends BaseAdListener {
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

        if (ActivityTracker.getInstance().activity instanceof CocosActivity) {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(script);
                }
            });
        } else
            return false;

        return true;
    }
}
