/*
 * Overrides only the address, appending '#' and the anchor to the href argument. For example, faq
 * with anchor billing gives faq#billing; an empty or absent anchor leaves it unchanged.
 */
package app.shared.core.fragments.webview;

import android.text.TextUtils;

/** A support page, opened at the anchor of its "href_anchor" argument when there is one. */
public class SupportWebViewFragment extends WebViewFragmentBase
{
    public static final String ARG_HREF_ANCHOR = "href_anchor";

    @Override
    public String getUrl()
    {
        final String anchor = getArguments().getString(ARG_HREF_ANCHOR);
        return TextUtils.isEmpty(anchor) ? super.getUrl() : super.getUrl() + "#" + anchor;
    }
}
