/*
 * Empty marker type; ViewAnimator casts its tag of this type to an end action.
 */
package app.videolist;

public interface AnimationTarget {
}
