/*
 * Lets a web view fragment pass its page's title to its host.
 */
package app.shared.core.listeners.callbacks;

/** Told by a web view fragment when its page has finished loading. */
public interface WebViewCallback
{
    void setPageTitle(String title);
}
