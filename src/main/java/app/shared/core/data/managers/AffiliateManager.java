/*
 * Stores the signed-in TV provider as JSON text, with its token, in the app's shared preferences.
 * BaseDiscoveryActivity.setLogo reads the provider back to show its logo.
 */
package app.shared.core.data.managers;

import android.content.Context;

import app.shared.core.helpers.PreferenceHelper;

import com.veltavo.discoverygo.models.api.Affiliate;

import org.json.JSONException;
import org.json.JSONObject;

/** The TV provider that the viewer signed in with, and its access token, kept on the device. */
public final class AffiliateManager
{
    public static final String KEY_SIGNED_IN_AFFILIATE = "signed_in_affiliate";
    public static final String KEY_SIGNED_IN_TOKEN = "signed_in_token";
    private static final AffiliateManager sInstance = new AffiliateManager();

    public static AffiliateManager getInstance()
    {
        return sInstance;
    }

    /** The signed-in provider, or null when the viewer has not signed in. */
    public Affiliate getSignedInAffiliate(final Context context)
    {
        // The provider is parsed again from the stored JSON text on every call.
        final String stored = PreferenceHelper.get(context).getString(KEY_SIGNED_IN_AFFILIATE, null);
        try
        {
            return stored == null ? null : new Affiliate(new JSONObject(stored));
        }
        catch (JSONException e)
        {
            // Stored text that no longer parses is treated the same as not signed in.
            return null;
        }
    }

    public void setSignedInAffiliate(final Context context, final Affiliate affiliate, final String token)
    {
        // Both keys are written in one edit, so the provider and its token are saved together;
        // affiliate must not be null.
        PreferenceHelper.get(context).edit().putString(KEY_SIGNED_IN_AFFILIATE, affiliate.mJson.toString()).putString(KEY_SIGNED_IN_TOKEN, token).apply();
    }
}
