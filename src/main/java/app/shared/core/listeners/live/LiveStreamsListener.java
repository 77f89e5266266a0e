/*
 * Lets a live streams list report the stream that was picked and when a touch on the list starts
 * and ends.
 */
package app.shared.core.listeners.live;

import com.veltavo.discoverygo.models.api.LiveStream;

/** The host of a live streams list: a pick, and the start and end of a touch on the list. */
public interface LiveStreamsListener
{
    void onLiveStreamSelected(LiveStream liveStream);

    void onTouchStarted();

    void onTouchEnded();
}
