/*
 * Hosts a show page: it reads a show href, show id, season id and clips href from the launching
 * intent, requires a href or an id, sets up the toolbar for the device form, then hands the same
 * four values to a ShowFragment placed in the show container. As the fragment's ShowCallback, it
 * turns fragment events into navigation: show pages, video previews, the player, video details,
 * more shows, a Twitter follow page, an info dialog and My Videos edits. Activity results go to a
 * Facebook CallbackManager that is created only after the fragment has been committed.
 */
package com.veltavo.discoverygo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.shared.core.activities.BaseWebActivity;
import app.shared.core.activities.DialogCloseListener;
import app.shared.core.data.managers.AffiliateManager;
import app.shared.core.enums.DeviceForm;
import app.shared.core.enums.ErrorType;
import app.shared.core.fragments.show.ShowFragment;
import app.shared.core.helpers.ImageLoader;
import app.shared.core.helpers.analytics.Analytics;
import app.shared.core.helpers.myvideos.MyVideosManager;
import app.shared.core.listeners.callbacks.ShowCallback;
import app.shared.core.navigation.intents.IntentHelper;
import app.shared.core.navigation.intents.NavigationIntents;
import app.shared.core.utils.DeviceFormResolver;
import app.shared.core.utils.Logger;
import app.shared.core.utils.TimeUtil;

import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerTabletActivity;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.oprah.owntve.R;

import java.util.HashMap;

public class ShowActivity extends BaseWebActivity implements ShowCallback
{
    public final String TAG = Logger.makeTag(ShowActivity.class);
    /**
     * Intent extra keys; onPostCreate reuses four of them as the fragment's argument keys, so
     * changing a value here changes both the intent contract and the fragment contract. The
     * "clips" key fills mShowExtraHref.
     */
    public static final String BUNDLE_SHOW_HREF = "show_href";
    public static final String BUNDLE_SHOW_ID = "show_id";
    public static final String BUNDLE_SEASON_ID = "season_id";
    public static final String BUNDLE_EXTRAS_HREF = "clips";
    public static final String BUNDLE_EXTRAS_CATEGORIES_HREF = "clips_categories";

    /**
     * URL used to show twitter intent
     */
    public static final String URL_INTENT_FOLLOW = "https://twitter.com/intent/follow?screen_name=";

    // A reference to the show fragment
    public ShowFragment mShowFragment;

