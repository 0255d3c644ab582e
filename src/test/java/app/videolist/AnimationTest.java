/*
 * Tests two view animation helpers on a Robolectric view. One is a pre-draw listener that runs its
 * start action once. The other is an animator builder whose started animation reaches both its
 * callback and the end action in its tag.
 */
package app.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    private final View view = new View(RuntimeEnvironment.getApplication());
    /**
     * Slot 0 counts start actions, slot 1 builder callbacks and slot 2 end actions, each test
     * using its own slots.
     */
    private final int[] calls = new int[3];

    @Test
    public void startActionRunsOnceOnTheFirstPreDraw() {
        ViewAnimator animator = new ViewAnimator(view);
        view.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(animator,
                (TransitionHelper.StartAction) started -> calls[0] += started == animator ? 1 : 100));
        assertTrue(view.getViewTreeObserver().dispatchOnPreDraw()); // this frame is not drawn
        view.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, calls[0]);
    }

    @Test
    public void animatorStartRunsTheCallbackAndItsEndReachesTheEndAction() {
        ViewAnimator.AnimatorBuilder builder = new ViewAnimator(view).createBuilder();
        builder.callback = () -> calls[1]++;
        builder.tag = (TransitionHelper.StartAction.EndAction) () -> calls[2]++;
        builder.animator.alpha(0f).setDuration(100).start();
        // Idling the main looper for 500 ms lets the 100 ms alpha animation start and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, calls[1]);
        assertEquals(1, calls[2]);

        view.animate().setStartDelay(150);
        View other = new View(RuntimeEnvironment.getApplication());
        // The start delay set on the first view's animator is copied to the other view's animator.
        builder.copyStartDelayTo(other);
        assertEquals(150, other.animate().getStartDelay());
    }
}
