/*
 * Checks, under Robolectric, how DiscoveryCastManager turns the program's on-demand videos and
 * live streams into MediaInfo for a cast receiver, and how it behaves with and without a cast
 * session. Before each test, the local content API server is started, the startup configuration is
 * loaded from it, and then the manager is initialized. Media tests first connect a receiver
 * through TestSupport, then load media and poll on the main looper until the manager reports it.
 * The server is stopped after each test, so each test gets its own server and port.
 */
package com.veltavo.discoverygo.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.testutil.ResetMediaRouterRule;
import com.veltavo.discoverygo.testutil.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

import stubs.contentapi.ContentApiServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryCastManagerTest
{
    @Rule
    public ResetMediaRouterRule mResetMediaRouter = new ResetMediaRouterRule();

    private ContentApiServer mServer;
    private DiscoveryCastManager mCastManager;

    @Before
    public void setUp() throws Exception
    {
        // startApi must come first: it points the API root setting at the new server, and startup
        // then loads its configuration from that server.
        mServer = TestSupport.startApi();
        TestSupport.startup();
        mCastManager = DiscoveryCastManager.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown()
    {
        // Each test's server listens on a fresh free port (it was created with port 0), so
        // stopping it here ends its listener before the next test starts another.
        mServer.stop();
    }

    /**
     * Loading may finish later on the main looper, so this drives the looper until media shows up;
     * the assert fails the test if none appears within runUntil's 100 s.
     */
    private MediaInfo loadAndWait(final VideoStream stream, final Video content)
    {
        mCastManager.loadVideo(stream, content);
        assertTrue(TestSupport.runUntil(() -> mCastManager.getRemoteMediaInformation() != null));
        return mCastManager.getRemoteMediaInformation();
    }

    @Test
    public void initializeTwiceGivesOneInstanceThatTheLibrarySees()
    {
        // A second initialize must hand back the same object, and that object must be the one the
        // library's static getInstance returns, which is what VideoIntentReceiver looks up.
        assertSame(mCastManager, DiscoveryCastManager.initialize(RuntimeEnvironment.getApplication()));
        assertSame(mCastManager, VideoCastManager.getInstance());
    }

    @Test
    public void withoutSessionCommandsAreSafe()
    {
        // No connectToReceiver here, so VideoCastManager's calls throw NoConnectionException.
        // These lines pass only if the manager turns that into 0, false or null instead of letting
        // it escape.
        assertEquals(0, mCastManager.getCurrentMediaPosition());
        assertFalse(mCastManager.isRemoteMediaPlaying());
        mCastManager.pause();
        mCastManager.stop();
        assertNull(mCastManager.getRemoteMediaInformation());
        assertFalse(mCastManager.isCasting());
    }

    @Test
    public void postIsCastingWaitsForTheCheckOnTheMainThread() throws Exception
    {
        TestSupport.connectToReceiver(mCastManager);
        // postIsCasting runs on a worker thread. isDone can only turn true after runUntil has
        // idled the main looper, so the test shows that a check posted to the main thread and
        // awaited from the worker completes rather than blocking.
        final FutureTask<Boolean> check = new FutureTask<>(mCastManager::postIsCasting);
        new Thread(check).start();
        assertTrue(TestSupport.runUntil(check::isDone));
        assertTrue(check.get());
    }

    @Test
    public void onDemandVideoIsSentAsSsdaiStreamWithTokenAtResumePosition() throws Exception
    {
        TestSupport.connectToReceiver(mCastManager);
        final Video video = new Video(TestSupport.fetch(mServer, "videos/v1"));
        // A resume point of 900000 ms of content, which is 15 minutes.
        video.mResumePositionMilliseconds = 900000;
        final MediaInfo media = loadAndWait(new VideoStream(TestSupport.fetch(mServer, "videos/v1/stream")), video);

        assertEquals(mServer.getBaseUrl() + "media/v1-ssdai.m3u8", media.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
        // 2580000 ms of content plus a 15000 ms pre-roll and a 60000 ms break gives a stream
        // duration of 2655000 ms.
        assertEquals(2580000 + 15000 + 60000, media.getStreamDuration());
        final MediaTrack track = media.getMediaTracks().get(0);
        assertEquals("text/cea-608", track.getContentType());
        assertEquals("The Path Forward", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("Super Soul Sunday", media.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        // The link's {width} is filled with 1920, and the anonymous token is appended as
        // access_token after a '?' because the template has no query of its own.
        assertEquals(mServer.getBaseUrl() + "images/v1?width=1920&access_token=anonymous-token",
                media.getMetadata().getImages().get(0).getUrl().toString());
        // The receiver is given the SSDAI link template, not a ready URL, together with the token
        // from the startup configuration.
        assertEquals(video.getSsdaiPlayLinkTemplate(), media.getCustomData().getString("streamApiUrl"));
        assertEquals("anonymous-token", media.getCustomData().getString("authToken"));
        // 900000 ms of content come after the pre-roll and the break at 600000 ms; the receiver has
        // played on for the moments the test waited
        assertEquals(900000 + 15000 + 60000, mCastManager.getCurrentMediaPosition(), 5000);
        assertTrue(mCastManager.isCurrentlyPlaying(video));
        // v2 is another video of the same catalog, so it must not count as the one being cast.
        assertFalse(mCastManager.isCurrentlyPlaying(new Video(TestSupport.fetch(mServer, "videos/v2"))));
    }

    @Test
    public void liveStreamIsSentAsPlainStreamWithItsVttTrack() throws Exception
    {
        TestSupport.connectToReceiver(mCastManager);
        final LiveStream live = new LiveStream(TestSupport.fetch(mServer, "live-streams/l1"));
        final MediaInfo media = loadAndWait(new VideoStream(TestSupport.fetch(mServer, "live-streams/l1/stream")), live);

        // Live media uses the plain streamUrl, not the -ssdai one, and is sent as a live stream.
        assertEquals(mServer.getBaseUrl() + "media/l1.m3u8", media.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, media.getStreamType());
        final MediaTrack track = media.getMediaTracks().get(0);
        assertEquals("text/vtt", track.getContentType());
        assertEquals(mServer.getBaseUrl() + "media/l1.vtt", track.getContentId());
        // This image link already has a query (?v=1), so the token is joined with '&'.
        assertEquals(mServer.getBaseUrl() + "images/own-east.png?v=1&access_token=anonymous-token",
                media.getMetadata().getImages().get(0).getUrl().toString());
        // VideoCastManager only reports the ids it was last given through setActiveTrackIds, so
        // this shows the manager turned the caption track on while loading.
        assertEquals(DiscoveryCastManager.CLOSED_CAPTION_MEDIA_TRACK_ID, mCastManager.getMediaStatus().getActiveTrackIds()[0]);
        assertTrue(mCastManager.isCurrentlyPlaying(live));
    }
}
