/*
 * Drives the show page under Robolectric against a content API server that setUp starts fresh for
 * every test and tearDown stops, with the rule resetting the media router. The helpers chain
 * together. openFromHome waits for the home list, taps the first row and passes the started intent
 * to showPageStartedBy, which launches the show page and waits for it to load. episodeAction picks
 * an action from the first episode's menu and returns whatever that action started.
 */
package com.veltavo.discoverygo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.data.managers.AffiliateManager;
import app.shared.core.helpers.myvideos.MyVideosManager;
import app.shared.core.navigation.intents.NavigationIntents;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerTabletActivity;
import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.testutil.ResetMediaRouterRule;
import com.veltavo.discoverygo.testutil.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.contentapi.ContentApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest
{
    @Rule
    public ResetMediaRouterRule mResetMediaRouter = new ResetMediaRouterRule();

    private ContentApiServer mServer;

    @Before
    public void setUp() throws Exception
    {
        mServer = TestSupport.startApi();
        TestSupport.startup();
    }

    @After
    public void tearDown()
    {
        mServer.stop();
    }

    /** The show page that a screen starts, with the episodes and the other show of show s1. */
    private static ShowActivity showPageStartedBy(final Intent intent) throws Exception
    {
        assertEquals(ShowActivity.class.getName(), intent.getComponent().getClassName());
        final ShowActivity show = TestSupport.launch(intent);
        // Loading runs in the background, so the test polls until the list holds all three
        // entries, and runUntil must report success before the header and second row are read.
        assertTrue(TestSupport.runUntil(() -> show.mShowFragment.mAdapter.getCount() == 3));
        assertEquals("Super Soul Sunday", ((TextView) show.findViewById(R.id.txt_show_name)).getText().toString());
        assertEquals("Everyday Grace", show.mShowFragment.mAdapter.getItem(1).getName());
        return show;
    }

    private static ShowActivity openFromHome() throws Exception
    {
        final HomeActivity home = TestSupport.launch(NavigationIntents.createHomeIntent(RuntimeEnvironment.getApplication()));
        // Waits for all four home rows, then taps row 0, which opens show s1.
        assertTrue(TestSupport.runUntil(() -> home.mAdapter.getCount() == 4));
        ((ListView) home.findViewById(R.id.list_home)).performItemClick(null, 0, 0);
        return showPageStartedBy(TestSupport.nextStartedActivity());
    }

    private static Intent episodeAction(final ShowActivity show, final int action)
    {
        // Actions are picked by position in the episode's menu: 0 plays, 1 previews, 2 adds to My
        // Videos, 3 removes from it and 4 opens the details, as the tests below check.
        show.mShowFragment.showEpisodeActions((Video) show.mShowFragment.mAdapter.getItem(0)).getListView().performItemClick(null, action, action);
        return TestSupport.nextStartedActivity();
    }

    private void signIn()
    {
        // Signs in with provider a1, read from the server, and a fixed token, so the screens can
        // show that provider's logo.
        AffiliateManager.getInstance().setSignedInAffiliate(RuntimeEnvironment.getApplication(), new Affiliate(TestSupport.fetch(mServer, "affiliates/a1")), "token-1");
    }

    /** The signed-in provider's logo loads, and a tap on it opens the provider's site. */
    private void assertLogoOpensTheSite(final ImageView logo)
    {
        // The logo loads in the background, so the check waits for a drawable; the tap must then
        // start a view of the provider's site under the server's base URL.
        assertTrue(TestSupport.runUntil(() -> logo.getDrawable() != null));
        logo.performClick();
        assertEquals(mServer.getBaseUrl() + "sites/cable-co", TestSupport.nextStartedActivity().getDataString());
    }

    @Test
    public void showPageByHrefFromHomeAndByIdFromADeepLinkWhoseBackGoesHome() throws Exception
    {
        // From home the page is opened by link, so the stored href names show s1.
        assertTrue(openFromHome().mShowHref.endsWith("shows/s1"));

        TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), DeeplinkActivity.class).putExtra(DeeplinkActivity.BUNDLE_DEEPLINK_URI, Uri.parse("owntve://shows/s1")));
        final ShowActivity byId = showPageStartedBy(TestSupport.nextStartedActivity());
        // A deep link opens the page by id, leaving no href, and Back from such a page starts
        // home.
        assertEquals(null, byId.mShowHref);
        byId.onBackPressed();
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void neitherHrefNorIdAndANullVideoShowTheErrorView() throws Exception
    {
        // With no extras at all, the page has nothing to load and shows its error view.
        final ShowActivity show = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class));
        assertEquals(View.VISIBLE, show.mErrorView.getVisibility());

        final ShowActivity s1 = openFromHome();
        // A null video given to openVideoDetails also lands on the error view.
        s1.openVideoDetails(null);
        assertEquals(View.VISIBLE, s1.mErrorView.getVisibility());
    }

    @Test
    public void episodeActionsPlayPreviewAddAndRemoveFromMyVideosAndOpenTheDetails() throws Exception
    {
        final ShowActivity show = openFromHome();
        // Play opens the phone on-demand player for episode v1, with MOREEPISODES as the up-next
        // choice.
        final Intent play = episodeAction(show, 0);
        assertEquals(VodVideoPlayerPhoneActivity.class.getName(), play.getComponent().getClassName());
        final VodVideoPlayerViewModel model = play.getParcelableExtra(BaseVideoPlayerActivity.BUNDLE_VIEW_MODEL);
        assertEquals(VodVideoPlayerViewModel.UpNextType.MOREEPISODES, model.getUpNextType());
        assertEquals("v1", model.getVideo().getId());

        final Intent preview = episodeAction(show, 1);
        assertEquals("v1", preview.<Video>getParcelableExtra("preview_video").getId());
        // On a phone the preview gets only the video; the tablet test below checks that the show
        // is added there.
        assertFalse(preview.hasExtra("preview_show"));

        // Adding puts v1 first in the watchlist and removing empties it again, so the watchlist
        // must hold nothing else when the test runs.
        episodeAction(show, 2);
        assertEquals("v1", MyVideosManager.getInstance().getItems(show, MyVideosTypeEnum.WATCHLIST).get(0).mVideo.getId());
        episodeAction(show, 3);
        assertTrue(MyVideosManager.getInstance().getItems(show, MyVideosTypeEnum.WATCHLIST).isEmpty());

        // The details screen is launched for real, and its play button must start the phone
        // player.
        final VideoDetailsActivity details = TestSupport.launch(episodeAction(show, 4));
        assertEquals("A talk about purpose.", ((TextView) details.findViewById(R.id.txt_video_description)).getText().toString());
        details.findViewById(R.id.btn_play).performClick();
        assertEquals(VodVideoPlayerPhoneActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoShowsTheDescriptionMoreShowsOpensTheOtherShowsAndFollowOpensTwitter() throws Exception
    {
        final ShowActivity show = openFromHome();
        // The info dialog shows the show's description and closes on its close button.
        show.findViewById(R.id.btn_show_info).performClick();
        final Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Conversations about the big questions.", ((TextView) info.findViewById(R.id.txt_episode_desc)).getText().toString());
        info.findViewById(R.id.dialog_close_btn).performClick();
        assertFalse(info.isShowing());

        show.findViewById(R.id.btn_more_shows).performClick();
        // More shows lists the one other show, and tapping it starts a show page whose href names
        // s2.
        final MoreShowsActivity moreShows = TestSupport.launch(TestSupport.nextStartedActivity());
        assertTrue(TestSupport.runUntil(() -> moreShows.mAdapter.getCount() == 1));
        ((ListView) moreShows.findViewById(R.id.list_home)).performItemClick(null, 0, 0);
        assertTrue(TestSupport.nextStartedActivity().getStringExtra(ShowActivity.BUNDLE_SHOW_HREF).endsWith("shows/s2"));

        show.findViewById(R.id.btn_follow).performClick();
        // Follow appends the show's Twitter name to URL_INTENT_FOLLOW, and calling followOnTwitter
        // directly with show s2 read from the server gives that show's name instead.
        assertEquals(ShowActivity.URL_INTENT_FOLLOW + "SuperSoulSunday", TestSupport.nextStartedActivity().getDataString());
        show.followOnTwitter(new Show(TestSupport.fetch(mServer, "shows/s2")));
        assertEquals(ShowActivity.URL_INTENT_FOLLOW + "IyanlaFixMyLife", TestSupport.nextStartedActivity().getDataString());
    }

    @Test
    public void infoThrowsNothingBeforeTheShowHasLoaded() throws Exception
    {
        // A loopback socket with a backlog of one that never accepts, so the page's request gets
        // no answer while the test runs and the show stays unloaded. The test passes when tapping
        // info throws nothing, and try-with-resources closes the socket afterwards.
        try (ServerSocket slowApi = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class).putExtra(ShowActivity.BUNDLE_SHOW_HREF,
                    "http://127.0.0.1:" + slowApi.getLocalPort())).findViewById(R.id.btn_show_info).performClick();
        }
    }

    @Test
    public void vodPlayerShowsTheProviderLogoThatOpensItsSite() throws Exception
    {
        // Signing in first lets the on-demand player, started by the first episode's play action,
        // show the provider's logo.
        signIn();
        assertLogoOpensTheSite(TestSupport.launch(episodeAction(openFromHome(), 0)).findViewById(R.id.img_affiliate));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletToolbarShowsTheProviderLogoAndPreviewGetsTheShow() throws Exception
    {
        // The sw600dp qualifier gives Robolectric a tablet-sized screen, so the logo sits in the
        // toolbar's custom view and preview goes to the tablet preview player with the show
        // attached.
        signIn();
        final ShowActivity show = openFromHome();
        assertLogoOpensTheSite(show.getSupportActionBar().getCustomView().findViewById(R.id.img_affiliate));

        final Intent preview = episodeAction(show, 1);
        assertEquals(PreviewVideoPlayerTabletActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("s1", preview.<Show>getParcelableExtra("preview_show").getId());
    }
}
