/*
 * Shows a full-size view with a drawable background over an activity's content and later fades it
 * out. show builds a fresh overlay and attaches it with layout params chosen by the container's
 * type; hide fades it to transparent over 500 ms and detaches it when the fade ends. Only the
 * latest overlay is tracked, so one added by an earlier show stays attached when show is called
 * again.
 */
package app.util;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class OverlayManager {

    @SuppressLint("StaticFieldLeak")
    private static OverlayManager instance = new OverlayManager();

    public static OverlayManager getInstance() {
        return instance;
    }

    private View overlay;

    public void show(Activity activity, ViewGroup contentView) {
        overlay = createOverlay(activity);
        // FrameLayout: fills the container, centered. RelativeLayout: full width, content height,
        // pinned to the bottom. Any other ViewGroup uses its default params.
        if (contentView instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            contentView.addView(overlay, layoutParams);
        } else if (contentView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentView.addView(overlay, layoutParams);
        } else {
            contentView.addView(overlay);
        }
    }

    /**
     * A childless RelativeLayout sized to match its parent, with the launcher_mask drawable as
     * background.
     */
    private View createOverlay(Activity activity) {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(rlLayoutParams);
        relativeLayout.setBackgroundResource(R.drawable.launcher_mask);

        return relativeLayout;
    }

    public void hide() {
        // Nothing happens if no overlay was shown or it is already detached.
        if (overlay != null && overlay.getParent() != null) {
            // The view stays attached during the fade; removal waits for the end callback.
            overlay.animate().alpha(0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reads the field at end time, so if show ran during the fade the newer
                    // overlay is the one removed; the parent check covers a view already detached.
                    if (overlay != null && overlay.getParent() != null) {
                        ((ViewGroup) overlay.getParent()).removeView(overlay);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

}
