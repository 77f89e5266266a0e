/*
 * Hands the shared fetch helper the RECOMMENDATIONS link from LinkRepository. The up-next is the
 * recommendation after the playing video, or the first one if the playing video is not listed.
 */
package app.shared.core.fragments.videoplayer.upnext;

import app.shared.core.data.managers.LinkRepository;
import app.shared.core.fragments.videoplayer.UpNextVideoFragment;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import java.util.List;
import java.util.function.Consumer;

/** Up next from the content API's recommended videos. */
public class RecommendationUpNextFragment extends UpNextVideoFragment
{
    @Override
    public void loadVideos(final Consumer<List<Video>> onLoaded)
    {
        loadVideos(LinkRepository.getInstance().getLink(RelEnum.RECOMMENDATIONS), onLoaded);
    }
}