    // The show href
    public String mShowHref;
    // The show id
    public String mShowId;
    // The season id
    public String mSeasonId;
    // The clips href
    public String mShowExtraHref;
    // CallbackManager used for our Facebook SDK callback
    public CallbackManager mFacebookCallbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show);
        // Without extras all four fields stay null, and validateBundles in onPostCreate then shows
        // the error view.
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            mShowHref = bundle.getString(BUNDLE_SHOW_HREF);
            mShowId = bundle.getString(BUNDLE_SHOW_ID);
            mSeasonId = bundle.getString(BUNDLE_SEASON_ID);
            mShowExtraHref = bundle.getString(BUNDLE_EXTRAS_HREF);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Returning here leaves mShowFragment and mFacebookCallbackManager null; onRetry and
        // onActivityResult both check for that.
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

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // only display the custom layout for tablets
        if (getDeviceForm() == DeviceForm.Tablet)
        {
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            try {
                // The root view only supplies layout params during inflation; attachToRoot is
                // false because setCustomView below attaches the view.
                final View root = findViewById(android.R.id.content).getRootView();
                final View toolbarView = LayoutInflater.from(this).inflate(R.layout.toolbar_show, (ViewGroup) root, false);
                final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                getSupportActionBar().setCustomView(toolbarView, layoutParams);

                addMediaRouterButton(toolbarView.findViewById(R.id.btn_media_router));

                // The affiliate logo is loaded and made clickable only when an affiliate is signed
                // in and its white logo URL is non-empty; otherwise the image view is left as
                // inflated.
                mSignedInAffiliate = AffiliateManager.getInstance().getSignedInAffiliate(this);
                if (mSignedInAffiliate != null)
                {
                    mAffiliateImageUrl = mSignedInAffiliate.getLogoWhiteUrl();
                    ImageView imgAffiliate = toolbarView.findViewById(R.id.img_affiliate);
                    if (!TextUtils.isEmpty(mAffiliateImageUrl))
                    {
                        ImageLoader.loadImage(this, mAffiliateImageUrl, imgAffiliate, null, null);
                        imageAffiliateClickHandler(imgAffiliate);
                    }
                }
            }
            catch (Exception ex)
            {
                // Any failure in the tablet toolbar setup ends onPostCreate before the fragment is
                // added, so the page has no show content.
                Logger.error(TAG, "Failed to inflate proper toolbar layout: " + ex.getMessage());
                return;
            }
        }
        else
        {
            // Phones show the affiliate through the options menu instead of a custom toolbar.
            setLogo();
        }

        final ShowFragment showFragment = new ShowFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_SHOW_HREF, mShowHref);
        arguments.putString(BUNDLE_SHOW_ID, mShowId);
        arguments.putString(BUNDLE_SEASON_ID, mSeasonId);
        arguments.putString(BUNDLE_EXTRAS_HREF, mShowExtraHref);
        showFragment.setArguments(arguments);
        mShowFragment = showFragment;

        // Replace swaps out whatever fragment the container already holds, so the container
        // carries one show fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_show, mShowFragment).commit();

        // Created after the fragment transaction; if onPostCreate returns early it stays null,
        // which onActivityResult checks.
        mFacebookCallbackManager = new CallbackManagerImpl();
    }

    @Override
    public void onDestroy()
    {
        Logger.debug(TAG, "onDestroy");
        mShowFragment = null;
        mFacebookCallbackManager = null;

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Only phones add affiliate menu items, since tablets already show the affiliate logo in
        // the custom toolbar from onPostCreate.
        if (getDeviceForm() == DeviceForm.Phone)
        {
            createMenuForAffiliate(menu, false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        if (getDeviceForm() == DeviceForm.Phone)
        {
            prepareMenuWithAffiliate();
        }

        // Returns true whatever the base class returned, so the menu is always displayed.
        return true;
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
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (mFacebookCallbackManager != null) {
            // Every result, whatever its request code, is passed to the Facebook SDK after the
            // base class has seen it, so its pending callbacks can complete.
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        // When nothing lies below this activity in its task, finishing would leave the app, so the
        // home page is opened instead.
        if (!isTaskRoot())
        {
            //finish this activity
            super.finish(R.anim.pull_in_right, R.anim.push_out_left);
        }
        else
        {
            // goto home page
            gotoHomePage();
        }
    }

    @Override
    public void onRetry() {
        // Content view comes back before reloading; if the fragment was never created, the error
        // view replaces it again.
        showContentView();

        if (mShowFragment != null) {
            mShowFragment.reload();
        } else {
            showAndTrackErrorView(ErrorType.SHOWS_ERROR, "Fragment missing");
        }
    }

    @Override
    public boolean validateBundles()
    {
        Logger.info(TAG, "validateBundles");

        // Fails only when both href and id are null or whitespace-only; either alone is enough, so
        // href null with id "123" passes. Season and clips values are optional.
        if ((mShowHref == null || TextUtils.getTrimmedLength(mShowHref) == 0)
                && (mShowId == null || TextUtils.getTrimmedLength(mShowId) == 0))
        {
            showAndTrackErrorView(ErrorType.SHOWS_ERROR, "Show Href and Show id bundles are both null or empty");
            return false;
        }

        return true;
    }

    @Override
    public void openShowPage(final Show show)
    {
        gotoShowPage(show);
    }

    @Override
    public void playVideo(final Video videoToPlay)
    {
        // Up next is set to more episodes of the video's own show; getShow() is dereferenced, so
        // the video must carry its show.
        gotoVideoPlayerPage(new VodVideoPlayerViewModel(videoToPlay, false,
                VodVideoPlayerViewModel.UpNextType.MOREEPISODES, videoToPlay.getShow().getId()));
    }

    @Override
    public void openVideoPreview(final Show show, final Video video)
    {
        Intent previewIntent = null;
        // Tablet previews also receive the show under "preview_show"; the video is added under
        // "preview_video" for both forms below.
        switch (DeviceFormResolver.resolve(this))
        {
            case Tablet:
                previewIntent = new Intent(this, PreviewVideoPlayerTabletActivity.class);
                previewIntent.putExtra("preview_show", show);
                break;

            case Phone:
                previewIntent = new Intent(this, PreviewVideoPlayerPhoneActivity.class);
                break;
        }

        previewIntent.putExtra("preview_video", video);
        this.startActivity(previewIntent);
    }

    @Override
    public void showInfoDialog(final Show show)
    {
        final Dialog dialogShowInfo = new Dialog(ShowActivity.this);
        dialogShowInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogShowInfo.setContentView(R.layout.dialog_show_information);
        // The dialog closes on an outside touch or through the close button; it shows only the
        // show description.
        dialogShowInfo.setCanceledOnTouchOutside(true);

        final ImageView ivCloseDialogButton = dialogShowInfo.findViewById(R.id.dialog_close_btn);
        ivCloseDialogButton.setOnClickListener(new DialogCloseListener(this, dialogShowInfo));

        final TextView tvEpisodeDescription = dialogShowInfo.findViewById(R.id.txt_episode_desc);
        tvEpisodeDescription.setText(show.getDescription());

        dialogShowInfo.show();
    }

    @Override
    public void openMoreShows(final Show show)
    {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("show", show);
        final Intent intent = new Intent(this, MoreShowsActivity.class);
        intent.putExtras(bundle);
        // Enters with pull_in_left/push_out_right, the mirror of the pull_in_right/push_out_left
        // used when this page finishes.
        this.startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void followOnTwitter(final Show show)
    {
        // Record facebook like analytics
        final HashMap<String, Object> valuesMap = new HashMap<>();
        valuesMap.put(this.getString(R.string.analytics_dlv_utc_time_offset), TimeUtil.getUtcTimeOffset());
        // The tracked target value joins username and hashtag with one space, so "user" and "tag"
        // give "user tag".
        valuesMap.put(this.getString(R.string.analytics_dlv_target_url), String.format("%s %s",
                show.getTwitter().getUsername(),
                show.getTwitter().getHashtag()));
        Analytics.trackAction(this, this.getString(R.string.analytics_t_facebook_like), valuesMap);

        // Handle twitter follow intent
        final String username;

        final String twitterUrl = show.getTwitter().getUsername();
        if (twitterUrl != null && twitterUrl.startsWith("http"))
        {
            final int lastIndex = twitterUrl.lastIndexOf('/');
            if (lastIndex > 0)
            {
                username = twitterUrl.substring(lastIndex + 1, twitterUrl.length());
            }
            else
            {
                username = twitterUrl;
            }
        }
        else
        {
            username = show.getTwitter().getUsername();
        }

        startActivity(IntentHelper.createViewIntent(URL_INTENT_FOLLOW + username));
    }

    @Override
    public void addToMyVideos(final Video video)
    {
        // Add the Video to My Videos if the Video is not null
        if (video != null)
        {
            // Null videos are ignored without any feedback, unlike openVideoDetails, which shows
            // an error view.
            final MyVideosItem videoToAdd = new MyVideosItem(video, 0f);
            MyVideosManager.getInstance().addItem(this, videoToAdd);
        }
    }

    @Override
    public void removeFromMyVideos(final Video video)
    {
        // Remove the Video from My Videos if the Video is not null
        if (video != null)
        {
            // Removal is keyed only by the video id, so any stored item with that id is targeted.
            MyVideosManager.getInstance().removeItem(video.getId());
        }
    }

    @Override
    public void openVideoDetails(final Video video)
    {
        // Open the Video Details Page if the Video Object is not null
        if (video != null)
        {
            startActivity(NavigationIntents.createVideoDetailsIntent(ShowActivity.this, video));
        }
        else
        {
            // Reached only for a null video; the error view replaces the show content.
            showAndTrackErrorView(ErrorType.SHOWS_ERROR, null, null);
        }
    }
}
