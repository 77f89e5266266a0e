/*
 * Runs each GET on a shared cached thread pool. fetch uses ten-second timeouts, accepts only HTTP
 * 200, reads the whole body as UTF-8 and parses it with JSONTokener. get turns the result or any
 * exception into one object and posts it to the main looper, where exactly one of the callback's
 * methods runs.
 */
package app.shared.core.tasks.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads one JSON document of the content API: an HTTP GET off the main thread, whose result (a
 * JSONObject or JSONArray) or error comes back on the main thread.
 */
public final class ApiTask
{
    public interface Callback
    {
        void onResult(Object json);

        void onError(Exception e);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ApiTask()
    {
    }

    public static void get(final String url, final Callback callback)
    {
        EXECUTOR.execute(() -> {
            Object result;
            try
            {
                result = fetch(url);
            }
            catch (IOException | JSONException | RuntimeException e)
            {
                // The exception itself becomes the result, and the main-thread step tells success
                // from failure by its type. RuntimeException is caught too, so every failure
                // reaches onError.
                result = e;
            }
            final Object answer = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (answer instanceof Exception)
                {
                    callback.onError((Exception) answer);
                }
                else
                {
                    callback.onResult(answer);
                }
            });
        });
    }

    private static Object fetch(final String url) throws IOException, JSONException
    {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A timeout in connecting or reading throws SocketTimeoutException, an IOException that
        // ends in onError.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try
        {
            // Any status but 200 is an error, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream())
            {
                final byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; )
                {
                    body.write(buffer, 0, n);
                }
            }
            // nextValue returns whatever value the body begins with, so callers cast to the
            // JSONObject or JSONArray they expect.
            return new JSONTokener(new String(body.toByteArray(), StandardCharsets.UTF_8)).nextValue();
        }
        finally
        {
            // Runs after success and after a throw alike.
            connection.disconnect();
        }
    }
}
