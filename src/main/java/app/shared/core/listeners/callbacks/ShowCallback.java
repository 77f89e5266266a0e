/*
 * Lets a show page hand each user action to its host, which decides how it is done: opening shows,
 * previews and details, playing, info, Twitter, and the My Videos list.
 */
package app.shared.core.listeners.callbacks;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

/** The host of a show page, asked for what the page's controls do. */
public interface ShowCallback
{
    void openShowPage(Show show);

    void playVideo(Video videoToPlay);

    void openVideoPreview(Show show, Video video);

    void showInfoDialog(Show show);

    void openMoreShows(Show show);

    void followOnTwitter(Show show);

    void addToMyVideos(Video video);

    void removeFromMyVideos(Video video);

    void openVideoDetails(Video video);
}
