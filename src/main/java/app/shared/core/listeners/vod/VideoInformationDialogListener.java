/*
 * Lets the video information dialog tell its host each time it opens or closes.
 */
package app.shared.core.listeners.vod;

/** The host of the video information dialog, told when it opens and closes. */
public interface VideoInformationDialogListener
{
    void onVideoInformationDialogOpened();

    void onVideoInformationDialogClosed();
}
