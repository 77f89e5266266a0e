/*
 * Builds the up-next list from local My Videos items of the type in its arguments and hands it
 * back synchronously. This means loadUpNextVideo has set the up-next video before it returns.
 * newInstance packs the player model and the list type into the arguments.
 */
package app.shared.core.fragments.videoplayer.upnext;

import android.os.Bundle;

import app.shared.core.fragments.videoplayer.UpNextVideoFragment;
import app.shared.core.helpers.myvideos.MyVideosManager;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Up next from a list of My Videos (argument "my_videos_type"). */
public class MyVideosUpNextFragment extends UpNextVideoFragment
{
    /**
     * Key under which newInstance stores the list type and loadVideos reads it back.
     */
    public static final String ARG_MY_VIDEOS_TYPE = "my_videos_type";

    public static MyVideosUpNextFragment newInstance(final VodVideoPlayerViewModel model, final MyVideosTypeEnum type)
    {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("video_to_play", model);
        // Stored as a Serializable and cast back to MyVideosTypeEnum in loadVideos.
        arguments.putSerializable(ARG_MY_VIDEOS_TYPE, type);
        final MyVideosUpNextFragment fragment = new MyVideosUpNextFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void loadVideos(final Consumer<List<Video>> onLoaded)
    {
        final List<Video> videos = new ArrayList<>();
        for (final MyVideosItem item : MyVideosManager.getInstance().getItems(getContext(), (MyVideosTypeEnum) getArguments().getSerializable(ARG_MY_VIDEOS_TYPE)))
        {
            // Only each item's video is kept, in the order MyVideosManager returns them. That
            // order decides which video comes next.
            videos.add(item.mVideo);
        }
        onLoaded.accept(videos);
    }
}
