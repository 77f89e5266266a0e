/*
 * Holds what an on-demand player screen needs, fixed at construction, and travels to that screen
 * as a Parcel. getPlayerClass picks the tablet or phone on-demand player, and the opening screen
 * never finishes after starting it.
 */
package com.veltavo.discoverygo.models.views.videoplayer;

import android.os.Parcel;

import app.shared.core.enums.DeviceForm;

import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerTabletActivity;
import com.veltavo.discoverygo.models.api.Video;

/**
 * An on-demand player's model: the video, whether the road block started it, what comes up next
 * and the id of the video's show.
 */
public class VodVideoPlayerViewModel implements IVideoPlayerViewModel
{
    /** What the tablet's up-next panel shows; MOREEPISODES has no panel. */
    public enum UpNextType
    {
        /**
         * Crosses the Parcel as its name and comes back through valueOf, so the enum must still
         * hold that name when the Parcel is read.
         */
        RECOMMENDATION, TRAILER, WATCHLIST, CONTINUE_WATCHING, MOREEPISODES
    }

    public static final Creator<VodVideoPlayerViewModel> CREATOR = new Creator<VodVideoPlayerViewModel>()
    {
        @Override
        public VodVideoPlayerViewModel createFromParcel(final Parcel in)
        {
            // Reads the video, the road-block flag (1 means true), the up-next name and the show
            // id, in the order writeToParcel writes them; changing one side alone misreads every
            // later value.
            return new VodVideoPlayerViewModel(in.readParcelable(Video.class.getClassLoader()), in.readInt() == 1, UpNextType.valueOf(in.readString()), in.readString());
        }

        @Override
        public VodVideoPlayerViewModel[] newArray(final int size)
        {
            return new VodVideoPlayerViewModel[size];
        }
    };

    public final Video mVideo;
    public final boolean mIsRoadBlockInitiated;
    public final UpNextType mUpNextType;
    /**
     * Kept apart from the video; the details screen passes the id of the video's own show.
     */
    public final String mShowId;

    public VodVideoPlayerViewModel(final Video video, final boolean isRoadBlockInitiated, final UpNextType upNextType, final String showId)
    {
        mVideo = video;
        mIsRoadBlockInitiated = isRoadBlockInitiated;
        mUpNextType = upNextType;
        mShowId = showId;
    }

    public Video getVideo()
    {
        return mVideo;
    }

    public boolean isRoadBlockInitiated()
    {
        return mIsRoadBlockInitiated;
    }

    public UpNextType getUpNextType()
    {
        return mUpNextType;
    }

    @Override
    public boolean isFinishAfterStart()
    {
        return false;
    }

    @Override
    public Class<?> getPlayerClass(final DeviceForm deviceForm)
    {
        // Only DeviceForm.Tablet gets the tablet player.
        return deviceForm == DeviceForm.Tablet ? VodVideoPlayerTabletActivity.class : VodVideoPlayerPhoneActivity.class;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeParcelable(mVideo, flags);
        dest.writeInt(mIsRoadBlockInitiated ? 1 : 0);
        dest.writeString(mUpNextType.name());
        dest.writeString(mShowId);
    }
}
