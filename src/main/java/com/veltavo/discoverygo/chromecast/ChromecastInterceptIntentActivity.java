/*
 * Has no layout of its own: on creation it starts the home screen and finishes at once, so it
 * never stays in the back stack.
 */
package com.veltavo.discoverygo.chromecast;

import android.app.Activity;
import android.os.Bundle;

import app.shared.core.navigation.intents.NavigationIntents;

/** The cast notification's target: brings the user back into the program. */
public class ChromecastInterceptIntentActivity extends Activity
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(NavigationIntents.createHomeIntent(this));
        finish();
    }
}
