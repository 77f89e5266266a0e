/*
 * Holds what a live player screen needs, and travels to it as a Parcel. The stream and the
 * auto-play flag are written and read in the same order, and getPlayerClass picks the tablet or
 * phone live player. updateModel swaps the stream in place, and setFinishAfterStart separately
 * sets whether the opening screen finishes.
 */
package com.veltavo.discoverygo.models.views.videoplayer;

import android.os.Parcel;

import app.shared.core.enums.DeviceForm;

import com.veltavo.discoverygo.activities.videoplayer.live.LiveVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.live.LiveVideoPlayerTabletActivity;
import com.veltavo.discoverygo.models.api.LiveStream;

/** A live player's model: the live stream, and whether it started without the viewer's pick. */
public class LiveVideoPlayerViewModel implements IVideoPlayerViewModel
{
    public static final Creator<LiveVideoPlayerViewModel> CREATOR = new Creator<LiveVideoPlayerViewModel>()
    {
        @Override
        public LiveVideoPlayerViewModel createFromParcel(final Parcel in)
        {
            // Reads the stream first and then the flag as an int, where 1 means true, matching
            // writeToParcel; ApiModel's CREATOR rebuilds the stream as the class that was written.
            return new LiveVideoPlayerViewModel(in.readParcelable(LiveStream.class.getClassLoader()), in.readInt() == 1);
        }

        @Override
        public LiveVideoPlayerViewModel[] newArray(final int size)
        {
            return new LiveVideoPlayerViewModel[size];
        }
    };

    public LiveStream mLiveStream;
    public boolean mIsAutoPlayed;
    public boolean mFinishAfterStart;

    public LiveVideoPlayerViewModel(final LiveStream liveStream, final boolean isAutoPlayed)
    {
        mLiveStream = liveStream;
        mIsAutoPlayed = isAutoPlayed;
    }

    public LiveStream getLiveStream()
    {
        return mLiveStream;
    }

    public boolean isAutoPlayed()
    {
        return mIsAutoPlayed;
    }

    public void updateModel(final LiveStream liveStream)
    {
        mLiveStream = liveStream;
    }

    public void setFinishAfterStart(final boolean finishAfterStart)
    {
        mFinishAfterStart = finishAfterStart;
    }

    @Override
    public boolean isFinishAfterStart()
    {
        return mFinishAfterStart;
    }

    @Override
    public Class<?> getPlayerClass(final DeviceForm deviceForm)
    {
        // Any form other than Tablet gets the phone player.
        return deviceForm == DeviceForm.Tablet ? LiveVideoPlayerTabletActivity.class : LiveVideoPlayerPhoneActivity.class;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeParcelable(mLiveStream, flags);
        dest.writeInt(mIsAutoPlayed ? 1 : 0);
    }
}
