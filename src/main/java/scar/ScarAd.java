/*
 * load takes the listener for the loaded call; show takes the Activity to show over.
 */
package scar;

import android.app.Activity;

/**
 * A SCAR ad: it loads, then shows.
 */
public interface ScarAd {
    void load(AdLoadListener listener);

    void show(Activity activity);
}
