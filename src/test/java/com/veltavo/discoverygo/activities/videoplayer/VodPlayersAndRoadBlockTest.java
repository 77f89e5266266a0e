/*
 * Robolectric tests for the VOD players and the road block web page, against a stub API that is
 * started and passed through startup before each test. startVod builds the view model the same way
 * for every test and lets it choose the player class for the current device form, then requires
 * playback of the video's stream. playToTheEnd moves a playing video near its end, waits for the
 * up-next state to be known and runs past the end. Tests chain these steps to check the next
 * episode, closing, watched history, the info dialog, road block exits and the road block page's
 * link handling.
 */
package com.veltavo.discoverygo.activities.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.fragments.videoplayer.upnext.RecommendationUpNextFragment;
import app.shared.core.helpers.PreferenceHelper;
import app.shared.core.helpers.videos.VideoHistoryManager;
import app.shared.core.utils.DeviceFormResolver;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.activities.HomeActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockPhoneActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockWebViewActivity;
import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerTabletActivity;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel.UpNextType;
import com.veltavo.discoverygo.testutil.ResetMediaRouterRule;
import com.veltavo.discoverygo.testutil.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.contentapi.ContentApiServer;

@RunWith(RobolectricTestRunner.class)
public class VodPlayersAndRoadBlockTest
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

    /** Opens the player of this device form for a video of show s1, as gotoVideoPlayerPage does. */
    private <T extends BaseVideoPlayerActivity<?>> T startVod(final String videoId, final boolean roadBlockInitiated, final UpNextType upNextType) throws Exception
    {
        // The model carries the fetched video, whether the road block started playback, the
        // up-next type and show id s1, which the player uses to find what comes next.
        final VodVideoPlayerViewModel model = new VodVideoPlayerViewModel(new Video(TestSupport.fetch(mServer, "videos/" + videoId)), roadBlockInitiated, upNextType, "s1");
        // DeviceFormResolver reads the qualifier the test runs with, so the same helper opens the
        // phone player by default and the tablet player under sw600dp.
        final T player = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), model.getPlayerClass(DeviceFormResolver.resolve(RuntimeEnvironment.getApplication())))
                .putExtra(BaseVideoPlayerActivity.BUNDLE_VIEW_MODEL, model));
        assertTrue(plays(player, videoId));
        return player;
    }

    private boolean plays(final BaseVideoPlayerActivity<?> player, final String videoId)
    {
        // Builds the expected stream URL: for "v2" it is the base URL followed by
        // "media/v2-ssdai.m3u8".
        return TestSupport.plays(player, mServer.getBaseUrl() + "media/" + videoId + "-ssdai.m3u8");
    }

    /** Plays on from 100 s before the end until what comes next is known, then to the end. */
    private static void playToTheEnd(final BaseVideoPlayerActivity<?> player, final BooleanSupplier upNextKnown)
    {
        final MediaPlayer mediaPlayer = player.mVideoPlayerFragment.mMediaPlayer;
        // seekTo takes milliseconds, so this seeks 100 s before the end; after 20 s of idling 80 s
        // remain, and the 100 s idle then passes the end.
        mediaPlayer.seekTo(mediaPlayer.getDuration() - 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(TestSupport.runUntil(upNextKnown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
    }

    @Test
    public void phonePlaysTheNextEpisodeAtTheEndClosesAfterTheLastAndMarksThemWatched() throws Exception
    {
        final VodVideoPlayerPhoneActivity player = startVod("v1", false, UpNextType.MOREEPISODES);
        playToTheEnd(player, () -> player.mUpNextVideo != null);
        assertTrue(plays(player, "v2"));

        // Clearing the field lets the second wait see it set again when v2 ends, rather than pass
        // on a value left from v1.
        player.mMoreEpisodes = null;
        playToTheEnd(player, () -> player.mMoreEpisodes != null);
        assertTrue(player.isFinishing());
        // The watched set must be exactly v1 and v2; a null default makes a missing set fail
        // instead of throwing.
        assertEquals(Set.of("v1", "v2"), PreferenceHelper.get(player).getStringSet(VideoHistoryManager.KEY_WATCHED_VIDEOS, null));
    }

    @Test
    public void phoneInfoButtonOpensTheDialogAndPausesAndClosingItResumes() throws Exception
    {
        final VodVideoPlayerPhoneActivity player = startVod("v1", false, UpNextType.MOREEPISODES);
        player.mVideoPlayerFragment.getView().findViewById(R.id.btn_info).performClick();
        // Idling runs the posted work that shows the dialog and pauses playback before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(player.mVideoPlayerFragment.mMediaPlayer.isPlaying());

        dialog.dismiss();
        // Dismissing the dialog must resume playback once the posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.mVideoPlayerFragment.mMediaPlayer.isPlaying());
    }

    @Test
    public void roadBlockInitiatedVideoExitsToTheRoadBlockPage() throws Exception
    {
        final VodVideoPlayerPhoneActivity player = startVod("v1", true, UpNextType.MOREEPISODES);
        // Back on a video the road block started must open the road block page at the base URL
        // plus "road-block" and finish the player.
        player.onBackPressed();
        final Intent next = TestSupport.nextStartedActivity();
        assertEquals(RoadBlockWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mServer.getBaseUrl() + "road-block", next.getStringExtra(RoadBlockWebViewActivity.BUNDLE_HREF));
        assertTrue(player.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheRecommendationsPanelAndPlaysItsReadyVideoAtTheEnd() throws Exception
    {
        final VodVideoPlayerTabletActivity player = startVod("v1", false, UpNextType.RECOMMENDATION);
        // The RECOMMENDATION up-next type gives the tablet a recommendation panel, whose ready
        // video plays once v1 ends.
        assertTrue(player.mUpNextVideoFragment instanceof RecommendationUpNextFragment);
        playToTheEnd(player, () -> player.mUpNextVideoFragment.isUpNextVideoReady());
        assertTrue(plays(player, "v2"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletWithoutUpNextPanelPlaysToTheEndAndCloses() throws Exception
    {
        final VodVideoPlayerTabletActivity player = startVod("v1", false, UpNextType.MOREEPISODES);
        // With MOREEPISODES the tablet has no up-next panel, so the player only records that
        // up-next was invoked and then finishes.
        assertNull(player.mUpNextVideoFragment);
        playToTheEnd(player, () -> player.mIsUpNextInvoked);
        assertTrue(player.isFinishing());
    }

    @Test
    public void roadBlockPageFromTheSplashShowsItsTitlePlaysTheVideoOfItsLinkAndBackGoesHome() throws Exception
    {
        final RoadBlockPhoneActivity roadBlock = Robolectric.setupActivity(RoadBlockPhoneActivity.class);
        roadBlock.mRoadBlockSplashPhoneFragment.getView().findViewById(R.id.btn_roadblock_watch).performClick();
        final RoadBlockWebViewActivity page = TestSupport.launch(TestSupport.nextStartedActivity());
        final WebView webView = page.mWebViewFragment.mWebView;
        assertEquals(mServer.getBaseUrl() + "road-block", shadowOf(webView).getLastLoadedUrl());
        // Before the page finishes loading the action bar shows a fixed title; after
        // onPageFinished it takes the WebView's page title.
        assertEquals("Watch OWN", page.getSupportActionBar().getTitle().toString());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        assertEquals(webView.getTitle(), page.getSupportActionBar().getTitle().toString());

        // An owntve video link is handled by the client, which starts the phone VOD player for v1
        // with road-block-initiated set.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "owntve://videos/v1"));
        final Intent next = TestSupport.nextStartedActivity();
        assertEquals(VodVideoPlayerPhoneActivity.class.getName(), next.getComponent().getClassName());
        final VodVideoPlayerViewModel model = next.getParcelableExtra(BaseVideoPlayerActivity.BUNDLE_VIEW_MODEL);
        assertEquals("v1", model.getVideo().getId());
        assertTrue(model.isRoadBlockInitiated());

        // An empty video id starts nothing and shows the error view.
        page.launchVideoPlayer("");
        assertEquals(View.VISIBLE, page.mErrorView.getVisibility());

        // Back from the road block page goes to Home rather than to the splash screen that opened
        // it.
        page.onBackPressed();
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
