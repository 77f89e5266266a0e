/*
 * Shows a web page in one of three fragment types, chosen by the page type passed in the intent
 * along with a href and, for support pages, an anchor. onCreate reads the extras; onPostCreate
 * validates the href, sets up the toolbar and commits the chosen fragment to the web view
 * container. Back presses and retries are passed to that fragment first, and setPageTitle, part of
 * WebViewCallback, updates the toolbar title.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import app.shared.core.activities.BaseWebActivity;
import app.shared.core.enums.DeviceForm;
import app.shared.core.enums.ErrorType;
import app.shared.core.fragments.webview.GenericWebViewFragment;
import app.shared.core.fragments.webview.NielsenWebViewFragment;
import app.shared.core.fragments.webview.SupportWebViewFragment;
import app.shared.core.fragments.webview.WebViewFragmentBase;
import app.shared.core.listeners.callbacks.WebViewCallback;
import app.shared.core.utils.Logger;

import com.oprah.owntve.R;

public class WebViewActivity extends BaseWebActivity implements WebViewCallback
{
    public String TAG = Logger.makeTag(WebViewActivity.class);

    /**
     * Intent extra keys; the href and anchor keys are reused as the fragment's argument keys.
     */
    public static final String BUNDLE_PAGE_TYPE = "page_type";
    public static final String BUNDLE_HREF = "href";
    public static final String BUNDLE_HREF_ANCHOR = "href_anchor";

    public enum PageType
    {
        GENERIC, NIELSEN, SUPPORT_PAGE
    }

    public WebViewFragmentBase mWebViewFragment;
    public PageType mWebViewPageType;
    public String mHref;
    public String mHrefAnchor;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        final Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            // Read with get and a cast because the enum travels as a Serializable extra; a missing
            // key gives null.
            mWebViewPageType = (PageType) bundle.get(BUNDLE_PAGE_TYPE);
            mHref = bundle.getString(BUNDLE_HREF);
            mHrefAnchor = bundle.getString(BUNDLE_HREF_ANCHOR);
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Only the href is checked here; the page type is not validated.
        if (!validateBundles())
        {
            Logger.error(TAG, "onPostCreate.validateBundles = false");
            return;
        }

        setSupportActionBar(getToolbar());

        if (getSupportActionBar() == null)
        {
            throw new NullPointerException("Toolbar is missing");
        }

        // The title starts empty while title display stays on, so setPageTitle can fill it in
        // later.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // only display the custom layout for tablets
        if (getDeviceForm() == DeviceForm.Tablet)
        {
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            try
            {
                // Inflated without a parent, so the layout params below give the view its
                // wrap-content size and end gravity in the toolbar.
                final View toolbarView = LayoutInflater.from(this).inflate(R.layout.toolbar_webview, null, false);
                final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END);
                getSupportActionBar().setCustomView(toolbarView, layoutParams);

                // The media router button lives only in the tablet custom toolbar.
                addMediaRouterButton(toolbarView.findViewById(R.id.btn_media_router));
            }
            catch (Exception ex)
            {
                Logger.error(TAG, "Failed to inflate proper toolbar layout: " + ex.getMessage());
                // Returning here skips adding the fragment, so the page stays blank and onRetry
                // shows the error view.
                return;
            }
        }

        // Attach the Webview based on the page
        switch (mWebViewPageType)
        {
            case GENERIC:
            {
                final GenericWebViewFragment genericFragment = new GenericWebViewFragment();
                final Bundle arguments = new Bundle();
                arguments.putString(BUNDLE_HREF, mHref);
                genericFragment.setArguments(arguments);
                mWebViewFragment = genericFragment;
                break;
            }
            case NIELSEN:
            {
                final NielsenWebViewFragment nielsenFragment = new NielsenWebViewFragment();
                final Bundle arguments = new Bundle();
                arguments.putString(BUNDLE_HREF, mHref);
                nielsenFragment.setArguments(arguments);
                mWebViewFragment = nielsenFragment;
                break;
            }
            case SUPPORT_PAGE:
            {
                final SupportWebViewFragment supportFragment = new SupportWebViewFragment();
                final Bundle arguments = new Bundle();
                arguments.putString(BUNDLE_HREF, mHref);
                arguments.putString(BUNDLE_HREF_ANCHOR, mHrefAnchor);
                supportFragment.setArguments(arguments);
                mWebViewFragment = supportFragment;
                break;
            }
        }

        // Add and commit to the fragmentManager
        getSupportFragmentManager().beginTransaction().replace(R.id.container_webview, mWebViewFragment).commit();
    }

    @Override
    public void onDestroy()
    {
        Logger.debug(TAG, "onDestroy");
        mWebViewFragment = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // go back
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        boolean handled = false;

        if (mWebViewFragment != null)
        {
            // The fragment gets the first chance at the back press; only when it returns false, or
            // no fragment exists, does the activity finish with the slide animations.
            handled = mWebViewFragment.handleBackPress();
        }

        if (!handled)
        {
            // let the back key return to the previous activity
            super.finish(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    @Override
    public void onRetry()
    {
        showContentView();

        //retry the fragment
        if (mWebViewFragment != null)
        {
            // Reloads the existing fragment; it is null when validation or the tablet toolbar
            // setup stopped onPostCreate, and the error view is shown instead.
            mWebViewFragment.reload();
        }
        else
        {
            showAndTrackErrorView(ErrorType.UNKNOWN_APPLICATION_ERROR, "Fragment missing");
        }
    }

    @Override
    public boolean validateBundles()
    {
        Logger.info(TAG, "validateBundles");

        // Null, empty or whitespace-only hrefs fail, so "  " trims to empty and is rejected.
        if (mHref == null || mHref.trim().isEmpty())
        {
            showAndTrackErrorView(ErrorType.UNKNOWN_APPLICATION_ERROR, "Href bundle is null or empty");
            return false;
        }

        return true;
    }

    @Override
    public void setPageTitle(final String title)
    {
        // The action bar is null until onPostCreate sets the toolbar, so an earlier call changes
        // nothing.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(title);
        }
    }
}
