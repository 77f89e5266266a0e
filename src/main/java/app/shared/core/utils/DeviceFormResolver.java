/*
 * Classes the device as Tablet or Phone by its smallest screen width in dp.
 */
package app.shared.core.utils;

import android.content.Context;

import app.shared.core.enums.DeviceForm;

public final class DeviceFormResolver
{
    /** Screens whose smallest width is at least this many dp are tablets. */
    public static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private DeviceFormResolver()
    {
    }

    public static DeviceForm resolve(final Context context)
    {
        // A smallest width of 600 gives Tablet and 599 gives Phone; this width does not change
        // with rotation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP
                ? DeviceForm.Tablet : DeviceForm.Phone;
    }
}
