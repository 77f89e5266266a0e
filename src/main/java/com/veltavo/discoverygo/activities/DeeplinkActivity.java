/*
 * Reads the deep link URI from its intent, routes it by host and last path segment, starts the
 * matching screen and finishes itself. A show opens at once. A video is first fetched through the
 * VIDEO_WITH_ID link template, so its details screen gets a full Video. Home is the fallback for a
 * failed fetch and for any other link.
 */
package com.veltavo.discoverygo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.shared.core.activities.BaseDiscoveryActivity;
import app.shared.core.data.managers.LinkRepository;
import app.shared.core.navigation.intents.NavigationIntents;
import app.shared.core.tasks.api.ApiTask;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import org.json.JSONObject;

/**
 * Opens what a deep link names: owntve://shows/ID the show page, owntve://videos/ID the video's
 * details; any other link opens home.
 */
public class DeeplinkActivity extends BaseDiscoveryActivity
{
    public static final String BUNDLE_DEEPLINK_URI = "deeplink_uri";

    public String TAG = Logger.makeTag(DeeplinkActivity.class);

    public Uri mDeeplinkUri;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mDeeplinkUri = getIntent().getParcelableExtra(BUNDLE_DEEPLINK_URI);
        Logger.info(TAG, "Deep link " + mDeeplinkUri);

        final String id = mDeeplinkUri == null ? null : mDeeplinkUri.getLastPathSegment();
        final String kind = id == null ? "" : mDeeplinkUri.getHost();
        // Null until the startup configuration has loaded; a video link then opens home.
        final String videoTemplate = LinkRepository.getInstance().getLink(RelEnum.VIDEO_WITH_ID);
        if ("shows".equals(kind))
        {
            startActivity(new Intent(this, ShowActivity.class).putExtra(ShowActivity.BUNDLE_SHOW_ID, id));
        }
        else if ("videos".equals(kind) && videoTemplate != null)
        {
            // The id replaces {videoId} in the template.
            ApiTask.get(videoTemplate.replace("{videoId}", id), new ApiTask.Callback()
            {
                @Override
                public void onResult(final Object json)
                {
                    startActivity(NavigationIntents.createVideoDetailsIntent(DeeplinkActivity.this, new Video((JSONObject) json)));
                    finish();
                }

                @Override
                public void onError(final Exception e)
                {
                    Logger.exception(TAG, "The video of the deep link could not be loaded", e);
                    startActivity(NavigationIntents.createHomeIntent(DeeplinkActivity.this));
                    finish();
                }
            });
            // Returns before finish so the activity stays until the fetch answers; each callback
            // branch then finishes it.
            return;
        }
        else
        {
            startActivity(NavigationIntents.createHomeIntent(this));
        }
        finish();
    }
}
