/*
 * Hosts the tablet road block splash screen. The layout is set in onCreate, and after creation
 * onPostCreate checks the bundle and swaps in a new tablet splash fragment. It follows the same
 * steps as the handset screen and differs only in the fragment class.
 */
package com.veltavo.discoverygo.activities.roadblock;

import android.os.Bundle;

import app.shared.core.activities.BaseDiscoveryActivity;
import app.shared.core.fragments.roadblock.RoadBlockSplashTabletFragment;
import app.shared.core.utils.Logger;

import com.oprah.owntve.R;

/**
 * The activity hosting the road block splash screen on tablets.
 */

public class RoadBlockTabletActivity extends BaseDiscoveryActivity {

    //==============================================================================================
    // Class Fields and Properties:

    public String TAG = Logger.makeTag(RoadBlockTabletActivity.class);
    public RoadBlockSplashTabletFragment mRoadBlockSplashTabletFragment;

    //==============================================================================================
    // Activity Life Cycle Methods:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roadblock);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A failed check is logged and the method stops before the fragment transaction, leaving
        // the container empty.
        if (!validateBundles()) {
            Logger.error(TAG, "onPostCreate.validateBundles = false");
            return;
        }
        // A new fragment is built on every onPostCreate call, including after recreation; replace
        // drops any fragment the container already held.
        mRoadBlockSplashTabletFragment = new RoadBlockSplashTabletFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), mRoadBlockSplashTabletFragment)
                .commit();
    }

    /**
     * The container id comes from the activity_roadblock layout that onCreate inflates.
     */
    public int getContainerId() {
        return R.id.container_roadblock;
    }
}
