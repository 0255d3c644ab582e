/*
 * Waits until the animator's view is about to be drawn, then unregisters itself and starts the
 * start listener, which must be a TransitionHelper.StartAction.
 */
package app.videolist;

import android.view.View;
import android.view.ViewTreeObserver;

public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ViewAnimator viewAnimator;
    public final StartListener startListener;

    public PreDrawListener(ViewAnimator viewAnimator, StartListener startListener) {
        this.viewAnimator = viewAnimator;
        this.startListener = startListener;
    }

    @Override
    public boolean onPreDraw() {
        View view = this.viewAnimator.view;
        if (view != null) {
            // Removing itself first makes the start action run once, not before every frame.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            if (this.startListener != null) {
                ((TransitionHelper.StartAction) this.startListener).start(this.viewAnimator);
            }
        }
        // Returning false cancels the current drawing pass.
        return false;
    }
}
