/*
 * A process-wide holder that requests the splash ad and records whether the current request has
 * been answered. load starts a request, hasAnswered reports its state, and reset discards it so
 * that a late answer has no effect.
 */
package app.shared.core.data.managers;

import android.app.Activity;

import stubs.ads.AdService;

/** Loads the splash ad and tells whether the ad service has answered. */
public final class AdvertisingManager
{
    public interface AdCallback
    {
        void onAdFinished();
    }

    private static final AdvertisingManager sInstance = new AdvertisingManager();

    /**
     * Identifies the current load; the answer handler compares against it.
     */
    private AdCallback mCallback;
    private boolean mAnswered;

    public static AdvertisingManager getInstance()
    {
        return sInstance;
    }

    /**
     * Starting a new load replaces the previous callback and clears the answered flag, so an
     * earlier request's answer is ignored.
     */
    public void load(final Activity activity, final AdCallback callback)
    {
        mCallback = callback;
        mAnswered = false;
        AdService.requestSplashAd(() -> {
            // an answer to a load that was reset or replaced is dropped
            if (mCallback == callback)
            {
                mAnswered = true;
                callback.onAdFinished();
            }
        });
    }

    public boolean hasAnswered()
    {
        return mAnswered;
    }

    /**
     * After reset, hasAnswered is false and the answer of any request still pending is dropped.
     */
    public void reset()
    {
        mCallback = null;
        mAnswered = false;
    }
}
