package app.shared.core.fragments.webview;

/** The Nielsen measurement (opt-out) page. */
public class NielsenWebViewFragment extends WebViewFragmentBase
{
}
