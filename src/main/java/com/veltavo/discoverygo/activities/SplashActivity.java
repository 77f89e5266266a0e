/*
 * Runs the splash screen: on creation it initializes the startup manager and, when a stored
 * expiration time has passed, tracks it, requests startup again and clears that time. Each resume
 * with a network connection goes through onRetry, which starts a SplashTimer and an ad load whose
 * callbacks get this activity and can reach it through the static accessors. launchNextScreen
 * picks a deep-link, welcome, home or roadblock screen and starts it in a cleared task, while
 * onPause and onDestroy hide the progress bar and reset the ad manager.
 */
package com.veltavo.discoverygo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;

import app.shared.core.activities.BaseWebActivity;
import app.shared.core.activities.SplashAdCallback;
import app.shared.core.activities.SplashStartCallback;
import app.shared.core.activities.SplashTimer;
import app.shared.core.data.managers.AdvertisingManager;
import app.shared.core.helpers.PreferenceHelper;
import app.shared.core.helpers.StartupManager;
import app.shared.core.helpers.analytics.Analytics;
import app.shared.core.navigation.intents.NavigationIntents;
import app.shared.core.utils.DeviceFormResolver;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockPhoneActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockTabletActivity;
import com.oprah.owntve.R;

import java.util.Calendar;

public class SplashActivity extends BaseWebActivity
{
    public String TAG = Logger.makeTag(SplashActivity.class);

    public ProgressBar mProgressBar;
    public CountDownTimer mSplashTimer;

    // Accessors used by the splash callbacks
    public static String getTag(SplashActivity activity)
    {
        return activity.TAG;
    }

    public static void startNextScreen(SplashActivity activity)
    {
        activity.launchNextScreen();
    }

    public static void dismissProgressBar(SplashActivity activity)
    {
        activity.hideProgressBar();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger.info(TAG, "Splash onCreate");

        StartupManager.getInstance().initialize(this);
        setContentView(R.layout.activity_splash);

        // The preference holds a time in epoch milliseconds as text, with null or "" meaning none
        // set; Long.parseLong throws on any other non-numeric text.
        final String timeout = PreferenceHelper.getExpirationTime(this);
        if (timeout != null && !timeout.equals(""))
        {
            final Calendar preferenceTime = Calendar.getInstance();
            preferenceTime.setTimeInMillis(Long.parseLong(timeout));

            // Once that time has passed, the time is reset to "" after the startup request, so
            // this block runs once per stored expiration.
            if (Calendar.getInstance().after(preferenceTime))
            {
                Analytics.track(Analytics.Event.create(this, getString(R.string.analytics_t_mso_410)));
                StartupManager.getInstance().requestStartup(SplashActivity.this, new SplashStartCallback(this));
                PreferenceHelper.setExpirationTime(this, "");
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        if (!validateBundles())
        {
            Logger.error(TAG, "onPostCreate.validateBundles = false");
            return;
        }

        // Looked up here, before onResume calls onRetry, so the first retry can already show the
        // bar.
        mProgressBar = findViewById(R.id.custom_progressbar);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Logger.debug(TAG, "onResume");

        // Each resume with a connection restarts the timer and the ad load. onPause cancels the
        // timer and resets the ad manager so neither carries over.
        if (checkNetworkConnection(this))
        {
            onRetry();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        hideProgressBar();

        if (mSplashTimer != null)
        {
            mSplashTimer.cancel();
        }
        AdvertisingManager.getInstance().reset();
    }

    @Override
    public void onDestroy()
    {
        hideProgressBar();
        mProgressBar = null;

        AdvertisingManager.getInstance().reset();

        super.onDestroy();
    }

    @Override
    public void onRetry()
    {
        showContentView();

        // Each retry makes a new timer for the field; the previous one was cancelled in onPause,
        // and this same instance goes to the ad callback below so both work on one timer.
        mSplashTimer = new SplashTimer(SplashActivity.this, 90000L, 5000L);
        mSplashTimer.start();

        // Null after onDestroy, and before onPostCreate has looked it up.
        if (mProgressBar != null)
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        AdvertisingManager.getInstance().load(SplashActivity.this, new SplashAdCallback(SplashActivity.this, mSplashTimer));
    }

    @Override
    public boolean validateBundles()
    {
        return true;
    }

    @Override
    public boolean isChromecastIconAvailable()
    {
        return false;
    }

    @Override
    public boolean isChromecastMenuItemEnabled()
    {
        return false;
    }

    public final void launchNextScreen()
    {
        Analytics.trackLaunch(this);

        final Uri deeplinkUri;

        // The launching intent's data URI, when present, is treated as a deep link.
        if (getIntent() != null)
        {
            deeplinkUri = getIntent().getData();
        }
        else
        {
            deeplinkUri = null;
        }

        Intent nextActivityIntent = null;

        if (deeplinkUri != null)
        {
            final Bundle bundleArguments = new Bundle();
            bundleArguments.putParcelable("deeplink_uri", deeplinkUri);
            nextActivityIntent = new Intent(this, DeeplinkActivity.class);
            nextActivityIntent.putExtras(bundleArguments);
        }
        else if (PreferenceHelper.shouldShowWelcome(this))
        {
            nextActivityIntent = new Intent(this, WelcomeActivity.class);
        }
        else
        {
            nextActivityIntent = NavigationIntents.createHomeIntent(this);
        }

        // A roadblock screen overrides the welcome or home choice only without a deep link and
        // only when both application flags are on; a deep link always leads to DeeplinkActivity.
        if (deeplinkUri == null
                && DiscoveryApplication.mInstance.isRoadBlockEnabled()
                && DiscoveryApplication.mInstance.isSplashPageEnabled())
        {
            switch (DeviceFormResolver.resolve(this))
            {
                case Phone:
                    nextActivityIntent = new Intent(this, RoadBlockPhoneActivity.class);
                    break;

                case Tablet:
                    nextActivityIntent = new Intent(this, RoadBlockTabletActivity.class);
                    break;

                default:
                    nextActivityIntent = null;
                    break;
            }
        }

        // NEW_TASK together with CLEAR_TASK starts the next screen in a fresh task, removing the
        // splash from the back stack so back never returns to it.
        nextActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        DiscoveryApplication.mInstance.initializeChromecast();

        hideProgressBar();

        // Passes 0 for both animation arguments, where other screens pass slide animations.
        startActivity(nextActivityIntent, 0, 0);
        Logger.info(TAG, "start new Activity from splash");
    }

    public final void hideProgressBar()
    {
        if (mProgressBar != null)
        {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
