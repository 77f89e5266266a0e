/*
 * Callback for a startup that the splash screen requested again; it logs the outcome, and on
 * failure it removes the progress bar.
 */
package app.shared.core.activities;

import app.shared.core.helpers.StartupManager;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.activities.SplashActivity;

/** Told when the startup that the splash requested again has come back. */
public class SplashStartCallback implements StartupManager.StartupCallback
{
    public final SplashActivity mActivity;

    public SplashStartCallback(final SplashActivity activity)
    {
        mActivity = activity;
    }

    @Override
    public void onStartupFinished(final boolean success)
    {
        Logger.info(SplashActivity.getTag(mActivity), "Startup requested again: " + (success ? "loaded" : "failed"));
        // On success nothing is done here; SplashTimer and SplashAdCallback notice the finished
        // startup and move on.
        if (!success)
        {
            SplashActivity.dismissProgressBar(mActivity);
        }
    }
}
