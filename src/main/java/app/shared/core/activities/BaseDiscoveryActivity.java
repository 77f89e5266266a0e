/*
 * Gives every screen shared helpers: the device form, the toolbar, transitions and navigation to
 * the player, home, road block and show screens. It also shows the signed-in TV provider's logo in
 * the menu and wires the cast button. The provider logo has a required order: setLogo loads the
 * provider and invalidates the menu, createMenuForAffiliate builds the item, and
 * prepareMenuWithAffiliate then shows or hides it.
 */
package app.shared.core.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.data.managers.AffiliateManager;
import app.shared.core.data.managers.LinkRepository;
import app.shared.core.enums.DeviceForm;
import app.shared.core.helpers.ImageLoader;
import app.shared.core.navigation.intents.IntentHelper;
import app.shared.core.navigation.intents.NavigationIntents;
import app.shared.core.utils.DeviceFormResolver;
import app.shared.core.utils.Logger;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.activities.ShowActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockWebViewActivity;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;

/**
 * The base of every screen: toolbar, device form, navigation and the cast button.
 */
public class BaseDiscoveryActivity extends AppCompatActivity
{
    /**
     * Log tag built from this class, shared by subclasses that log through it.
     */
    public static final String TAG = Logger.makeTag(BaseDiscoveryActivity.class);

    /** The TV provider signed in with, and its logo. */
    public Affiliate mSignedInAffiliate;
    public String mAffiliateImageUrl;
    /**
     * Set by createMenuForAffiliate; prepareMenuWithAffiliate dereferences it, so the item must be
     * created before the menu is prepared.
     */
    public MenuItem mAffiliateMenuItem;

    /** Whether the intent carried what this screen needs; screens that need extras override it. */
    public boolean validateBundles()
    {
        return true;
    }

    public DeviceForm getDeviceForm()
    {
        // Resolved again on every call rather than cached, so callers get the form for the current
        // configuration.
        return DeviceFormResolver.resolve(this);
    }

    public Toolbar getToolbar()
    {
        return findViewById(R.id.toolbar);
    }

    /** Whether this screen shows the cast button. */
    public boolean isChromecastIconAvailable()
    {
        return true;
    }

    /** Whether this screen's menu offers the cast item. */
    public boolean isChromecastMenuItemEnabled()
    {
        // By default it follows isChromecastIconAvailable, so a screen that hides the icon also
        // drops the menu item unless it overrides this method.
        return isChromecastIconAvailable();
    }

    /** Hands the cast button to the cast manager, which makes it offer the cast routes. */
    public void addMediaRouterButton(final MediaRouteButton mediaRouteButton)
    {
        if (mediaRouteButton == null)
        {
            Logger.error(TAG, "addMediaRouterButton: no button");
            return;
        }
        // The cast manager is initialized with the application context, not this activity, so it
        // does not hold on to a screen.
        DiscoveryCastManager.initialize(getApplicationContext()).addMediaRouterButton(mediaRouteButton);
    }

    /** Starts a screen with the given transition animations. */
    public void startActivity(final Intent intent, final int enterAnim, final int exitAnim)
    {
        startActivity(intent);
        // overridePendingTransition must follow startActivity or finish to apply to that
        // transition; that is why both wrappers call it second.
        overridePendingTransition(enterAnim, exitAnim);
    }

    /** Finishes with the given transition animations. */
    public void finish(final int enterAnim, final int exitAnim)
    {
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /** Opens the player for the model's type on this device form; it may close this screen. */
    public void gotoVideoPlayerPage(final IVideoPlayerViewModel model)
    {
        // The model travels as an extra under BUNDLE_VIEW_MODEL, and the player screen reads it
        // back in its onCreate.
        startActivity(new Intent(this, model.getPlayerClass(getDeviceForm())).putExtra(BaseVideoPlayerActivity.BUNDLE_VIEW_MODEL, model));
        if (model.isFinishAfterStart())
        {
            finish();
        }
    }

    /** Opens home as the root of a new task. */
    public void gotoHomePage()
    {
        // NEW_TASK together with CLEAR_TASK discards every screen of the current task, so back
        // from home leaves the app.
        startActivity(NavigationIntents.createHomeIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Opens the road block's page (its href from the startup configuration). Both callers pass
     * false: the page in the back stack comes back, and the screens above it close.
     */
    public void gotoRoadBlockWebViewActivity(final boolean newTask)
    {
        startActivity(new Intent(this, RoadBlockWebViewActivity.class)
                .putExtra(RoadBlockWebViewActivity.BUNDLE_HREF, LinkRepository.getInstance().getLink(RelEnum.ROAD_BLOCK))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** A tap on the image opens the signed-in provider's site. */
    public void imageAffiliateClickHandler(final ImageView imageView)
    {
        // mSignedInAffiliate is read when the image is tapped, not when the listener is set, so
        // the provider that setLogo found most recently is the one opened.
        imageView.setOnClickListener(v -> startActivity(IntentHelper.createViewIntent(mSignedInAffiliate.getSiteUrl())));
    }

    public void gotoShowPage(final Show show)
    {
        startActivity(new Intent(this, ShowActivity.class)
                .putExtra(ShowActivity.BUNDLE_SHOW_HREF, show.getLinksHref(RelEnum.SELF))
                .putExtra(ShowActivity.BUNDLE_SHOW_ID, show.getId()));
    }

    /** Takes the signed-in provider, whose logo the phone shows in its menu. */
    public void setLogo()
    {
        // Read from preferences every time, so a sign-in stored since the last call shows up here.
        mSignedInAffiliate = AffiliateManager.getInstance().getSignedInAffiliate(this);
        mAffiliateImageUrl = mSignedInAffiliate == null ? null : mSignedInAffiliate.getLogoWhiteUrl();
        // Asks the framework to rebuild the menu, which lets the new logo URL reach
        // prepareMenuWithAffiliate.
        invalidateOptionsMenu();
    }

    /** Adds the menu item of the provider's logo, always shown as an action or only when there is room. */
    public void createMenuForAffiliate(final Menu menu, final boolean showAlways)
    {
        // The logo is an ImageView used as the item's action view; prepareMenuWithAffiliate later
        // fills it with the image.
        final ImageView logo = new ImageView(this);
        logo.setContentDescription(getString(R.string.tv_provider));
        imageAffiliateClickHandler(logo);
        mAffiliateMenuItem = menu.add(Menu.NONE, R.id.menu_affiliate, Menu.NONE, R.string.tv_provider).setActionView(logo)
                .setShowAsActionFlags(showAlways ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /** Shows the provider's logo item only while a provider with a logo is signed in. */
    public void prepareMenuWithAffiliate()
    {
        mAffiliateMenuItem.setVisible(!TextUtils.isEmpty(mAffiliateImageUrl));
        if (!TextUtils.isEmpty(mAffiliateImageUrl))
        {
            // The cast to ImageView holds because createMenuForAffiliate installed an ImageView as
            // the action view.
            ImageLoader.loadImage(this, mAffiliateImageUrl, (ImageView) mAffiliateMenuItem.getActionView(), null, null);
        }
    }
}
