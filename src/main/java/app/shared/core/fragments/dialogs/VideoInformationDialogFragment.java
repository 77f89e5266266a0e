/*
 * Builds an alert dialog from a Video parcel in its arguments, with a single OK button that only
 * dismisses it. Its open and close calls go to the host activity, which must implement
 * VideoInformationDialogListener.
 */
package app.shared.core.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.shared.core.listeners.vod.VideoInformationDialogListener;

import com.veltavo.discoverygo.models.api.Video;

/** The title and description of the video of argument "video"; its host is told it opens and closes. */
public class VideoInformationDialogFragment extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // The "video" argument must be set. The open notice is sent each time the dialog is
        // created, so a re-created dialog sends it again.
        final Video video = getArguments().getParcelable("video");
        ((VideoInformationDialogListener) getActivity()).onVideoInformationDialogOpened();
        return new AlertDialog.Builder(requireContext())
                .setTitle(video.getTitle())
                .setMessage(video.getDescription())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog)
    {
        // The closed notice follows the base dismissal, so it fires for every way of closing: OK,
        // back, or a tap outside.
        super.onDismiss(dialog);
        ((VideoInformationDialogListener) getActivity()).onVideoInformationDialogClosed();
    }
}
