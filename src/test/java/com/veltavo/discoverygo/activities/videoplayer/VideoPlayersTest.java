/*
 * Robolectric tests for the live and preview video players on phone and tablet, against a stub API
 * that is started and passed through startup before each test. openLiveStreamFromHome reaches a
 * live player the way a user does, from the Home list. previewOfV1 builds a preview intent
 * carrying a Video fetched from the API. plays checks playback of a media path under the server's
 * base URL. touch sends a touch event and then advances virtual time, so controls that hide after
 * a delay have done so before the test checks them.
 */
package com.veltavo.discoverygo.activities.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.navigation.intents.NavigationIntents;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.activities.HomeActivity;
import com.veltavo.discoverygo.activities.videoplayer.live.LiveVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.live.LiveVideoPlayerTabletActivity;
import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerTabletActivity;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.views.videoplayer.LiveVideoPlayerViewModel;
import com.veltavo.discoverygo.testutil.ResetMediaRouterRule;
import com.veltavo.discoverygo.testutil.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubs.contentapi.ContentApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest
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

    /**
     * The generic return type lets each test assign the player class its device form expects; if
     * the launched player is of another class, the assignment fails with a ClassCastException.
     */
    private <T extends BaseVideoPlayerActivity<?>> T openLiveStreamFromHome() throws Exception
    {
        final HomeActivity home = TestSupport.launch(NavigationIntents.createHomeIntent(RuntimeEnvironment.getApplication()));
        // Waits for all four Home entries before clicking position 2, the live stream, because an
        // earlier click would hit an incomplete list.
        assertTrue(TestSupport.runUntil(() -> home.mAdapter.getCount() == 4));
        ((ListView) home.findViewById(R.id.list_home)).performItemClick(null, 2, 2);
        return TestSupport.launch(TestSupport.nextStartedActivity());
    }

    private Intent previewOfV1(final Class<?> player)
    {
        // The Video is built from the fetched JSON and placed in the intent now, so later edits to
        // the catalog do not change this extra.
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("preview_video", new Video(TestSupport.fetch(mServer, "videos/v1")));
    }

    private boolean plays(final BaseVideoPlayerActivity<?> player, final String media)
    {
        return TestSupport.plays(player, mServer.getBaseUrl() + media);
    }

    private static void touch(final View view, final int action)
    {
        // The event's down time, event time, coordinates and meta state are all zero; only the
        // action varies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        // Five seconds of virtual time lets delayed work, such as hiding the controls, run before
        // the caller's assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void livePhoneFromHomePlaysTheStreamAndTracksTheLiveStreamEvents() throws Exception
    {
        final LiveVideoPlayerPhoneActivity player = openLiveStreamFromHome();
        assertTrue(plays(player, "media/l1.m3u8"));
        // Each name ends with a space, so startsWith matches only that exact event and not a
        // longer name that begins the same way.
        for (final String event : new String[]{"live_stream_start ", "live_stream_page_view ", "live_stream_playback "})
        {
            assertTrue(event, ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith(event)));
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void liveTabletListsTheOtherStreamsWhoseTouchHoldsTheControlsAndWhosePickRestartsThePlayer() throws Exception
    {
        final LiveVideoPlayerTabletActivity player = openLiveStreamFromHome();
        assertTrue(plays(player, "media/l1.m3u8"));
        // The tablet's side list must hold one stream, l2, which is picked at the end of this
        // test.
        assertTrue(TestSupport.runUntil(() -> player.mLiveStreamsFragment.mAdapter.getCount() == 1));

        final ListView list = (ListView) player.mLiveStreamsFragment.getView();
        // Clicking the player view shows the controls; a held touch on the list keeps them visible
        // past the 5 s idle, and a cancel lets them and the stream list hide.
        player.mVideoPlayerFragment.getView().performClick();
        touch(list, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, player.mVideoPlayerFragment.mControls.getVisibility());
        touch(list, MotionEvent.ACTION_CANCEL);
        assertEquals(View.GONE, player.mVideoPlayerFragment.mControls.getVisibility());
        assertEquals(View.GONE, player.mLiveStreamsContainer.getVisibility());

        // Picking the entry starts a new tablet player for l2 and finishes this one instead of
        // switching the stream in place.
        list.performItemClick(null, 0, 0);
        final Intent next = TestSupport.nextStartedActivity();
        assertEquals(LiveVideoPlayerTabletActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("l2", next.<LiveVideoPlayerViewModel>getParcelableExtra(BaseVideoPlayerActivity.BUNDLE_VIEW_MODEL).getLiveStream().getId());
        assertTrue(player.isFinishing());
    }

    @Test
    public void previewPhoneWhoseStreamRequestFailsShowsTheErrorViewAndRetryPlaysIt() throws Exception
    {
        final Intent intent = previewOfV1(PreviewVideoPlayerPhoneActivity.class);
        final JSONArray videos = mServer.catalog.getJSONArray("videos");
        // The intent already holds v1, so removing it from the catalog makes only the stream
        // request fail; putting it back lets retry play the stream.
        final JSONObject v1 = (JSONObject) videos.remove(0);
        final PreviewVideoPlayerPhoneActivity player = TestSupport.launch(intent);
        assertTrue(TestSupport.runUntil(() -> player.mErrorView != null && player.mErrorView.getVisibility() == View.VISIBLE));

        videos.put(v1);
        player.mErrorView.findViewById(R.id.btn_retry).performClick();
        assertTrue(plays(player, "media/v1-ssdai.m3u8"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void previewTabletNeedsTheShowAndShowsItsDetails() throws Exception
    {
        final Intent intent = previewOfV1(PreviewVideoPlayerTabletActivity.class);
        // Without a preview_show extra the tablet player shows its error view; the same intent
        // with the show added plays and shows the show's title.
        assertEquals(View.VISIBLE, TestSupport.<PreviewVideoPlayerTabletActivity>launch(intent).mErrorView.getVisibility());

        final PreviewVideoPlayerTabletActivity player = TestSupport.launch(intent.putExtra("preview_show", new Show(TestSupport.fetch(mServer, "shows/s1"))));
        assertTrue(plays(player, "media/v1-ssdai.m3u8"));
        assertEquals("Super Soul Sunday", ((TextView) player.mShowPreviewMetadataFragment.getView().findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void whileCastingTheVideoGoesToTheReceiverAndTheLocalPlayerDoesNotStart() throws Exception
    {
        // With a receiver connected, the player must send v1's stream URL to the receiver and
        // never create its local MediaPlayer.
        final DiscoveryCastManager castManager = DiscoveryCastManager.initialize(RuntimeEnvironment.getApplication());
        TestSupport.connectToReceiver(castManager);
        final PreviewVideoPlayerPhoneActivity player = TestSupport.launch(previewOfV1(PreviewVideoPlayerPhoneActivity.class));
        assertTrue(TestSupport.runUntil(() -> castManager.getRemoteMediaInformation() != null));
        assertEquals(mServer.getBaseUrl() + "media/v1-ssdai.m3u8", castManager.getRemoteMediaInformation().getContentId());
        assertNull(player.mVideoPlayerFragment.mMediaPlayer);
    }
}
