package com.veltavo.discoverygo.activities.roadblock;

import android.os.Bundle;

import b.f.b.a.b.BaseDiscoveryActivity;
import b.f.b.f.e.RoadBlockSplashTabletFragment;
import b.f.b.k.Logger;

import com.oprah.owntve.R;

/**
 * The activity hosting the road block splash screen on tablets.
 */

public class RoadBlockTabletActivity extends BaseDiscoveryActivity {

    //==============================================================================================
    // Class Fields and Properties:

    public String TAG = Logger.getTag(RoadBlockTabletActivity.class);
    public RoadBlockSplashTabletFragment mRoadBlockSplashTabletFragment;

    //==============================================================================================
    // Activity Life Cycle Methods:


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // If validation fails, no splash fragment is added and the container stays empty.
        if (!validateBundles()) {
            Logger.error(TAG, "onPostCreate.validateBundles = false");
            return;
        }
        // replace() removes any fragment already in the container, so running this again leaves
        // one splash fragment instead of stacking a second.
        mRoadBlockSplashTabletFragment = new RoadBlockSplashTabletFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), mRoadBlockSplashTabletFragment)
                .commit();
    }

    public int getContainerId() {
        return R.id.container_roadblock;
    }
}
