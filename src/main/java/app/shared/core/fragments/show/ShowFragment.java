/*
 * Drives the page through a chain of asynchronous fetches: reload gets the show, then its
 * episodes, then its other shows. Each step starts only from the previous one's result, so the
 * adapter fills in that order, episodes first. Every fetch goes through load, which turns errors
 * into the host's tracked SHOWS_ERROR view. The host activity must be both a ShowCallback and a
 * BaseWebActivity. The adapter mixes Video and Show items, and the click handler tells them apart
 * by type.
 */
package app.shared.core.fragments.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.shared.core.activities.BaseWebActivity;
import app.shared.core.data.managers.LinkRepository;
import app.shared.core.enums.ErrorType;
import app.shared.core.listeners.callbacks.ShowCallback;
import app.shared.core.tasks.api.ApiTask;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.models.api.ApiModel;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * A show page: the show of argument show_href (or show_id), its episodes and its other shows. Its
 * controls ask the host, a {@link ShowCallback}: the info, more shows and follow buttons; a tap on
 * an episode offers its actions, a tap on another show opens it. The screen's loader shows until the
 * show is there, and only then do its buttons answer; answers after the fragment has gone are dropped.
 */
public class ShowFragment extends Fragment
{
    /**
     * Null until the first fetch of reload returns. The preview action passes it to the host as it
     * is.
     */
    public Show mShow;
    /**
     * Holds episodes (Video) followed by other shows (Show), each shown by its toString.
     */
    public ArrayAdapter<ApiModel> mAdapter;
    /**
     * Kept so that reload's callbacks, which run later, can reach the header views.
     */
    public View mView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_show, container, false);
        final ShowCallback callback = (ShowCallback) getActivity();
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        final ListView list = mView.findViewById(R.id.list_show);
        list.setAdapter(mAdapter);
        // Anything that is not a Video is cast to Show, so the adapter must hold only these two
        // kinds.
        list.setOnItemClickListener((parent, view, position, id) -> {
            final ApiModel item = mAdapter.getItem(position);
            if (item instanceof Video)
            {
                showEpisodeActions((Video) item);
            }
            else
            {
                callback.openShowPage((Show) item);
            }
        });
        // reload uses mView and mAdapter, so it runs only after both are set.
        reload();
        return mView;
    }

    /** Loads the show, then its episodes and other shows. */
    public void reload()
    {
        // Captured once here and used by the buttons wired in the later callback.
        final ShowCallback callback = (ShowCallback) getActivity();
        ((BaseWebActivity) getActivity()).showLoaderView();
        // show_href wins over show_id. Without it, {showId} in the SHOW_WITH_ID template is
        // replaced by the id. For example, a template ending in shows/{showId} with id 42 ends in
        // shows/42.
        final String href = getArguments().getString("show_href");
        final String template = LinkRepository.getInstance().getLink(RelEnum.SHOW_WITH_ID);
        load(href != null ? href : template == null ? null : template.replace("{showId}", getArguments().getString("show_id")), show -> {
            mShow = new Show((JSONObject) show);
            ((BaseWebActivity) getActivity()).showContentView();
            mView.findViewById(R.id.btn_show_info).setOnClickListener(v -> callback.showInfoDialog(mShow));
            mView.findViewById(R.id.btn_more_shows).setOnClickListener(v -> callback.openMoreShows(mShow));
            mView.findViewById(R.id.btn_follow).setOnClickListener(v -> callback.followOnTwitter(mShow));
            ((TextView) mView.findViewById(R.id.txt_show_name)).setText(mShow.getName());
            // Cleared only once the new show has arrived, so a second reload replaces the earlier
            // rows instead of adding to them.
            mAdapter.clear();
            // Other shows are requested only after the episodes arrive, which keeps them below the
            // episodes. If the episodes fetch fails, other shows are never requested.
            load(mShow.getLinksHref(RelEnum.EPISODES), episodes -> {
                mAdapter.addAll(ApiModel.list((JSONArray) episodes, Video::new));
                load(mShow.getLinksHref(RelEnum.OTHER_SHOWS), others -> mAdapter.addAll(ApiModel.list((JSONArray) others, Show::new)));
            });
        });
    }

    /** An episode's actions: play, preview, add to or remove from My Videos, details. */
    public AlertDialog showEpisodeActions(final Video video)
    {
        final ShowCallback callback = (ShowCallback) getActivity();
        // The tapped index picks the action by its place in R.array.episode_actions, so that
        // array's order must match the cases: 0 play, 1 preview, 2 add, 3 remove, and any other
        // index opens details. show() displays the dialog and returns it.
        return new AlertDialog.Builder(requireContext()).setTitle(video.getTitle()).setItems(R.array.episode_actions, (dialog, which) -> {
            switch (which)
            {
                case 0:
                    callback.playVideo(video);
                    break;
                case 1:
                    callback.openVideoPreview(mShow, video);
                    break;
                case 2:
                    callback.addToMyVideos(video);
                    break;
                case 3:
                    callback.removeFromMyVideos(video);
                    break;
                default:
                    callback.openVideoDetails(video);
                    break;
            }
        }).show();
    }

    /**
     * Results and errors are acted on only while the fragment is added. This guarantees
     * getActivity() and getString() have an attached activity.
     */
    private void load(final String href, final Consumer<Object> onLoaded)
    {
        ApiTask.get(href, new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                if (isAdded())
                {
                    onLoaded.accept(json);
                }
            }

            @Override
            public void onError(final Exception e)
            {
                // The exception message is passed as the error's details. The visible text is the
                // generic content-unavailable string.
                if (isAdded())
                {
                    ((BaseWebActivity) getActivity()).showAndTrackErrorView(ErrorType.SHOWS_ERROR, getString(R.string.error_content_unavailable), e.getMessage());
                }
            }
        });
    }
}
