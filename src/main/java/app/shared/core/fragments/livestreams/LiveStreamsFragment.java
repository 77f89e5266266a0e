/*
 * Builds a plain ListView whose ArrayAdapter fills asynchronously from the LIVE_STREAMS link in
 * LinkRepository. Item clicks and raw touches on the list are forwarded to the host activity,
 * which must implement LiveStreamsListener. A failed fetch is only logged, leaving the list empty.
 */
package app.shared.core.fragments.livestreams;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.shared.core.data.managers.LinkRepository;
import app.shared.core.listeners.live.LiveStreamsListener;
import app.shared.core.tasks.api.ApiTask;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.models.api.ApiModel;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import org.json.JSONArray;

/**
 * The live streams of the content API other than the one of argument "now_playing_live_stream".
 * Its host, a {@link LiveStreamsListener}, is told a pick and the start and end of a touch.
 */
public class LiveStreamsFragment extends Fragment
{
    public static final String TAG = Logger.makeTag(LiveStreamsFragment.class);

    /**
     * Filled only by the fetch callback. Rows show each stream's toString, since
     * simple_list_item_1 holds a single TextView.
     */
    public ArrayAdapter<LiveStream> mAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Required argument: its id is compared in the fetch callback.
        final LiveStream nowPlaying = getArguments().getParcelable("now_playing_live_stream");
        final LiveStreamsListener listener = (LiveStreamsListener) getActivity();
        final ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        // The clicked position indexes the adapter directly, because the list has no header views.
        list.setOnItemClickListener((parent, view, position, id) -> listener.onLiveStreamSelected(mAdapter.getItem(position)));
        list.setOnTouchListener((view, event) -> {
            // ACTION_DOWN starts a touch. Both UP and CANCEL end it, so a gesture cancelled by a
            // parent still reports its end.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            {
                listener.onTouchStarted();
            }
            else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
            {
                listener.onTouchEnded();
            }
            // Returning false leaves the event to the ListView, so scrolling and item clicks keep
            // working.
            return false;
        });

        ApiTask.get(LinkRepository.getInstance().getLink(RelEnum.LIVE_STREAMS), new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                // The response must be a JSON array. ApiModel.list turns each element into a
                // LiveStream.
                for (final LiveStream liveStream : ApiModel.list((JSONArray) json, LiveStream::new))
                {
                    // Streams are matched by id with equals, so only the now-playing one is
                    // dropped. For example, ids a, b and c with b now playing leave a and c.
                    if (!liveStream.getId().equals(nowPlaying.getId()))
                    {
                        mAdapter.add(liveStream);
                    }
                }
            }

            @Override
            public void onError(final Exception e)
            {
                Logger.exception(TAG, "The live streams could not be loaded", e);
            }
        });
        // The list is returned before the fetch ends, and rows appear as the adapter is filled.
        return list;
    }
}
