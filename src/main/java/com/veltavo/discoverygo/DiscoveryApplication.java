/*
 * Keeps its one instance in a static field set in onCreate, so code without a context can reach
 * it. StartupManager writes the feature flags that answer the isXEnabled checks. Every flag reads
 * false until the flags are loaded, and whenever one is missing.
 */
package com.veltavo.discoverygo;

import android.app.Application;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;

import org.json.JSONObject;

/**
 * The program's Application: one process-wide instance, reachable through {@link #mInstance},
 * holding the feature flags of the startup configuration.
 */
public class DiscoveryApplication extends Application
{
    public static DiscoveryApplication mInstance;

    /** The startup configuration's feature flags; null until it is loaded. */
    public JSONObject mFeatureFlags;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set here, so mInstance is null until the application has been created.
        mInstance = this;
    }

    public boolean isRoadBlockEnabled()
    {
        return isEnabled("roadBlock");
    }

    public boolean isSplashPageEnabled()
    {
        return isEnabled("splashPage");
    }

    public boolean isLiveStreamsEnabled()
    {
        return isEnabled("liveStreams");
    }

    private boolean isEnabled(final String flag)
    {
        // optBoolean gives false for an absent or non-boolean flag, so null flags and missing keys
        // both mean off.
        return mFeatureFlags != null && mFeatureFlags.optBoolean(flag);
    }

    /** The road block web page's title. */
    public String getRoadBlockTitle()
    {
        return getString(R.string.roadblock_title);
    }

    public void initializeChromecast()
    {
        DiscoveryCastManager.initialize(this);
    }
}
