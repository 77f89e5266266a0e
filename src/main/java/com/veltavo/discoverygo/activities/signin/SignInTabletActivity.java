/*
 * Hosts the tablet sign-in fragment inside a layout with a close button and a go-back button, and
 * this activity's onClick handles both. setWebViewVisible switches between the web view container
 * and the affiliate list, and shows go-back only while the web view is up. Close returns to the
 * road block web page when road block is on and sign-in started from it; otherwise it finishes the
 * activity.
 */
package com.veltavo.discoverygo.activities.signin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.shared.core.activities.signin.BaseSignInActivity;
import app.shared.core.fragments.signin.SignInTabletFragment;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.oprah.owntve.R;

/**
 * The activity container for the SignInTabletFragment class.
 */
public class SignInTabletActivity extends BaseSignInActivity implements View.OnClickListener {

    //==============================================================================================
    // Class Fields and Properties:

    public String TAG = Logger.makeTag(SignInTabletActivity.class);
    public SignInTabletFragment mSignInTabletFragment;

    public ImageButton mGoBackButton;
    public RelativeLayout mSignInToolBarContainer;
    public TextView mHeaderTextView;

    //==============================================================================================
    // Methods for BaseSignInActivity

    @Override
    public void setWebViewVisible(boolean visible) {
        // The two containers are always opposite: true shows the web view and hides the
        // affiliates, and false does the reverse; mGoBackButton must already be set by
        // onPostCreate.
        mSignInWebViewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        mSignInAffiliatesContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        mGoBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //==============================================================================================
    // Activity Event Methods:


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in_close:
                // Both the app-wide road block switch and the flag saying this sign-in came from
                // the road block must be true; otherwise close just ends the activity.
                if (DiscoveryApplication.mInstance.isRoadBlockEnabled() && mIsSignInRoadBlockInitiated) {
                    gotoRoadBlockWebViewActivity(false);
                } else {
                    finish();
                }
                break;
            case R.id.btn_sign_in_go_back:
                // This class does not override onBackPressed, so the inherited handling decides
                // what go-back does.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        // Set any references to null for garbage collection
        mSignInTabletFragment = null;
        // Once this is cleared, setWebViewVisible would fail, so it must not run after onDestroy.
        mGoBackButton = null;
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!validateBundles()) {
            Logger.error(TAG, "onPostCreate.validateBundles = false");
            return;
        }

        mSignInTabletFragment = new SignInTabletFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_sign_in_affiliates, mSignInTabletFragment)
                .commit();
        // Set up the close button.
        ImageButton closeSignInButton = findViewById(R.id.btn_sign_in_close);
        // The activity is the listener for both buttons, which is how onClick receives their ids.
        closeSignInButton.setOnClickListener(this);

        mSignInToolBarContainer = findViewById(R.id.container_header_layout);
        mHeaderTextView = findViewById(R.id.tv_sign_in_to_watch_full_episodes);
        mGoBackButton = findViewById(R.id.btn_sign_in_go_back);
        mGoBackButton.setOnClickListener(this);
    }
}
