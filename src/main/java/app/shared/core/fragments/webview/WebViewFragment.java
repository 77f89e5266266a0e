/*
 * Intercepts links whose scheme equals SCHEME and passes their last path segment, the video id, to
 * the host's launchVideoPlayer. Other links return false and load normally. The host must
 * implement VideoLaunchListener.
 */
package app.shared.core.fragments.webview;

import android.net.Uri;

import app.shared.core.listeners.callbacks.VideoLaunchListener;
import app.shared.core.utils.Logger;

/**
 * The road block's page. A link of the program's own scheme, owntve://videos/ID, asks for a video:
 * the host, a {@link VideoLaunchListener}, is told to play it.
 */
public class WebViewFragment extends WebViewFragmentBase
{
    public static final String TAG = Logger.makeTag(WebViewFragment.class);
    public static final String SCHEME = "owntve";

    @Override
    public boolean handleUrl(final String url)
    {
        final Uri uri = Uri.parse(url);
        // The comparison is exact, so a scheme in another case is not intercepted.
        if (!SCHEME.equals(uri.getScheme()))
        {
            return false;
        }
        ((VideoLaunchListener) getActivity()).launchVideoPlayer(uri.getLastPathSegment());
        return true;
    }
}
