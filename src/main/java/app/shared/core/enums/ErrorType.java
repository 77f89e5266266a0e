/*
 * Kinds of error passed to the hosts' tracked error views.
 */
package app.shared.core.enums;

public enum ErrorType
{
    UNKNOWN_APPLICATION_ERROR, SHOWS_ERROR, VIDEO_PLAYER_ERROR
}
