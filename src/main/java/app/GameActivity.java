/*
 * Extends the engine's activity with an empty FrameLayout as its content view and forwards each
 * lifecycle callback to the ActivityTracker singleton. onCreate gives the tracker the activity, an
 * AnalyticsScriptBridge and that layout, reports creation, then connects SocketClient to the
 * address read from the manifest metadata.
 */
package app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.billing.AppUtils;
import app.bridge.AnalyticsScriptBridge;
import app.bridge2.ActivityTracker;
import app.socket2.SocketClient;

/**
 * The game's activity: the engine's activity, whose content view holds the ads, with its lifecycle handed to the
 * ActivityTracker and the session with the game server whose address the manifest's "game.server" setting gives.
 */
public class GameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        // The tracker gets its bridge and container before it is told that the activity was
        // created.
        ActivityTracker.getInstance().init(this, new AnalyticsScriptBridge(), content);
        ActivityTracker.getInstance().onActivityCreated(this, savedInstanceState);
        SocketClient.getInstance().connect(AppUtils.getMetaData(this, "game.server"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        // Pause and destroy are forwarded before the superclass runs, and resume after it, so the
        // tracker always acts while the activity is still running.
        ActivityTracker.getInstance().onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.getInstance().onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityTracker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
