/*
 * Fetches the content API's root document through ApiTask from the URL in PreferenceHelper and
 * spreads it over the link repository, the application's feature flags and the auth manager.
 * initialize starts this at launch with no callback, and requestStartup repeats it and reports
 * back. Both paths run through load and then apply, which share mContext and mFinished on the
 * single instance. ApiTask answers on the main thread, so apply always runs there.
 */
package app.shared.core.helpers;

import android.app.Activity;
import android.content.Context;

import app.core.base.data.AuthManager;
import app.shared.core.data.managers.AffiliateManager;
import app.shared.core.data.managers.LinkRepository;
import app.shared.core.tasks.api.ApiTask;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.DiscoveryApplication;

import org.json.JSONObject;

/**
 * Loads the startup configuration, the content API's root: its links go to the LinkRepository, its
 * feature flags to the DiscoveryApplication and its anonymous access token to the AuthManager, unless
 * a sign-in has kept one.
 */
public final class StartupManager
{
    public interface StartupCallback
    {
        void onStartupFinished(boolean success);
    }

    public static final String TAG = Logger.makeTag(StartupManager.class);
    /**
     * Created together with the class, so getInstance never returns null.
     */
    private static final StartupManager sInstance = new StartupManager();

    private Context mContext;
    private boolean mFinished;

    public static StartupManager getInstance()
    {
        return sInstance;
    }

    /** Starts loading the startup configuration of this launch. */
    public void initialize(final Context context)
    {
        // Keeps the application context, so the singleton holds no activity beyond its life.
        mContext = context.getApplicationContext();
        load(null);
    }

    /** Loads the startup configuration again and tells the callback, on the main thread. */
    public void requestStartup(final Activity activity, final StartupCallback callback)
    {
        mContext = activity.getApplicationContext();
        load(callback);
    }

    /** Whether the last load has come back, loaded or failed. */
    public boolean isFinished()
    {
        return mFinished;
    }

    private void load(final StartupCallback callback)
    {
        // Cleared so isFinished reports false while this load is in flight, even when an earlier
        // load had finished.
        mFinished = false;
        final String url = PreferenceHelper.getApiRootUrl(mContext);
        Logger.info(TAG, "Loading startup from " + url);
        ApiTask.get(url, new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                apply((JSONObject) json, callback);
            }

            @Override
            public void onError(final Exception e)
            {
                Logger.exception(TAG, "Startup failed", e);
                // A failed load still runs apply, with null, which clears the links and flags and
                // reports failure.
                apply(null, callback);
            }
        });
    }

    private void apply(final JSONObject root, final StartupCallback callback)
    {
        // Null clears whatever an earlier load set, so after a failure callers such as
        // HomeActivity find no links.
        LinkRepository.getInstance().setLinks(root == null ? null : root.optJSONObject("links"));
        DiscoveryApplication.mInstance.mFeatureFlags = root == null ? null : root.optJSONObject("flags");
        if (root != null)
        {
            // the anonymous access token, while no sign-in has kept one
            AuthManager.getInstance().setToken(new AuthManager.Token(PreferenceHelper.get(mContext)
                    .getString(AffiliateManager.KEY_SIGNED_IN_TOKEN, root.optJSONObject("token").optString("accessToken"))));
        }
        // Set before the callback, so a callback that asks isFinished sees true.
        mFinished = true;
        if (callback != null)
        {
            // success is true only when a root document came back.
            callback.onStartupFinished(root != null);
        }
    }
}
