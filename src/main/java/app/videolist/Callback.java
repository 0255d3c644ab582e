/*
 * A single no-argument action; AnimatorListener runs it when an animation starts.
 */
package app.videolist;

public interface Callback {
    void run();
}
