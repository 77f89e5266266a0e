/*
 * Shows the welcome layout; its continue button clears the welcome flag in preferences, starts
 * home and finishes this screen, so Back does not return to it.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;

import app.shared.core.activities.BaseDiscoveryActivity;
import app.shared.core.helpers.PreferenceHelper;
import app.shared.core.navigation.intents.NavigationIntents;

import com.oprah.owntve.R;

/** Shown once: the welcome text, and a control that marks it seen and goes home. */
public class WelcomeActivity extends BaseDiscoveryActivity
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.btn_welcome_continue).setOnClickListener(v -> {
            // The flag is saved before home starts, so it is already off if the next screen reads
            // it.
            PreferenceHelper.setShouldShowWelcome(this, false);
            startActivity(NavigationIntents.createHomeIntent(this));
            finish();
        });
    }
}
