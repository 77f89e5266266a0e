/*
 * Robolectric tests for WebViewActivity, each started by start with a page type, an href and an
 * optional anchor. They check the URL the fragment's WebView loads, the action bar title after a
 * page finishes, how back navigates through the WebView history before closing, the error view for
 * a blank href and the cast button on tablets.
 */
package com.veltavo.discoverygo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.mediarouter.app.MediaRouteButton;

import app.core.base.data.CastPreferences;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.oprah.owntve.R;
import com.veltavo.discoverygo.testutil.ResetMediaRouterRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest
{
    @Rule
    public ResetMediaRouterRule mResetMediaRouter = new ResetMediaRouterRule();

    /**
     * Builds an explicit intent carrying the three extras, runs the activity to resumed, and
     * returns it; a null anchor is passed through as the extra.
     */
    private static WebViewActivity start(final WebViewActivity.PageType type, final String href, final String anchor)
    {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.BUNDLE_PAGE_TYPE, type)
                .putExtra(WebViewActivity.BUNDLE_HREF, href)
                .putExtra(WebViewActivity.BUNDLE_HREF_ANCHOR, anchor);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void genericPageLoadsTakesItsTitleAndGoesBackThroughHistory()
    {
        final WebViewActivity activity = start(WebViewActivity.PageType.GENERIC, "http://localhost/terms", null);
        final WebView webView = activity.mWebViewFragment.mWebView;
        final ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("http://localhost/terms", shadowWebView.getLastLoadedUrl());

        // The test calls the client's onPageFinished itself; the activity then uses the finished
        // page's URL as the action bar title.
        shadowWebView.getWebViewClient().onPageFinished(webView, "http://localhost/terms");
        assertEquals("http://localhost/terms", activity.getSupportActionBar().getTitle().toString());

        // Two history entries let the first back press go back once in the WebView while the
        // activity stays open; the second press must finish it.
        shadowWebView.pushEntryToHistory("http://localhost/terms");
        shadowWebView.pushEntryToHistory("http://localhost/privacy");
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void supportPageOpensAtItsAnchor()
    {
        final WebViewActivity activity = start(WebViewActivity.PageType.SUPPORT_PAGE, "http://localhost/faq", "casting");
        assertEquals("http://localhost/faq#casting", shadowOf(activity.mWebViewFragment.mWebView).getLastLoadedUrl());
    }

    @Test
    public void blankHrefShowsTheErrorViewWithRetry()
    {
        // An href made only of spaces counts as blank: no WebView fragment is created and the
        // error view shows instead.
        final WebViewActivity activity = start(WebViewActivity.PageType.GENERIC, "  ", null);
        assertNull(activity.mWebViewFragment);
        assertEquals(View.VISIBLE, activity.mErrorView.getVisibility());

        // Retry checks the same blank href again, so the error view stays visible.
        activity.mErrorView.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.VISIBLE, activity.mErrorView.getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletToolbarCarriesTheCastButtonWithTheCastRoutes()
    {
        final WebViewActivity activity = start(WebViewActivity.PageType.NIELSEN, "http://localhost/nielsen", null);
        final MediaRouteButton button = activity.getToolbar().findViewById(R.id.btn_media_router);
        // The toolbar's route selector must include the cast control category built from the cast
        // application id held in CastPreferences.
        assertTrue(button.getRouteSelector().hasControlCategory(
                CastMediaControlIntent.categoryForCast(CastPreferences.getCastApplicationId(activity))));
    }
}
