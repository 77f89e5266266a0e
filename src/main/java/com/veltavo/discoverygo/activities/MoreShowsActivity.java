/*
 * Reads a Show from the "show" extra, titles the screen with its name and fetches the shows behind
 * its OTHER_SHOWS link into a list. A pick opens that show's page. The first load and a retry both
 * go through onRetry.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.shared.core.activities.BaseWebActivity;
import app.shared.core.enums.ErrorType;
import app.shared.core.tasks.api.ApiTask;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.models.api.ApiModel;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import org.json.JSONArray;

/** The other shows of the show of extra "show"; a pick opens that show. */
public class MoreShowsActivity extends BaseWebActivity
{
    public Show mShow;
    public ArrayAdapter<Show> mAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reuses the home layout and its list_home list.
        setContentView(R.layout.activity_home);
        setSupportActionBar(getToolbar());
        mShow = getIntent().getParcelableExtra("show");
        setTitle(mShow.getName());

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        final ListView list = findViewById(R.id.list_home);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> gotoShowPage(mAdapter.getItem(position)));
        onRetry();
    }

    @Override
    public void onRetry()
    {
        showLoaderView();
        ApiTask.get(mShow.getLinksHref(RelEnum.OTHER_SHOWS), new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                // Cleared first, so a retry replaces the list instead of adding to it.
                mAdapter.clear();
                mAdapter.addAll(ApiModel.list((JSONArray) json, Show::new));
                showContentView();
            }

            @Override
            public void onError(final Exception e)
            {
                // On failure the loader gives way to the shared shows error view, with the
                // exception's message.
                showAndTrackErrorView(ErrorType.SHOWS_ERROR, getString(R.string.error_content_unavailable), e.getMessage());
            }
        });
    }
}
