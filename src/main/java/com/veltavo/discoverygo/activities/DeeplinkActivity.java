package com.veltavo.discoverygo.activities;

import android.net.Uri;
import android.os.Bundle;

import app.shared.core.activities.BaseDiscoveryActivity;
import app.shared.core.navigation.intents.NavigationIntents;
import app.shared.core.utils.Logger;

/** Opens what a deep link names; a link to nothing that this build shows opens home. */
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

        startActivity(NavigationIntents.createHomeIntent(this));
        finish();
    }
}
