/*
 * Reads and writes the program's settings in one private SharedPreferences file named settings:
 * the content API's root URL, an expiration time string and whether to show the welcome screen.
 * Each getter falls back to a default when its key was never written.
 */
package app.shared.core.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.oprah.owntve.R;

/** The program's settings and state kept on the device. */
public final class PreferenceHelper
{
    public static final String PREFERENCES = "settings";
    /** The content API's root URL; its default is the string resource api_root_url. */
    public static final String KEY_API_ROOT_URL = "api_root_url";
    public static final String KEY_EXPIRATION_TIME = "expiration_time";
    public static final String KEY_SHOW_WELCOME = "show_welcome";

    private PreferenceHelper()
    {
    }

    public static SharedPreferences get(final Context context)
    {
        // The other managers of the program also go through this, so they all share the one
        // settings file.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getApiRootUrl(final Context context)
    {
        return get(context).getString(KEY_API_ROOT_URL, context.getString(R.string.api_root_url));
    }

    public static String getExpirationTime(final Context context)
    {
        // An empty string means no expiration time was ever stored.
        return get(context).getString(KEY_EXPIRATION_TIME, "");
    }

    public static void setExpirationTime(final Context context, final String time)
    {
        get(context).edit().putString(KEY_EXPIRATION_TIME, time).apply();
    }

    public static boolean shouldShowWelcome(final Context context)
    {
        // Defaults to true, so a fresh install shows the welcome until setShouldShowWelcome stores
        // false.
        return get(context).getBoolean(KEY_SHOW_WELCOME, true);
    }

    public static void setShouldShowWelcome(final Context context, final boolean show)
    {
        get(context).edit().putBoolean(KEY_SHOW_WELCOME, show).apply();
    }
}
