package app.videolist;

/**
 * The actions a caller hands to PreDrawListener and ViewAnimator.
 */
public class TransitionHelper {

    /**
     * Started once, on the view's first pre-draw.
     */
    public interface StartAction extends StartListener {
        void start(ViewAnimator viewAnimator);

        /**
         * Told when the animation ends.
         */
        interface EndAction extends AnimationTarget {
            void onAnimationEnd();
        }
    }
}
