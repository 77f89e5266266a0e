/*
 * Owns one MediaPlayer at a time and a main-thread Handler with two scheduled tasks: the progress
 * report every second and the delayed hiding of the controls. play replaces any earlier player and
 * prepares the new one asynchronously, and resume starts it once prepared. resume also restarts
 * the progress loop, which stops itself when the player is not playing. onDestroyView cancels both
 * tasks before releasing the player. All host calls go through getPlayer, so the activity must be
 * a BaseVideoPlayerActivity.
 */
package app.shared.core.fragments.videoplayer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.enums.ErrorType;
import app.shared.core.helpers.ImageLoader;

import com.oprah.owntve.R;

import java.io.IOException;

/**
 * The player: plays a stream with android.media.MediaPlayer on its surface and tells its host, a
 * {@link BaseVideoPlayerActivity}, the progress each second while it plays and the end. A tap shows
 * its controls (the info and cast buttons, and the signed-in provider's logo), which hide after 3 s
 * unless auto-hide is off. It pauses while its screen is paused.
 */
public class VideoPlayerFragment extends Fragment
{
    /**
     * Null before the first play and after release. pause, resume, release and the progress task
     * all check for it.
     */
    public MediaPlayer mMediaPlayer;
    public SurfaceView mSurfaceView;
    public View mControls;
    /**
     * Kept so that every show or hide of the controls re-applies the current choice.
     */
    public boolean mControlsAutoHideEnabled = true;
    /** The stream position at the last progress report, in milliseconds. */
    public long mPositionMs;
    /**
     * Set in onPause and read in onResume. It is true only if the player was playing at that
     * moment, so a video that was already paused stays paused on return.
     */
    public boolean mPlayingWhenPaused;

    /**
     * Bound to the main looper, so both tasks touch views and the player on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideControls = () -> setControlsVisible(false);
    private final Runnable mProgress = new Runnable()
    {
        @Override
        public void run()
        {
            // The task reschedules itself only while playing, so a pause, completion or release
            // ends the loop until resume posts it again.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            {
                mPositionMs = mMediaPlayer.getCurrentPosition();
                // Milliseconds become whole seconds. For example, position 65400 ms and duration
                // 600000 ms report 65, 600 and 535 remaining.
                final long duration = mMediaPlayer.getDuration() / 1000;
                getPlayer().onPlaybackProgress(mPositionMs / 1000, duration, duration - mPositionMs / 1000);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public BaseVideoPlayerActivity<?> getPlayer()
    {
        return (BaseVideoPlayerActivity<?>) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        mControls = view.findViewById(R.id.container_controls);
        // Each tap toggles the controls, and setControlsVisible then starts or cancels the hide
        // timer.
        view.setOnClickListener(v -> setControlsVisible(mControls.getVisibility() != View.VISIBLE));
        view.findViewById(R.id.btn_info).setOnClickListener(v -> getPlayer().onInfoButtonClicked());
        getPlayer().addMediaRouterButton(view.findViewById(R.id.btn_media_router));
        mSurfaceView = view.findViewById(R.id.surface_video);
        final ImageView logo = view.findViewById(R.id.img_affiliate);
        // mAffiliateImageUrl is read after setLogo runs. With an empty or null address, the logo
        // is neither loaded nor handed to onAffiliateImageClicked.
        getPlayer().setLogo();
        if (!TextUtils.isEmpty(getPlayer().mAffiliateImageUrl))
        {
            ImageLoader.loadImage(getContext(), getPlayer().mAffiliateImageUrl, logo, null, null);
            getPlayer().onAffiliateImageClicked(logo);
        }
        return view;
    }

    @Override
    public void onPause()
    {
        // Sampled before pause(), because pausing makes isPlaying false.
        mPlayingWhenPaused = mMediaPlayer != null && mMediaPlayer.isPlaying();
        pause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // resume restarts both the player and the progress loop.
        super.onResume();
        if (mPlayingWhenPaused)
        {
            resume();
        }
    }

    @Override
    public void onDestroyView()
    {
        // Both tasks are cancelled first, so neither runs against a released player or destroyed
        // views.
        mHandler.removeCallbacksAndMessages(null);
        release();
        super.onDestroyView();
    }

    /** Plays the stream from a position in milliseconds; a failure shows the host's error view. */
    public void play(final String url, final int positionMs)
    {
        // Any earlier player is released first, so only one MediaPlayer exists at a time.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        // Seeking and starting wait for this callback, because prepareAsync returns before the
        // stream is ready.
        mMediaPlayer.setOnPreparedListener(player -> {
            player.seekTo(positionMs);
            resume();
        });
        mMediaPlayer.setOnCompletionListener(player -> getPlayer().onVideoCompleted());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener. The details read, for example, MediaPlayer error 1.
        mMediaPlayer.setOnErrorListener((player, what, extra) -> {
            showError("MediaPlayer error " + what);
            return true;
        });
        try
        {
            // A bad source or an illegal state raises IOException or a runtime exception, and both
            // end in the error view with the exception message.
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        }
        catch (IOException | RuntimeException e)
        {
            showError(e.getMessage());
        }
    }

    private void showError(final String details)
    {
        // Uses the VIDEO_PLAYER_ERROR type and the generic video-unavailable text; the details
        // carry the cause.
        getPlayer().showAndTrackErrorView(ErrorType.VIDEO_PLAYER_ERROR, getString(R.string.error_video_unavailable), details);
    }

    public void pause()
    {
        // Skipped unless playing, so pause is never sent to a player in another state.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
        {
            mMediaPlayer.pause();
        }
    }

    public void resume()
    {
        if (mMediaPlayer != null)
        {
            // The pending task is removed before posting, so repeated resumes never run two
            // progress loops.
            mMediaPlayer.start();
            mHandler.removeCallbacks(mProgress);
            mHandler.post(mProgress);
        }
    }

    public void release()
    {
        if (mMediaPlayer != null)
        {
            // Cleared after release so that later calls see no player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setControlsVisible(final boolean visible)
    {
        mControls.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible)
        {
            getPlayer().onControlsShown();
        }
        else
        {
            getPlayer().onControlsHidden();
        }
        // Re-applying the setting schedules the hide after a show and cancels it after a hide.
        setControlsAutoHideEnabled(mControlsAutoHideEnabled);
    }

    /** While auto-hide is off, shown controls stay; turned on, they hide after 3 s. */
    public void setControlsAutoHideEnabled(final boolean enabled)
    {
        mControlsAutoHideEnabled = enabled;
        // Any pending hide is cancelled first, so only the latest call's timer remains.
        mHandler.removeCallbacks(mHideControls);
        if (enabled && mControls.getVisibility() == View.VISIBLE)
        {
            mHandler.postDelayed(mHideControls, 3000);
        }
    }
}
