/*
 * Tablet preview player that shows a show's metadata panel beside the preview video. The show
 * arrives as a parcelable intent extra read in onCreate, and the panel container is found in
 * onPostCreate. validateBundles fails with a tracked player error when the show or the video is
 * missing. Each retry places a new metadata fragment, built from the show, into the container. The
 * info-button and controls callbacks are empty and do not call super, so the panel does not follow
 * the controls.
 */
package com.veltavo.discoverygo.activities.videoplayer.preview;

import android.os.Bundle;
import android.widget.FrameLayout;

import app.shared.core.activities.videoplayer.preview.BasePreviewVideoPlayerActivity;
import app.shared.core.enums.ErrorType;
import app.shared.core.fragments.videoplayer.preview.ShowPreviewMetadataFragment;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.models.api.Show;
import com.oprah.owntve.R;

public class PreviewVideoPlayerTabletActivity extends BasePreviewVideoPlayerActivity {
    /**
     * Intent extra key under which the show is passed to this activity.
     */
    public static final String BUNDLE_SHOW = "preview_show";
    public static final String TAG = Logger.makeTag(PreviewVideoPlayerTabletActivity.class);
    public FrameLayout mPreviewMetadataContainer;
    public Show mShow;
    public ShowPreviewMetadataFragment mShowPreviewMetadataFragment;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without extras mShow stays null, which validateBundles treats as an error.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.mShow = extras.getParcelable(BUNDLE_SHOW);
        }
    }

    @Override
    public void onDestroy() {
        this.mPreviewMetadataContainer = null;
        this.mShowPreviewMetadataFragment = null;
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Found before super.onPostCreate, so the container is set while the base setup runs.
        this.mPreviewMetadataContainer = findViewById(R.id.container_show_preview_metadata);
        super.onPostCreate(bundle);
    }

    @Override
    public boolean validateBundles() {
        Logger.info(TAG, "validateBundles");
        // The show is checked first, so when both are missing only the show error is shown.
        if (this.mShow == null) {
            showAndTrackErrorView(ErrorType.VIDEO_PLAYER_ERROR, "Show bundle is null");
            return false;
        }
        Logger.info(super.TAG, "validateBundles");
        if (this.mVideo == null) {
            showAndTrackErrorView(ErrorType.VIDEO_PLAYER_ERROR, "Video bundle is null");
            return false;
        }
        return true;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        this.mShowPreviewMetadataFragment = new ShowPreviewMetadataFragment();
        Bundle bundle = new Bundle();
        // The show is passed under its own argument key, which is separate from the intent extra
        // key.
        bundle.putParcelable("bundle_preview_show", this.mShow);
        this.mShowPreviewMetadataFragment.setArguments(bundle);
        if (this.mShowPreviewMetadataFragment != null) {
            // replace drops any fragment from an earlier retry, and the container must already
            // have been found.
            getSupportFragmentManager().beginTransaction().replace(this.mPreviewMetadataContainer.getId(), this.mShowPreviewMetadataFragment, "ShowPreviewMetadataFragment").commit();
        }
    }

    @Override
    public void onInfoButtonClicked() {
    }

    /**
     * These empty bodies skip the superclass handling because super is never called.
     */
    @Override
    public void onControlsShown() {
    }

    @Override
    public void onControlsHidden() {
    }
}
