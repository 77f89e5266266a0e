/*
 * Handles the splash ad's answer: it goes on to the next screen right away if startup has already
 * finished.
 */
package app.shared.core.activities;

import android.os.CountDownTimer;

import app.shared.core.data.managers.AdvertisingManager;
import app.shared.core.helpers.StartupManager;

import com.veltavo.discoverygo.activities.SplashActivity;

/** When the splash ad has answered and startup has finished, stops the timer and goes on. */
public class SplashAdCallback implements AdvertisingManager.AdCallback
{
    public final SplashActivity mActivity;
    public final CountDownTimer mTimer;

    public SplashAdCallback(final SplashActivity activity, final CountDownTimer timer)
    {
        mActivity = activity;
        mTimer = timer;
    }

    @Override
    public void onAdFinished()
    {
        // If startup is still running, nothing happens here; SplashTimer's next tick sees both
        // conditions met and goes on.
        if (StartupManager.getInstance().isFinished())
        {
            // The timer is cancelled first so that its tick or onFinish cannot start the next
            // screen a second time.
            mTimer.cancel();
            SplashActivity.startNextScreen(mActivity);
        }
    }
}
