package app.generated.outline.common;

import app.shared.core.utils.Logger;

public final class Outlines
{
    private Outlines()
    {
    }

    /** Logs a failure: the message, followed by the throwable's own. */
    public static void logFailure(final Throwable throwable, final StringBuilder message, final String tag)
    {
        Logger.exception(tag, message.append(throwable.getMessage()).toString(), throwable);
    }
}
