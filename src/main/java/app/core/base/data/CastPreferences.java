/*
 * Reads and writes the cast receiver's application id in the app's shared preferences.
 */
package app.core.base.data;

import android.content.Context;

import app.shared.core.helpers.PreferenceHelper;

import com.oprah.owntve.R;

/** The cast receiver's application id; its default is the string resource cast_app_id. */
public final class CastPreferences
{
    public static final String KEY_CAST_APPLICATION_ID = "cast_application_id";

    private CastPreferences()
    {
    }

    /**
     * A stored id takes precedence; the resource value is returned only while nothing has been
     * stored under the key.
     */
    public static String getCastApplicationId(final Context context)
    {
        return PreferenceHelper.get(context).getString(KEY_CAST_APPLICATION_ID, context.getString(R.string.cast_app_id));
    }

    /**
     * apply() writes in the background, but a read made right after this call already sees the new
     * id.
     */
    public static void setCastApplicationId(final Context context, final String applicationId)
    {
        PreferenceHelper.get(context).edit().putString(KEY_CAST_APPLICATION_ID, applicationId).apply();
    }
}
