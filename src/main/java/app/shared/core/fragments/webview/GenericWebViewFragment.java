package app.shared.core.fragments.webview;

/** A plain web page. */
public class GenericWebViewFragment extends WebViewFragmentBase
{
}
