/*
 * Passes tagged messages straight to android.util.Log at debug, info, verbose and error level.
 * makeTag takes each class's tag from its simple name.
 */
package app.shared.core.utils;

import android.util.Log;

/**
 * The program's log, over android.util.Log.
 */
public final class Logger
{
    private Logger()
    {
    }

    public static String makeTag(final Class<?> cls)
    {
        // ApiTask.class gives the tag "ApiTask".
        return cls.getSimpleName();
    }

    public static void debug(final String tag, final String message)
    {
        Log.d(tag, message);
    }

    public static void info(final String tag, final String message)
    {
        Log.i(tag, message);
    }

    public static void verbose(final String tag, final String message)
    {
        Log.v(tag, message);
    }

    public static void error(final String tag, final String message)
    {
        Log.e(tag, message);
    }

    public static void exception(final String tag, final String message, final Throwable throwable)
    {
        // Passing the throwable makes Log.e print its stack trace as well.
        Log.e(tag, message, throwable);
    }
}
