package com.veltavo.discoverygo.chromecast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;

import app.core.base.fragments.BaseFragment;
import app.core.base.util.ScreenUtils;
import app.shared.core.utils.Logger;

import com.google.android.libraries.cast.companionlibrary.cast.callbacks.DataCastConsumerImpl;
import com.oprah.owntve.R;

/**
 * This is a translucent fragment that highlights the Chromecast icon.
 *
 * <p>
 * To use the ShowcaseFragment, you will need to provide a Point object that represents the location of the
 * chromecast icon on the video controls as a bundle argument to {@link #newInstance(Point)} with the key
 * {@link #BUNDLE_CHROMECAST_ICON_LOCATION}.  The method {@link android.view.View#getLocationOnScreen(int[])}
 * is your friend!
 */
public class ShowcaseFragment extends BaseFragment {

    public static final String BUNDLE_CHROMECAST_ICON_LOCATION = "chromecast_icon_location";
    public static final int SHOWCASE_FADE_DURATION = 350;
    public String TAG = Logger.makeTag(ShowcaseFragment.class);
    public IShowcaseFragmentListener mShowcaseFragmentListener;
    /**
     * Set in showShowcase, so onDestroyView can unregister it.
     */
    public DataCastConsumerImpl mShowcaseCloseWatcher;

    /**
     * Close it out when we receive a success from casting or a user action.
     * @param success 'false' hides the showcase immediately without notifying the listener.
     */
    private void close(final boolean success) {
        Logger.info(TAG, String.format("close(%s)", success));
        final View view = getView();
        if (view != null) {
            // A non-success close has zero duration, so the view hides at once. Each close(true),
            // whether from the OK button or from a cast connection, notifies the listener again.
            view.animate().alpha(0.0F).setDuration(success ? SHOWCASE_FADE_DURATION : 0).setStartDelay(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    // call the listener once we've finished animating
                    if (success)
                        mShowcaseFragmentListener.onShowcaseFinish(success);
                    view.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * The point should come from getLocationOnScreen, because showShowcase compares it with the
     * icon's own screen location.
     */
    public static Fragment newInstance(Point coords) {
        ShowcaseFragment fragment = new ShowcaseFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(BUNDLE_CHROMECAST_ICON_LOCATION, coords);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showShowcase() {
        // Get data needed from passed in bundle
        final View view = getView();
        Bundle data = getArguments();
        // Throws if the fragment was not created through newInstance: a null bundle causes a
        // NullPointerException and a missing point the RuntimeException below.
        final Point targetCoords = data.getParcelable(BUNDLE_CHROMECAST_ICON_LOCATION);

        if (targetCoords == null)
            throw new RuntimeException("You must provide a valid point for the Chromecast Icon!");

        // Get views that we need to be able to set position
        final View castFTUContainer = view.findViewById(R.id.cast_icon_holder);
        final MediaRouteButton castFTUIcon = view.findViewById(R.id.cast_ftu_icon);

        // The cast manager must already be initialized, since getInstance() returns null before
        // that.
        DiscoveryCastManager.getInstance().addMediaRouterButton(castFTUIcon);

        //Note that these calculations are made after the view layouts so that we
        //can be sure that the coordinates provided to us are sensible ones
        castFTUIcon.post(new Runnable() {
            // Runs after layout, so measured size and screen location are real. The offset runs
            // from the icon's center to the target. For example, target x 1000, icon left 100 and
            // width 48 give 1000 − (100 + 24) = 876.
            public void run() {
                //gets the screen location of this view
                int[] location = new int[2];
                castFTUIcon.getLocationOnScreen(location);

                int[] coords = new int[2];
                coords[0] = targetCoords.x - (location[0] + (castFTUIcon.getMeasuredWidth() / 2));
                coords[1] = targetCoords.y - (location[1] + (castFTUIcon.getMeasuredHeight() / 2));

                if (!targetCoordinatesMakeSense(castFTUIcon.getContext(), coords)) {
                    //the offset to the cast icon is not usable, so the showcase cannot be drawn
                    Logger.error(ShowcaseFragment.class.getSimpleName(),
                            "The calculated coordinates of the target cast icon location do not make sense!");
                    // Leaving the data marked unloaded makes the next onResume run showShowcase
                    // again. The showcase hides without notifying the listener.
                    setIsFragmentDataLoaded(false);
                    ShowcaseFragment.this.close(false);
                } else {
                    castFTUContainer.setTranslationX(coords[0]);
                    castFTUContainer.setTranslationY(coords[1]);
                    // an earlier failed check left the view hidden
                    view.setAlpha(1.0F);
                    view.setVisibility(View.VISIBLE);
                    setIsFragmentDataLoaded(true);
                }
            }
        });

        // Set the fragment up to listen for a close event
        // an earlier showShowcase's watcher goes first, so only one stays registered
        DiscoveryCastManager.getInstance().removeBaseCastConsumer(mShowcaseCloseWatcher);
        DiscoveryCastManager.getInstance().addBaseCastConsumer(mShowcaseCloseWatcher = new DataCastConsumerImpl() {
            @Override
            public void onConnected() {
                // A successful cast connection counts as finishing the showcase.
                ShowcaseFragment.this.close(true);
            }
        });
    }

    private boolean targetCoordinatesMakeSense(Context context, int[] targetCoordinates) {
        // Both offsets must be nonzero. x must move right by at least half the screen width (≥ 540
        // on a 1080-wide screen). y may move down by at most a quarter of the screen height, and
        // any upward move passes.
        return targetCoordinates[0] != 0 && targetCoordinates[1] != 0 &&
                (targetCoordinates[0] >= (ScreenUtils.getScreenWidth(context) / 2)) &&
                (targetCoordinates[1] <= (ScreenUtils.getScreenHeight(context) / 4));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement IShowcaseFragmentListener, because close(true)
            // calls it.
            mShowcaseFragmentListener = (IShowcaseFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement IShowcaseFragmentListener");
        }
    }

    @Override
    public View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showcase, container, false);

        //add action to ok button
        view.findViewById(R.id.cast_ftu_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowcaseFragment.this.close(true);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the connection watcher so a later connection does not try to close a view
        // that no longer exists.
        DiscoveryCastManager.getInstance().removeBaseCastConsumer(mShowcaseCloseWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        //if the fragment data has not been loaded, present the showcase.
        if (!isFragmentDataLoaded())
            showShowcase();
    }

    public interface IShowcaseFragmentListener {

        void onShowcaseFinish(final boolean success);

    }

}
