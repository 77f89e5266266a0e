/*
 * Lists TV providers from the AFFILIATES link and drives sign-in through a WebView that belongs to
 * the host's layout, not to this fragment. web_sign_in must therefore exist in the activity before
 * onCreateView runs. signIn must run before the callback address is reached, because onSignedIn
 * records whichever provider signIn stored last. The host must also be a BaseSignInActivity.
 */
package app.shared.core.fragments.signin;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.core.base.data.AuthManager;
import app.shared.core.activities.signin.BaseSignInActivity;
import app.shared.core.data.managers.AffiliateManager;
import app.shared.core.data.managers.LinkRepository;
import app.shared.core.tasks.api.ApiTask;
import app.shared.core.utils.Logger;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.ApiModel;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import org.json.JSONArray;

/**
 * The TV providers. A pick opens its sign-in page in the screen's web view; the page's return to
 * the program's callback address with a token records the provider and token, and closes sign-in.
 */
public class SignInPhoneFragment extends Fragment
{
    public static final String TAG = Logger.makeTag(SignInPhoneFragment.class);

    public ArrayAdapter<Affiliate> mAdapter;
    public WebView mWebView;
    /**
     * The provider last picked. onSignedIn stores it together with the token.
     */
    public Affiliate mAffiliate;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> signIn(mAdapter.getItem(position)));

        // Looked up in the activity's view tree, because the list this fragment returns does not
        // contain it.
        mWebView = getActivity().findViewById(R.id.web_sign_in);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url)
            {
                // Only links starting with the callback address are intercepted. For them
                // onSignedIn always returns true, so the WebView does not load the address, while
                // other links load normally. For example, callback?token=abc yields the token abc.
                return url.startsWith(getString(R.string.sign_in_callback_url)) && onSignedIn(Uri.parse(url).getQueryParameter("token"));
            }
        });

        ApiTask.get(LinkRepository.getInstance().getLink(RelEnum.AFFILIATES), new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                // The response must be a JSON array of providers.
                mAdapter.addAll(ApiModel.list((JSONArray) json, Affiliate::new));
            }

            @Override
            public void onError(final Exception e)
            {
                Logger.exception(TAG, "The TV providers could not be loaded", e);
            }
        });
        return list;
    }

    public void signIn(final Affiliate affiliate)
    {
        mAffiliate = affiliate;
        // The provider's SIGN_IN link gets a redirect_uri parameter set to the callback address,
        // the same prefix shouldOverrideUrlLoading watches for.
        mWebView.loadUrl(Uri.parse(affiliate.getLinksHref(RelEnum.SIGN_IN)).buildUpon()
                .appendQueryParameter("redirect_uri", getString(R.string.sign_in_callback_url)).build().toString());
        ((BaseSignInActivity) getActivity()).setWebViewVisible(true);
    }

    private boolean onSignedIn(final String token)
    {
        AffiliateManager.getInstance().setSignedInAffiliate(getContext(), mAffiliate, token);
        // The token is stored both with the provider and in AuthManager before the screen closes.
        AuthManager.getInstance().setToken(new AuthManager.Token(token));
        getActivity().finish();
        return true;
    }
}
