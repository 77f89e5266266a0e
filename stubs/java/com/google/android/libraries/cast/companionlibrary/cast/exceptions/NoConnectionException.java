/*
 * Part of the REPLACEMENT for the Cast Companion Library, which is not served (README): thrown
 * when no cast session is connected.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class NoConnectionException extends Exception
{
    public NoConnectionException(final String message)
    {
        super(message);
    }
}
