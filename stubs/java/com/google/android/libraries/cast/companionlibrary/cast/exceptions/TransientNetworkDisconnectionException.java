/*
 * Part of the REPLACEMENT for the Cast Companion Library, which is not served (README): thrown
 * when the cast session's connection was lost for a while.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception
{
    public TransientNetworkDisconnectionException(final String message)
    {
        super(message);
    }
}
