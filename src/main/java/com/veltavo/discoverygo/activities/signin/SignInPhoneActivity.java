package com.veltavo.discoverygo.activities.signin;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.shared.core.activities.signin.BaseSignInActivity;
import app.shared.core.fragments.signin.SignInPhoneFragment;
import app.shared.core.utils.Logger;

import com.oprah.owntve.R;

/**
 * The activity container for the SignInPhoneFragment class.
 */
public class SignInPhoneActivity extends BaseSignInActivity {

    //==============================================================================================
    // Class Fields and Properties:

    public String TAG = Logger.makeTag(SignInPhoneActivity.class);
    public SignInPhoneFragment mSignInPhoneFragment;

    public TextView mSignInToolbarTitleTextView;

    //==============================================================================================
    // Activity Event Methods:

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        mSignInPhoneFragment = null;
        super.onDestroy();
    }

    /** The toolbar's navigation icon does what back does. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!validateBundles()) {
            Logger.error(TAG, "onPostCreate.validateBundles = false");
            return;
        }

        // Set up the toolbar for accessibility
        setSupportActionBar(getToolbar());
        if (null != getSupportActionBar()) {
            // Pad the end of the title text-view by the width of the navigation icon
            //  on the toolbar to make sure they are aligned.
            mSignInToolbarTitleTextView = findViewById(R.id.txt_signin);
            // getNavigationIcon() returns null when the toolbar has no navigation icon, and this
            // call would then throw.
            mSignInToolbarTitleTextView.setPadding(
                    0,
                    0,
                    getToolbar().getNavigationIcon().getIntrinsicWidth(),
                    0
            );
        } else {
            throw new NullPointerException("Toolbar is missing");
        }

        // The fragment is added only after the toolbar check, because a missing toolbar throws
        // before this point.
        mSignInPhoneFragment = new SignInPhoneFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_sign_in_affiliates, mSignInPhoneFragment)
                .commit();
    }
}
