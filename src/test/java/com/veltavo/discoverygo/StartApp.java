/*
 * Walks the program screen by screen. It starts the launcher intent, then keeps launching whatever
 * each screen started until one starts nothing, printing each screen's class name with its visible
 * text. The API server is stopped once the walk ends.
 */
package com.veltavo.discoverygo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.shared.core.helpers.PreferenceHelper;

import com.veltavo.discoverygo.testutil.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.contentapi.ContentApiServer;

/**
 * The README's start command (not part of the test suite): runs the program under Robolectric as
 * its host against the content API stand-in with the sample catalog, as a returning user (the
 * welcome already seen), and prints each screen it reaches with the text it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void run() throws Exception
    {
        final ContentApiServer server = TestSupport.startApi();
        PreferenceHelper.setShouldShowWelcome(RuntimeEnvironment.getApplication(), false);
        Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (next != null)
        {
            final Activity screen = TestSupport.launch(next);
            // Taken right after launch, so it holds what the screen started during launch; null
            // ends the loop.
            next = TestSupport.nextStartedActivity();
            final StringBuilder text = new StringBuilder();
            describe(screen.getWindow().getDecorView(), text);
            System.out.println("== " + screen.getClass().getSimpleName() + text);
        }
        server.stop();
    }

    private static void describe(final View view, final StringBuilder text)
    {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Checked before ViewGroup, since an AdapterView is one: a list prints each item's
        // toString, such as a model's name, and its child views are not visited.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)
        {
            for (int i = 0; i < ((AdapterView<?>) view).getCount(); i++)
            {
                text.append("\n   - ").append(((AdapterView<?>) view).getItemAtPosition(i));
            }
        }
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            text.append("\n   ").append(((TextView) view).getText());
        }
        else if (view instanceof ViewGroup)
        {
            // Only groups that are neither lists nor text views are walked, child by child in
            // layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
