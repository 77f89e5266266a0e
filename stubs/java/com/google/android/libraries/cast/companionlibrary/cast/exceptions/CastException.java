/*
 * Part of the REPLACEMENT for the Cast Companion Library, which is not served (README): thrown
 * when a cast command that could not be carried out.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception
{
    public CastException(final String message)
    {
        super(message);
    }
}
