/*
 * Part of the REPLACEMENT for the Cast Companion Library, which is not served (README): turns the
 * media button, noisy-audio and playback-action broadcasts into commands to the cast session.
 */
package com.google.android.libraries.cast.companionlibrary.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class VideoIntentReceiver extends BroadcastReceiver
{
    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.libraries.cast.companionlibrary.action.toggleplayback";
    public static final String ACTION_STOP = "com.google.android.libraries.cast.companionlibrary.action.stop";

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final VideoCastManager castManager = VideoCastManager.getInstance();
        if (castManager == null || intent.getAction() == null)
        {
            return;
        }
        try
        {
            switch (intent.getAction())
            {
                case ACTION_TOGGLE_PLAYBACK:
                    castManager.togglePlayback();
                    break;
                case ACTION_STOP:
                    castManager.stop();
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    castManager.pause();
                    break;
                case Intent.ACTION_MEDIA_BUTTON:
                    final KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    if (key != null && key.getAction() == KeyEvent.ACTION_DOWN && key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                    {
                        castManager.togglePlayback();
                    }
                    break;
                default:
                    break;
            }
        }
        catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e)
        {
            Log.e("VideoIntentReceiver", "Failed to handle " + intent.getAction(), e);
        }
    }
}
