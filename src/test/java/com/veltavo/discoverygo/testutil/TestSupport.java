/*
 * Test helpers built around runUntil, which drives Robolectric's main looper in 250 ms steps until
 * a condition holds. The other helpers build on it: starting the local content API server, running
 * the program's startup, fetching documents through ApiTask, publishing a cast route and
 * connecting a session, waiting for the next started screen, and checking playback. Callbacks
 * posted to the main thread run only inside these loops. The waiting helpers assert, or return
 * false or null, after 400 steps, which is 100 s of looper time.
 */
package com.veltavo.discoverygo.testutil;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import app.core.base.data.CastPreferences;
import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.helpers.PreferenceHelper;
import app.shared.core.helpers.StartupManager;
import app.shared.core.tasks.api.ApiTask;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.contentapi.ContentApiServer;

/** What the tests share: the content API stand-in with the sample catalog, and the main looper. */
public final class TestSupport
{
    /**
     * A relative path: ContentApiServer reads it with Files.readAllBytes, so tests must run from a
     * working directory where stubs/catalog is found by this path.
     */
    public static final String SAMPLE_CATALOG = "stubs/catalog/sample.json";

    private TestSupport()
    {
    }

    /**
     * Starts the stand-in with the sample catalog and points the API root setting at it. The device
     * is not here: Robolectric's media player plays any stream for an hour.
     */
    public static ContentApiServer startApi() throws Exception
    {
        // Port 0 lets the system choose a free port; getBaseUrl then reports the one actually
        // bound.
        final ContentApiServer server = new ContentApiServer(SAMPLE_CATALOG, 0);
        pointApiAt(server.getBaseUrl());
        // Every data source, whatever its URL, gets a 3600000 ms duration and a 0 ms preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        return server;
    }

    /** Loads the startup configuration from the stand-in, as the splash does. */
    public static void startup()
    {
        StartupManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        // initialize only starts the work; the loading finishes on the main looper, which runUntil
        // drives.
        assertTrue(runUntil(StartupManager.getInstance()::isFinished));
    }

    /** A document of the stand-in, read as the program reads it. */
    public static JSONObject fetch(final ContentApiServer server, final String path)
    {
        // A one-element array, because the anonymous callback cannot assign a local variable. It
        // holds either the parsed JSON or the exception.
        final Object[] result = new Object[1];
        ApiTask.get(server.getBaseUrl() + path, new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                result[0] = json;
            }

            @Override
            public void onError(final Exception e)
            {
                // Storing the exception also ends the wait; the cast to JSONObject below then
                // throws ClassCastException, which fails the calling test.
                result[0] = e;
            }
        });
        assertTrue(runUntil(() -> result[0] != null));
        return (JSONObject) result[0];
    }

    /** A device on the network runs the receiver, and its application has connected. */
    public static void connectToReceiver(final DiscoveryCastManager castManager)
    {
        final Context context = RuntimeEnvironment.getApplication();
        final IntentFilter castFilter = new IntentFilter();
        // The category is built the same way VideoCastManager builds its selector, from a cast
        // application id; the route matches only if the manager was initialized with that same id.
        castFilter.addCategory(CastMediaControlIntent.categoryForCast(CastPreferences.getCastApplicationId(context)));
        // An empty subclass, because MediaRouteProvider is abstract; it does nothing but publish
        // the one route descriptor below.
        final MediaRouteProvider provider = new MediaRouteProvider(context)
        {
        };
        provider.setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder("tv", "Living Room TV").addControlFilter(castFilter).build())
                .build());
        MediaRouter.getInstance(context).addProvider(provider);
        // The router passes the provider's route on through the main looper, so availability only
        // turns true after the looper has run.
        assertTrue(runUntil(castManager::isAnyRouteAvailable));
        // The session is connected directly rather than by selecting the route; VideoCastManager
        // ignores all four arguments and only marks itself connected.
        castManager.onApplicationConnected(null, "Ready", "session-1", true);
        assertTrue(castManager.isCasting());
    }

    public static void pointApiAt(final String url)
    {
        PreferenceHelper.get(RuntimeEnvironment.getApplication()).edit().putString(PreferenceHelper.KEY_API_ROOT_URL, url).commit();
    }

    /** Runs the main looper, its clock moving on, until the condition holds; false after 100 s. */
    public static boolean runUntil(final BooleanSupplier condition)
    {
        // 400 steps of 250 ms make the 100 s of looper time; the real time spent is far shorter.
        for (int i = 0; i < 400; i++)
        {
            if (condition.getAsBoolean())
            {
                return true;
            }
            // Under Robolectric's paused looper this moves SystemClock forward and runs the tasks
            // that fall due. That clock is what VideoCastManager's playing position is computed
            // from.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try
            {
                // The short real sleep gives other threads, such as the HTTP server and request
                // workers, time to deliver their results.
                Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is restored and the loop keeps polling.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The next screen that the program starts, or null when it starts none within 100 s. */
    public static Intent nextStartedActivity()
    {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so the lambda keeps the
        // one it got instead of asking a second time.
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Whether the player plays that media within 100 s. */
    public static boolean plays(final BaseVideoPlayerActivity<?> player, final String url)
    {
        // If playback never starts, && short-circuits and the data source is never read. Otherwise
        // the source is compared once, right after playback is first seen.
        return runUntil(() -> player.mVideoPlayerFragment.mMediaPlayer != null && player.mVideoPlayerFragment.mMediaPlayer.isPlaying())
                && DataSource.toDataSource(url).equals(shadowOf(player.mVideoPlayerFragment.mMediaPlayer).getDataSource());
    }

    /** Creates, starts and resumes the screen that an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(final Intent intent) throws ClassNotFoundException
    {
        // The class comes from the intent's component name, and the unchecked cast relies on the
        // caller's T matching it. setup() runs create, start, postCreate and resume, and then
        // makes the screen visible.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
