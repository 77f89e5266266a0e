/*
 * Builds an ACTION_VIEW intent for a URL string, which the system hands to an app that can view
 * it. The caller starts the intent.
 */
package app.shared.core.navigation.intents;

import android.content.Intent;
import android.net.Uri;

public final class IntentHelper
{
    private IntentHelper()
    {
    }

    /** Opens a web address in the app that views it. */
    public static Intent createViewIntent(final String url)
    {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
