/*
 * Hands a live player the stream to play once loading is done; the stream may be null.
 */
package app.shared.core.listeners.live.videoplayer;

import com.veltavo.discoverygo.models.api.LiveStream;

/** A live player: told the live stream to play once it is loaded (null when there is none). */
public interface LiveVideoPlayerListener
{
    void onLiveStreamLoaded(LiveStream liveStream);
}
