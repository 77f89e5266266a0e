/*
 * Formats the device's current offset from UTC.
 */
package app.shared.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil
{
    private TimeUtil()
    {
    }

    /** The device's offset from UTC now, such as "-0500". */
    public static String getUtcTimeOffset()
    {
        // The Z pattern gives a sign and four digits; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("Z", Locale.US).format(new Date());
    }
}
