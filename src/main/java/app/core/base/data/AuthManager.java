/*
 * Keeps one process-wide access token for the content API; it is null until some code calls
 * setToken, and getToken hands back whatever was set last.
 */
package app.core.base.data;

/**
 * Holds the content API's access token: the anonymous one of the startup configuration, until a
 * TV provider's sign-in replaces it.
 */
public final class AuthManager
{
    /**
     * Holds one access token string, fixed when the Token is built.
     */
    public static class Token
    {
        public final String mAccessToken;

        public Token(final String accessToken)
        {
            mAccessToken = accessToken;
        }

        public String getAccessToken()
        {
            return mAccessToken;
        }
    }

    /**
     * Created once when the class loads, so every getInstance caller shares the same token.
     */
    private static final AuthManager sInstance = new AuthManager();

    private Token mToken;

    public static AuthManager getInstance()
    {
        return sInstance;
    }

    public Token getToken()
    {
        return mToken;
    }

    public void setToken(final Token token)
    {
        mToken = token;
    }
}
