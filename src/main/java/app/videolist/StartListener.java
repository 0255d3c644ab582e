/*
 * Empty marker type; PreDrawListener casts it to TransitionHelper.StartAction to start it.
 */
package app.videolist;

public interface StartListener {
}
