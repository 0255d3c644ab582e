/*
 * Wraps a View for animation. Each AnimatorBuilder takes the view's ViewPropertyAnimatorCompat and
 * registers an AnimatorListener on it. That listener runs the builder's callback when the
 * animation starts and calls the tag's end action when it ends. copyStartDelayTo gives another
 * view the same start delay as this one and returns a builder for it.
 */
package app.videolist;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import android.view.View;

public class ViewAnimator {
    public View view;

    public static class AnimatorBuilder {
        public Callback callback;
        public AnimationTarget tag;
        public final ViewPropertyAnimatorCompat animator;
        public final ViewAnimator owner;

        public AnimatorBuilder(ViewAnimator viewAnimator) {
            // ViewCompat.animate returns the view's own animator, so a later builder for the same
            // view replaces the listener set here.
            this.animator = ViewCompat.animate(viewAnimator.view);
            this.owner = viewAnimator;
            this.animator.setListener(new AnimatorListener(this));
        }

        /**
         * Example: if the source view's animator has a 300 ms start delay, the given view's
         * animator gets 300 ms; with no source view it gets 0.
         */
        public AnimatorBuilder copyStartDelayTo(View view) {
            ViewAnimator viewAnimator = new ViewAnimator(view);
            AnimatorBuilder animatorBuilder = new AnimatorBuilder(viewAnimator);
            View sourceView = this.owner.view;
            long startDelay = sourceView != null ? sourceView.animate().getStartDelay() : 0L;
            View targetView = viewAnimator.view;
            if (targetView != null) {
                targetView.animate().setStartDelay(startDelay);
            }
            // The returned builder wraps the new ViewAnimator for the given view.
            return new AnimatorBuilder(viewAnimator);
        }
    }

    public static class AnimatorListener implements ViewPropertyAnimatorListener {
        public AnimatorBuilder builder;

        @Override
        public void onAnimationCancel(View view) {
        }

        public AnimatorListener(AnimatorBuilder animatorBuilder) {
            this.builder = animatorBuilder;
        }

        /**
         * Runs the builder's callback, if any, when the animation starts.
         */
        @Override
        public void onAnimationStart(View view) {
            if (this.builder != null) {
                if (this.builder.callback != null) {
                    this.builder.callback.run();
                }
            }
        }

        /**
         * The tag must be a TransitionHelper.StartAction.EndAction, since it is cast to one when
         * the animation ends.
         */
        @Override
        public void onAnimationEnd(View view) {
            if (this.builder != null) {
                if (this.builder.tag != null) {
                    ((TransitionHelper.StartAction.EndAction) this.builder.tag).onAnimationEnd();
                }
            }
        }
    }

    public ViewAnimator(View view) {
        this.view = view;
    }

    public AnimatorBuilder createBuilder() {
        return new AnimatorBuilder(this);
    }
}
