/*
 * Runs JavaScript event calls in the Cocos engine through CocosJavascriptJavaBridge, scheduled
 * with CocosHelper.runOnGameThread, but only while the tracked activity is resumed and is a
 * CocosActivity. It returns false when either check fails and true once the script is queued.
 */
package app.bridge;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import app.bridge2.ActivityTracker;
import app.bridge2.BaseAdListener;
import text.StringDecoder;

public class CocosScriptBridge extends BaseAdListener {
    private final String tag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected boolean sendEvent(String functionName, String paramsString) {
        if (!ActivityTracker.getInstance().resumed) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        String script = StringDecoder.decode(new byte[]{}, "") + functionName
                + StringDecoder.decode(new byte[]{}, "") + paramsString + StringDecoder.decode(new byte[]{}, "");

        // A non-Cocos activity makes the call return false without logging anything.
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
