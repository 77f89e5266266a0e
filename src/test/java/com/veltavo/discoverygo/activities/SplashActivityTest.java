/*
 * Robolectric tests that run SplashActivity against a stub content API and check which screen it
 * starts next. The API is started before each test and stopped after it. runSplash sets the
 * activity up, takes the intent it started and requires that intent to carry exactly the new-task
 * and clear-task flags. Each test then launches that intent to check the target screen. Tests
 * steer the outcome through state the splash reads at startup: the welcome preference, the
 * catalog's roadBlock and splashPage flags, the stored expiration time, the intent's data and
 * whether the API answers.
 */
package com.veltavo.discoverygo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.shared.core.helpers.PreferenceHelper;
import app.shared.core.helpers.StartupManager;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockPhoneActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockTabletActivity;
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
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import stubs.contentapi.ContentApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    @Rule
    public ResetMediaRouterRule mResetMediaRouter = new ResetMediaRouterRule();

    /**
     * Stub API whose catalog JSON tests edit before the splash runs, so a change must come before
     * runSplash to take effect.
     */
    private ContentApiServer mServer;

    @Before
    public void setUp() throws Exception
    {
        mServer = TestSupport.startApi();
        // Turns the welcome screen off, so the default path leads to Home; the welcome test turns
        // it back on before running the splash.
        PreferenceHelper.setShouldShowWelcome(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown()
    {
        mServer.stop();
    }

    private static Intent runSplash(final Intent intent)
    {
        // setup() drives the activity through create, start and resume, so the splash has made its
        // choice and started a screen when this returns.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        final Intent next = TestSupport.nextStartedActivity();
        assertNotNull("the splash started no screen", next);
        // Compared with assertEquals, so any extra flag on the started intent fails every test
        // that uses runSplash.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        return next;
    }

    @Test
    public void splashReachesHomeWithTheShowsAndLiveStreams() throws Exception
    {
        final Intent next = runSplash(null);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        final HomeActivity home = TestSupport.launch(next);
        // Waits for the Home list to fill with four entries; the assertions read a show at
        // position 0 and a live stream at position 2.
        assertTrue(TestSupport.runUntil(() -> home.mAdapter.getCount() == 4));
        assertEquals("Super Soul Sunday", home.mAdapter.getItem(0).toString());
        assertEquals("OWN East", home.mAdapter.getItem(2).toString());
    }

    @Test
    public void welcomeNotYetSeenShowsWelcomeWhoseControlGoesHome() throws Exception
    {
        PreferenceHelper.setShouldShowWelcome(RuntimeEnvironment.getApplication(), true);
        final WelcomeActivity welcome = TestSupport.launch(runSplash(null));

        // Tapping continue must both clear the welcome preference and start Home, so the next
        // launch skips the welcome screen.
        welcome.findViewById(R.id.btn_welcome_continue).performClick();
        assertFalse(PreferenceHelper.shouldShowWelcome(welcome));
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkGoesToTheDeeplinkScreenEvenWithRoadBlockOn() throws Exception
    {
        // Both flags are on, which alone would lead to the road block screen; the ACTION_VIEW data
        // must take precedence and reach DeeplinkActivity unchanged.
        mServer.catalog.getJSONObject("flags").put("roadBlock", true).put("splashPage", true);
        final Uri link = Uri.parse("owntve://shows/s1");
        final DeeplinkActivity deeplink = TestSupport.launch(runSplash(new Intent(Intent.ACTION_VIEW, link)));
        assertEquals(link, deeplink.mDeeplinkUri);
    }

    @Test
    public void roadBlockAndSplashPageOnShowTheRoadBlockOnPhones() throws Exception
    {
        mServer.catalog.getJSONObject("flags").put("roadBlock", true).put("splashPage", true);
        final RoadBlockPhoneActivity roadBlock = TestSupport.launch(runSplash(null));
        assertNotNull(roadBlock.mRoadBlockSplashPhoneFragment.getView().findViewById(R.id.btn_roadblock_sign_in));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void roadBlockAndSplashPageOnShowTheRoadBlockOnTablets() throws Exception
    {
        mServer.catalog.getJSONObject("flags").put("roadBlock", true).put("splashPage", true);
        final RoadBlockTabletActivity roadBlock = TestSupport.launch(runSplash(null));
        assertNotNull(roadBlock.mRoadBlockSplashTabletFragment.getView().findViewById(R.id.btn_roadblock_watch));
    }

    @Test
    public void roadBlockWithoutSplashPageGoesHome() throws Exception
    {
        // Only roadBlock is set and splashPage stays absent, so the splash must skip the road
        // block screen and go to Home.
        mServer.catalog.getJSONObject("flags").put("roadBlock", true);
        assertEquals(HomeActivity.class.getName(), runSplash(null).getComponent().getClassName());
    }

    @Test
    public void pastExpirationTracksMso410RequestsStartupAgainAndClearsIt()
    {
        // Stores "1000" as the expiration time; the test then expects an mso_410 analytics log, a
        // second startup load and an emptied expiration value.
        PreferenceHelper.setExpirationTime(RuntimeEnvironment.getApplication(), "1000");
        runSplash(null);

        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("mso_410")));
        // Exactly two loads: the one the splash starts and the one requested again after the
        // mso_410 case; a third load would also fail.
        assertEquals(2, ShadowLog.getLogsForTag(StartupManager.TAG).stream().filter(log -> log.msg.startsWith("Loading startup")).count());
        assertEquals("", PreferenceHelper.getExpirationTime(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pausedAndResumedWhileStartupLoadsStartsOneNextScreen() throws Exception
    {
        // a slow content API: it takes the request and has not answered when the splash pauses and
        // resumes; closing it then fails the startup
        try (ServerSocket slowApi = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // The socket accepts the connection (backlog 1) but never answers, so startup is still
            // pending when the activity pauses and resumes; leaving the try block closes it and
            // fails the request.
            TestSupport.pointApiAt("http://127.0.0.1:" + slowApi.getLocalPort() + "/");
            Robolectric.buildActivity(SplashActivity.class).setup().pause().resume();
        }
        // The failed startup must still start a screen, and it must be started only once.
        assertNotNull(TestSupport.nextStartedActivity());
        // Advances the main looper by 30 s of virtual time so any delayed or repeated start would
        // run before the check that nothing more was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.startsWith("launch")).count());
    }

    @Test
    public void unreachableApiStillReachesHomeWithItsErrorView() throws Exception
    {
        // Stopping the server before the splash runs leaves the API unreachable, but the splash
        // must still go to Home.
        mServer.stop();
        final HomeActivity home = TestSupport.launch(runSplash(null));
        // The error view may not exist until Home handles the failure, so the null check comes
        // before the visibility check.
        assertTrue(TestSupport.runUntil(() -> home.mErrorView != null && home.mErrorView.getVisibility() == View.VISIBLE));
    }
}
