package com.veltavo.discoverygo.models.views.videoplayer;

import android.os.Parcelable;

import app.shared.core.enums.DeviceForm;

/** What a player screen is started with: what it plays, and which player plays it. */
public interface IVideoPlayerViewModel extends Parcelable
{
    /** The player screen for this kind of model on that device form. */
    Class<?> getPlayerClass(DeviceForm deviceForm);

    /** Whether the screen that opens the player finishes once it has started it. */
    boolean isFinishAfterStart();
}
