/*
 * Sign-in screen with two containers, the provider list and a provider's sign-in web page, of
 * which only one shows at a time. onCreate finds both containers and reads whether the road block
 * started the sign-in. Back closes the web page before it leaves the screen.
 */
package app.shared.core.activities.signin;

import android.os.Bundle;
import android.view.View;

import app.shared.core.activities.BaseDiscoveryActivity;
import app.shared.core.enums.DeviceForm;

import com.oprah.owntve.R;

/**
 * Signing in with a TV provider: the providers, or a provider's sign-in page in their place (back
 * returns to the list). Phones show the toolbar, tablets the header with its controls.
 */
public class BaseSignInActivity extends BaseDiscoveryActivity
{
    /** Whether the road block started this sign-in (a boolean extra). */
    public static final String BUNDLE_ROAD_BLOCK_INITIATED = "sign_in_road_block_initiated";

    /**
     * Both container fields are set in onCreate; setWebViewVisible and onBackPressed rely on them
     * being non-null.
     */
    public View mSignInWebViewContainer;
    public View mSignInAffiliatesContainer;
    /**
     * False when the extra is missing.
     */
    public boolean mIsSignInRoadBlockInitiated;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mSignInWebViewContainer = findViewById(R.id.container_sign_in_web_view);
        mSignInAffiliatesContainer = findViewById(R.id.container_sign_in_affiliates);
        mIsSignInRoadBlockInitiated = getIntent().getBooleanExtra(BUNDLE_ROAD_BLOCK_INITIATED, false);

        // Tablets show the header layout and hide the toolbar; other forms do the opposite, so
        // exactly one of the two is visible.
        final boolean tablet = getDeviceForm() == DeviceForm.Tablet;
        findViewById(R.id.container_header_layout).setVisibility(tablet ? View.VISIBLE : View.GONE);
        getToolbar().setVisibility(tablet ? View.GONE : View.VISIBLE);
    }

    /** Shows the sign-in page, or the list of providers. */
    public void setWebViewVisible(final boolean visible)
    {
        mSignInWebViewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The two containers are always set to opposite visibility.
        mSignInAffiliatesContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        // While the sign-in page shows, back returns to the provider list instead of leaving the
        // screen.
        if (mSignInWebViewContainer.getVisibility() == View.VISIBLE)
        {
            setWebViewVisible(false);
        }
        else
        {
            super.onBackPressed();
        }
    }
}
