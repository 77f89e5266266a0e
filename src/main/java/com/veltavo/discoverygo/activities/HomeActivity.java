/*
 * Lists the shows, then the live streams when the liveStreams flag is on, in one adapter of
 * ApiModel items. A pick opens a live player for a stream, and the show page for anything else.
 * onRetry drives loading. With no SHOWS link yet, it asks StartupManager for the startup
 * configuration and calls itself again. Otherwise it fetches the shows, then the live streams
 * after them, and only then shows the content.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.shared.core.activities.BaseWebActivity;
import app.shared.core.data.managers.LinkRepository;
import app.shared.core.enums.ErrorType;
import app.shared.core.helpers.StartupManager;
import app.shared.core.tasks.api.ApiTask;
import app.shared.core.utils.Logger;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.models.api.ApiModel;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.views.videoplayer.LiveVideoPlayerViewModel;

import org.json.JSONArray;

import java.util.function.Consumer;

/** Home: the shows, then the live streams when they are enabled. */
public class HomeActivity extends BaseWebActivity
{
    public String TAG = Logger.makeTag(HomeActivity.class);

    public ArrayAdapter<ApiModel> mAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar(getToolbar());

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        final ListView list = findViewById(R.id.list_home);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Every item is a Show or a LiveStream, so anything that is not a LiveStream is cast
            // to Show.
            final ApiModel item = mAdapter.getItem(position);
            if (item instanceof LiveStream)
            {
                gotoVideoPlayerPage(new LiveVideoPlayerViewModel((LiveStream) item, false));
            }
            else
            {
                gotoShowPage((Show) item);
            }
        });
        // The first load takes the same path as a retry.
        onRetry();
    }

    @Override
    public void onRetry()
    {
        showLoaderView();
        final String showsHref = LinkRepository.getInstance().getLink(RelEnum.SHOWS);
        if (showsHref == null)
        {
            // the startup configuration is not loaded: load it, then the shows
            StartupManager.getInstance().requestStartup(this, success -> {
                // Checks the link itself rather than success. onRetry is called again only when
                // the link is present, which stops the recursion.
                if (LinkRepository.getInstance().getLink(RelEnum.SHOWS) != null)
                {
                    onRetry();
                }
                else
                {
                    showAndTrackErrorView(ErrorType.SHOWS_ERROR, getString(R.string.error_content_unavailable));
                }
            });
            return;
        }
        load(showsHref, shows -> {
            // Cleared before adding, so a retry doesn't list the shows twice.
            mAdapter.clear();
            mAdapter.addAll(ApiModel.list(shows, Show::new));
            if (DiscoveryApplication.mInstance.isLiveStreamsEnabled())
            {
                // Nested so the streams always follow the shows and the content appears only once
                // both are in. If this fetch fails, the error view shows even though the shows
                // loaded.
                load(LinkRepository.getInstance().getLink(RelEnum.LIVE_STREAMS), liveStreams -> {
                    mAdapter.addAll(ApiModel.list(liveStreams, LiveStream::new));
                    showContentView();
                });
            }
            else
            {
                showContentView();
            }
        });
    }

    private void load(final String href, final Consumer<JSONArray> onLoaded)
    {
        ApiTask.get(href, new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                onLoaded.accept((JSONArray) json);
            }

            @Override
            public void onError(final Exception e)
            {
                // Both fetches share this error path and SHOWS_ERROR, with the exception's message
                // passed along.
                showAndTrackErrorView(ErrorType.SHOWS_ERROR, getString(R.string.error_content_unavailable), e.getMessage());
            }
        });
    }
}
