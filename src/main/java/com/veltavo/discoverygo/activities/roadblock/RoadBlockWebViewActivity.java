/*
 * Shows the road block page in a web view fragment and turns video requests from that page into
 * player launches. The page address arrives as the href extra of the launching intent. It is read
 * again from new intents and, on resume, from a pending extras or restored bundle, and it is
 * written back into saved state. onPostCreate sets up the toolbar (a custom one with a media
 * router button on tablets) before attaching the fragment with that address. Back, the up button
 * and retry are all handled by the activity.
 */
package com.veltavo.discoverygo.activities.roadblock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import app.shared.core.activities.BaseWebActivity;
import app.shared.core.activities.VideoLaunchCallback;
import app.shared.core.enums.DeviceForm;
import app.shared.core.enums.ErrorType;
import app.shared.core.data.managers.LinkRepository;
import app.shared.core.data.managers.VideoPlayerLauncher;
import app.shared.core.fragments.webview.WebViewFragmentBase;
import app.shared.core.fragments.webview.WebViewFragment;
import app.shared.core.listeners.callbacks.VideoLaunchListener;
import app.shared.core.listeners.callbacks.WebViewCallback;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;
import com.oprah.owntve.R;

/**
 * The Activity container for the WebViewFragment class.
 */
public class RoadBlockWebViewActivity extends BaseWebActivity implements WebViewCallback, VideoLaunchListener {

    //==============================================================================================
    // Class Fields:

    public String TAG = Logger.makeTag(RoadBlockWebViewActivity.class);
    /**
     * The key is used for the intent extras and for saved state; onPostCreate passes the same
     * literal key to the fragment arguments.
     */
    public static final String BUNDLE_HREF = "href";

    //==============================================================================================
    // Class Properties:

    public Bundle bundle;
    /**
     * Stays null when the activity starts without extras, and that null is passed on to the
     * fragment.
     */
    public String mHref;
    /**
     * Kept so onRetry can reload the page; it is null before onPostCreate attaches a fragment and
     * after onDestroy.
     */
    public WebViewFragmentBase mWebViewFragment;

    //==============================================================================================
    // Interface Implementation Methods for WebViewCallback:

    @Override
    public void launchVideoPlayer(String contentId) {
        Logger.debug(TAG, String.format("launchVideoPlayer ( %s )", contentId));
        VideoPlayerLauncher launcher = new VideoPlayerLauncher();
        String url = null;
        // A URL is built only for a non-empty id with a VIDEO_WITH_ID link present; for id 42,
        // every {videoId} token in the template becomes 42.
        if (!TextUtils.isEmpty(contentId)) {
            String template = LinkRepository.getInstance().getLink(RelEnum.VIDEO_WITH_ID);
            if (null != template) {
                url = template.replace("{videoId}", contentId);
            }
        }
        if (null != url) {
            // The loader shows before the load starts; VideoLaunchCallback gets this activity,
            // which the static accessors at the end serve.
            showLoaderView();
            launcher.loadVideo(this, url, new VideoLaunchCallback(this));
        } else {
            // A missing id or missing template both end here as a tracked error instead of a
            // launch.
            showAndTrackErrorView(ErrorType.UNKNOWN_APPLICATION_ERROR, "Invalid Video");
        }
    }

    @Override
    public void setPageTitle(String title) {
        Logger.debug(TAG, "setPageTitle");
        if (null != getSupportActionBar()) {
            // Update the title to what the page says it is
            getSupportActionBar().setTitle(title);
        }
    }

    //==============================================================================================
    // Activity Event Methods:


    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        // Back never returns to an earlier screen; it always goes home, and the toolbar up button
        // reaches the same path through onOptionsItemSelected.
        gotoHomePage();
    }

    /**
     * Hooks the toolbar back button when tapped to just call onBackPressed().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:     // Back Button
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Process any stored bundles
        bundle = getIntent().getExtras();
        if (null != bundle) {
            mHref = bundle.getString(BUNDLE_HREF);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        mWebViewFragment = null;
        mHref = null;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent; only mHref is updated, and the
        // fragment already attached is not replaced here.
        setIntent(intent);
        bundle = intent.getExtras();
        if (null != bundle) {
            mHref = bundle.getString(BUNDLE_HREF);
        }
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onPostCreate");
        super.onPostCreate(savedInstanceState);
        // validateBundles in this class always returns true, so setup always continues past this
        // guard.
        if (!validateBundles()) {
            return;
        }

        // Set up the toolbar for accessibility
        setSupportActionBar(getToolbar());
        if (null != getSupportActionBar()) {
            // Setup title
            getSupportActionBar().setTitle(DiscoveryApplication.mInstance.getRoadBlockTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);

            // Only tablets get the custom toolbar, aligned to the end with Gravity.END and
            // carrying the media router button.
            if (getDeviceForm() == DeviceForm.Tablet) {
                // Set up the new action bar for the webview
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                try {
                    final View customView = LayoutInflater.from(this).inflate(R.layout.toolbar_webview, null, false);
                    getSupportActionBar().setCustomView(customView,
                            new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                                    ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END));
                    addMediaRouterButton(customView.findViewById(R.id.btn_media_router));
                } catch (Exception ex) {
                    Logger.error(TAG, "Failed to inflate proper toolbar layout: " + ex);
                    // A failed inflation returns before the fragment is created, so the page never
                    // loads.
                    return;
                }
            }
        } else {
            // Setup cannot go on without an action bar, so a missing toolbar throws instead of
            // returning.
            throw new NullPointerException("Toolbar is missing");
        }

        Logger.debug(WebViewFragment.TAG, "newInstance");
        // The fragment receives the current mHref under the href key; replace clears any fragment
        // restored into the container after recreation.
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("href", mHref);
        webViewFragment.setArguments(arguments);
        mWebViewFragment = webViewFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_webview, mWebViewFragment)
                .commit();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored state is only stored here; onResume, which runs after this, reads href from
        // it and then clears it.
        bundle = savedInstanceState;
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        // Restore any saved bundles
        if (null != bundle) {
            mHref = bundle.getString(BUNDLE_HREF);
            bundle = null;
        }
    }

    @Override
    public void onRetry() {
        Logger.debug(TAG, "onRetry");
        // The content view is shown first; when no fragment exists it is replaced by the error
        // view at once.
        showContentView();

        // Retry on the fragment
        if (null != mWebViewFragment) {
            mWebViewFragment.reload();
        } else {
            showAndTrackErrorView(ErrorType.UNKNOWN_APPLICATION_ERROR, "Fragment missing");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the state of this activity
        outState.putString(BUNDLE_HREF, mHref);
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    public boolean validateBundles() {
        Logger.debug(TAG, "validateBundles");
        return true;
    }

    //==============================================================================================
    // Accessors used by the video launch callback:

    public static String getTag(RoadBlockWebViewActivity activity) {
        return activity.TAG;
    }

    /**
     * Forwards to the inherited gotoVideoPlayerPage so a caller holding only the activity
     * reference can open the player.
     */
    public static void gotoVideoPlayerPage(RoadBlockWebViewActivity activity, IVideoPlayerViewModel model) {
        activity.gotoVideoPlayerPage(model);
    }
}
