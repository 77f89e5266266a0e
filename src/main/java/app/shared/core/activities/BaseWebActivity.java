/*
 * A network-backed screen switches among three states inside android.R.id.content: its own
 * content, a loader view, or an error view. The loader and error views are inflated on first use
 * and then reused. showOnly toggles visibility among them so that exactly one state shows, and the
 * error view's retry control calls the subclass's onRetry.
 */
package app.shared.core.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.shared.core.enums.ErrorType;
import app.shared.core.helpers.analytics.Analytics;

import com.oprah.owntve.R;

/**
 * A screen whose content loads from the network: it shows either its content, a loader or an
 * error view whose retry control calls {@link #onRetry()}.
 */
public abstract class BaseWebActivity extends BaseDiscoveryActivity
{
    /**
     * Created lazily by showLoaderView and kept for the screen's lifetime.
     */
    public View mLoaderView;
    /**
     * Created lazily by the first error, together with its retry listener.
     */
    public View mErrorView;

    /** (Re)loads the screen's content; called by the error view's retry control. */
    public abstract void onRetry();

    public void showContentView()
    {
        // Null means "no state view", so every non-state child becomes visible again.
        showOnly(null);
    }

    public void showLoaderView()
    {
        if (mLoaderView == null)
        {
            mLoaderView = addStateView(R.layout.view_loader);
        }
        showOnly(mLoaderView);
    }

    public void showAndTrackErrorView(final ErrorType errorType, final String message)
    {
        showAndTrackErrorView(errorType, message, null);
    }

    public void showAndTrackErrorView(final ErrorType errorType, final String message, final String details)
    {
        // Each error is tracked before it is shown; details may be null, as the two-argument
        // overload passes it.
        Analytics.track(Analytics.Event.create(this, getString(R.string.analytics_t_error))
                .put(getString(R.string.analytics_dlv_error_type), errorType.name())
                .put(getString(R.string.analytics_dlv_error_message), message)
                .put(getString(R.string.analytics_dlv_error_details), details));

        if (mErrorView == null)
        {
            mErrorView = addStateView(R.layout.view_error);
            // Attached once, when the view is first inflated, so repeated errors never stack up
            // listeners.
            mErrorView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    onRetry();
                }
            });
        }
        ((TextView) mErrorView.findViewById(R.id.txt_error)).setText(message);
        showOnly(mErrorView);
    }

    /** Whether the device is online; when it is not, the error view says so. */
    public boolean checkNetworkConnection(final Context context)
    {
        // Treats no active network, or one that is not yet connected, as offline.
        final NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected())
        {
            return true;
        }
        showAndTrackErrorView(ErrorType.UNKNOWN_APPLICATION_ERROR, getString(R.string.error_no_network));
        return false;
    }

    /** Adds a loader or error view over the screen's content. */
    private View addStateView(final int layoutId)
    {
        final ViewGroup content = findViewById(android.R.id.content);
        // Inflating against the content group gives the view its layout params; attachToRoot is
        // false because addView adds it last, on top of the existing children.
        final View view = LayoutInflater.from(this).inflate(layoutId, content, false);
        content.addView(view);
        return view;
    }

    /** Shows the given state view alone, or the content when it is null. */
    private void showOnly(final View stateView)
    {
        final ViewGroup content = findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
        {
            final View child = content.getChildAt(i);
            final boolean isStateView = child == mLoaderView || child == mErrorView;
            // With null, every non-state child shows and both state views hide; otherwise only the
            // given view shows. Example: children [content, loader, error] and showOnly(loader)
            // leave content GONE, loader VISIBLE and error GONE.
            child.setVisibility((stateView == null ? !isStateView : child == stateView) ? View.VISIBLE : View.GONE);
        }
    }
}
