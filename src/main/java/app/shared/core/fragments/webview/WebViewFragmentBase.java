/*
 * onCreateView creates the WebView, enables JavaScript, installs the client from
 * createWebViewClient and loads getUrl(). Subclasses change the address by overriding getUrl and
 * take over links by overriding handleUrl, which the client consults on every navigation.
 * handleBackPress and reload do nothing once the view is destroyed.
 */
package app.shared.core.fragments.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.shared.core.listeners.callbacks.WebViewCallback;

/**
 * A fragment holding one WebView that loads the page of its "href" argument and tells a host that
 * is a {@link WebViewCallback} the page's title once the page has finished.
 */
public class WebViewFragmentBase extends Fragment
{
    public static final String ARG_HREF = "href";

    /**
     * Null before onCreateView and after onDestroyView; handleBackPress and reload check for that.
     */
    public WebView mWebView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        mWebView = new WebView(inflater.getContext());
        // JavaScript is turned on for every page these fragments load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client is installed before loadUrl, so even the first page reports its title and
        // routes its links through handleUrl.
        mWebView.setWebViewClient(createWebViewClient());
        mWebView.loadUrl(getUrl());
        return mWebView;
    }

    @Override
    public void onDestroyView()
    {
        // Dropping the reference turns later handleBackPress and reload calls into no-ops.
        mWebView = null;
        super.onDestroyView();
    }

    /** The address to load: the "href" argument. */
    public String getUrl()
    {
        return getArguments().getString(ARG_HREF);
    }

    public WebViewClient createWebViewClient()
    {
        return new WebViewClient()
        {
            @Override
            public void onPageFinished(final WebView view, final String url)
            {
                // The title is passed only when the host implements WebViewCallback; other hosts
                // get nothing.
                if (getActivity() instanceof WebViewCallback)
                {
                    ((WebViewCallback) getActivity()).setPageTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url)
            {
                // True stops the WebView from loading the link, and false lets it load.
                return handleUrl(url);
            }
        };
    }

    /** Whether this fragment answers a link itself instead of loading it; it doesn't. */
    public boolean handleUrl(final String url)
    {
        return false;
    }

    /** Goes back in the page history; false when there is no page to go back to. */
    public boolean handleBackPress()
    {
        if (mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void reload()
    {
        if (mWebView != null)
        {
            mWebView.reload();
        }
    }
}
