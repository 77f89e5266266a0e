package com.veltavo.discoverygo;

import android.app.Application;

/**
 * The program's Application: one process-wide instance, reachable through {@link #mInstance}.
 */
public class DiscoveryApplication extends Application
{
    public static DiscoveryApplication mInstance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mInstance = this;
    }
}
