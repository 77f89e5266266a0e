/*
 * STAND-IN for the ad service, which is not rebuilt here: every ad request is answered "no ad", on
 * the main thread, as the service's answer would arrive.
 */
package stubs.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdService
{
    public interface Listener
    {
        void onNoAd();
    }

    private AdService()
    {
    }

    public static void requestSplashAd(final Listener listener)
    {
        new Handler(Looper.getMainLooper()).post(listener::onNoAd);
    }
}
