package app.shared.core.navigation.intents;

import android.content.Context;
import android.content.Intent;

import com.veltavo.discoverygo.activities.HomeActivity;

public final class NavigationIntents
{
    private NavigationIntents()
    {
    }

    public static Intent createHomeIntent(final Context context)
    {
        return new Intent(context, HomeActivity.class);
    }
}
