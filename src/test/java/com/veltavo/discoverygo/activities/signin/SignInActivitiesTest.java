/*
 * Robolectric tests for signing in from the road block splash on phone and tablet. Before each
 * test the stub API starts with the roadBlock flag on, and TestSupport.startup runs after the flag
 * is set so startup sees it. pickProvider taps sign-in on the given road block screen, launches
 * the sign-in screen it started, waits for the single provider, signs in with it and checks that
 * the provider's page loads in the WebView. The tests then finish the flow through the redirect
 * URL or through the tablet's back and close controls.
 */
package com.veltavo.discoverygo.activities.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import app.core.base.data.AuthManager;
import app.shared.core.activities.signin.BaseSignInActivity;
import app.shared.core.data.managers.AffiliateManager;
import app.shared.core.fragments.signin.SignInPhoneFragment;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockPhoneActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockTabletActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockWebViewActivity;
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

import stubs.contentapi.ContentApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActivitiesTest
{
    @Rule
    public ResetMediaRouterRule mResetMediaRouter = new ResetMediaRouterRule();

    private ContentApiServer mServer;

    @Before
    public void setUp() throws Exception
    {
        mServer = TestSupport.startApi();
        mServer.catalog.getJSONObject("flags").put("roadBlock", true);
        TestSupport.startup();
    }

    @After
    public void tearDown()
    {
        mServer.stop();
    }

    /** Opens sign-in from the road block splash's control, and picks the provider listed. */
    private SignInPhoneFragment pickProvider(final Class<? extends Activity> roadBlock) throws Exception
    {
        // setupActivity returns a resumed road block screen; clicking its sign-in button starts
        // the sign-in activity that the next line launches.
        Robolectric.setupActivity(roadBlock).findViewById(R.id.btn_roadblock_sign_in).performClick();
        final BaseSignInActivity signIn = TestSupport.launch(TestSupport.nextStartedActivity());
        // The fragment is looked up by its container id and cast to SignInPhoneFragment on both
        // device forms.
        final SignInPhoneFragment fragment = (SignInPhoneFragment) signIn.getSupportFragmentManager().findFragmentById(R.id.container_sign_in_affiliates);
        assertTrue(TestSupport.runUntil(() -> fragment.mAdapter.getCount() == 1));
        assertEquals("Cable Co", fragment.mAdapter.getItem(0).getName());
        fragment.signIn(fragment.mAdapter.getItem(0));
        assertEquals(View.VISIBLE, signIn.mSignInWebViewContainer.getVisibility());
        // Only the prefix is checked: the base URL, then the path for affiliate a1 with a
        // redirect_uri parameter, whose value may be anything.
        assertTrue(shadowOf(fragment.mWebView).getLastLoadedUrl().startsWith(mServer.getBaseUrl() + "affiliates/a1/sign-in?redirect_uri="));
        return fragment;
    }

    @Test
    public void phonePicksAProviderWhosePageReturnsTheTokenAndSignsInForLaterStartupsToo() throws Exception
    {
        final WebView webView = pickProvider(RoadBlockPhoneActivity.class).mWebView;
        // Returning true means the client handles the owntve redirect itself; the token query
        // value then becomes the access token, a1 becomes the signed-in affiliate and the sign-in
        // activity finishes.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "owntve://signed-in?token=token-1"));

        assertEquals("a1", AffiliateManager.getInstance().getSignedInAffiliate(RuntimeEnvironment.getApplication()).getId());
        assertEquals("token-1", AuthManager.getInstance().getToken().getAccessToken());
        assertTrue(((Activity) webView.getContext()).isFinishing());
        // Running startup again must keep the same token, so the sign-in outlasts a new startup.
        TestSupport.startup();
        assertEquals("token-1", AuthManager.getInstance().getToken().getAccessToken());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGoesBackToTheListAndClosesToTheRoadBlockPageOnlyWhenTheRoadBlockStartedIt() throws Exception
    {
        // The fragment's host activity is cast to the tablet class, which the sw600dp qualifier
        // picks.
        final SignInTabletActivity signIn = (SignInTabletActivity) pickProvider(RoadBlockTabletActivity.class).getActivity();
        assertEquals(View.VISIBLE, signIn.mGoBackButton.getVisibility());
        // Going back from the provider page shows the provider list again and hides the go-back
        // button.
        signIn.mGoBackButton.performClick();
        assertEquals(View.VISIBLE, signIn.mSignInAffiliatesContainer.getVisibility());
        assertEquals(View.GONE, signIn.mGoBackButton.getVisibility());

        signIn.findViewById(R.id.btn_sign_in_close).performClick();
        // Closing a sign-in that the road block started opens the road block web page.
        assertEquals(RoadBlockWebViewActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());

        // Launched without road block context, close only finishes the activity and starts
        // nothing.
        final SignInTabletActivity notFromRoadBlock = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), SignInTabletActivity.class));
        notFromRoadBlock.findViewById(R.id.btn_sign_in_close).performClick();
        assertTrue(notFromRoadBlock.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
