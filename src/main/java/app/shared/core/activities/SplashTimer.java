/*
 * A countdown that moves the splash on as soon as both startup and the ad are done, checking at
 * every tick, and moves on anyway once the time is up.
 */
package app.shared.core.activities;

import android.os.CountDownTimer;

import app.shared.core.data.managers.AdvertisingManager;
import app.shared.core.helpers.StartupManager;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.activities.SplashActivity;

/**
 * The splash's timer: each tick goes on to the next screen once startup has finished and the ad
 * has answered; when it runs out, it goes on regardless.
 */
public class SplashTimer extends CountDownTimer
{
    public final SplashActivity mActivity;

    public SplashTimer(final SplashActivity activity, final long millisInFuture, final long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
    }

    @Override
    public void onTick(final long millisUntilFinished)
    {
        // Example: with 5000 ms and an interval of 500 ms, the two flags are checked about every
        // 500 ms; if they never both hold, onFinish goes on at 5000 ms.
        if (StartupManager.getInstance().isFinished() && AdvertisingManager.getInstance().hasAnswered())
        {
            // Cancelling first stops onFinish from firing later and opening the next screen twice.
            cancel();
            SplashActivity.startNextScreen(mActivity);
        }
    }

    @Override
    public void onFinish()
    {
        Logger.info(SplashActivity.getTag(mActivity), "Splash timer ran out");
        SplashActivity.startNextScreen(mActivity);
    }
}
