package com.veltavo.discoverygo.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.shared.core.helpers.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.contentapi.ContentApiServer;

/** What the tests share: the content API stand-in with the sample catalog, and the main looper. */
public final class TestSupport
{
    public static final String SAMPLE_CATALOG = "stubs/catalog/sample.json";

    private TestSupport()
    {
    }

    /** Starts the stand-in with the sample catalog and points the API root setting at it. */
    public static ContentApiServer startApi() throws Exception
    {
        final ContentApiServer server = new ContentApiServer(SAMPLE_CATALOG, 0);
        pointApiAt(server.getBaseUrl());
        return server;
    }

    public static void pointApiAt(final String url)
    {
        PreferenceHelper.get(RuntimeEnvironment.getApplication()).edit().putString(PreferenceHelper.KEY_API_ROOT_URL, url).commit();
    }

    /** Runs the main looper, its clock moving on, until the condition holds; false after 100 s. */
    public static boolean runUntil(final BooleanSupplier condition)
    {
        for (int i = 0; i < 400; i++)
        {
            if (condition.getAsBoolean())
            {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try
            {
                Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The next screen that the program starts, or null when it starts none within 100 s. */
    public static Intent nextStartedActivity()
    {
        final Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the screen that an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(final Intent intent) throws ClassNotFoundException
    {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
