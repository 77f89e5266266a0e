/*
 * Shows the placeholder in the ImageView at once, then downloads and decodes the image on a shared
 * cached thread pool. The result goes back to the view's thread: the bitmap when decoding worked,
 * else the error drawable. Calls need no order and share only the pool.
 */
package app.shared.core.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.shared.core.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an image from the network off the main thread into an ImageView. */
public final class ImageLoader
{
    public static final String TAG = Logger.makeTag(ImageLoader.class);
    /**
     * Adds threads as loads overlap and reuses idle ones, so several images can load at the same
     * time.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ImageLoader()
    {
    }

    /** Shows the placeholder (may be null) until the image has loaded, or the error drawable if it can't. */
    public static void loadImage(final Context context, final String url, final ImageView imageView, final Drawable placeholder, final Drawable error)
    {
        imageView.setImageDrawable(placeholder);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            // Try-with-resources closes the stream on every path, including a failed decode.
            try (InputStream in = new URL(url).openStream())
            {
                bitmap = BitmapFactory.decodeStream(in);
            }
            catch (IOException e)
            {
                Logger.exception(TAG, "The image could not be loaded: " + url, e);
            }
            // Copied into a final local because the posted lambda can only capture effectively
            // final values. Null here means an IOException or a stream that BitmapFactory could
            // not decode, and both end in the error drawable.
            final Bitmap image = bitmap;
            // post runs the update on the thread that owns the view, the only thread allowed to
            // change it.
            imageView.post(() -> {
                if (image != null)
                {
                    imageView.setImageBitmap(image);
                }
                else
                {
                    imageView.setImageDrawable(error);
                }
            });
        });
    }
}
