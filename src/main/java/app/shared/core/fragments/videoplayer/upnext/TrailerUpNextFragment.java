/*
 * Fetches the list from the playing video's MORE_EPISODES link. If the playing trailer is not
 * among the results, the first episode comes up next.
 */
package app.shared.core.fragments.videoplayer.upnext;

import app.shared.core.fragments.videoplayer.UpNextVideoFragment;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import java.util.List;
import java.util.function.Consumer;

/** Up next after a trailer: the episodes of its show. */
public class TrailerUpNextFragment extends UpNextVideoFragment
{
    @Override
    public void loadVideos(final Consumer<List<Video>> onLoaded)
    {
        loadVideos(getPlayingVideo().getLinksHref(RelEnum.MORE_EPISODES), onLoaded);
    }
}
