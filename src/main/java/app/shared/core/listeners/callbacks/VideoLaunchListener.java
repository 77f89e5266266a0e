/*
 * Passes a content id from a web page to whatever starts the video player.
 */
package app.shared.core.listeners.callbacks;

/** Told by a web page to play the video of that content id. */
public interface VideoLaunchListener
{
    void launchVideoPlayer(String contentId);
}
