/*
 * Keeps the watchlist and the videos to continue as one JSON array in the shared preferences, each
 * entry holding a video's JSON and its progress. Every call reads the whole array through load and
 * writes it back whole through save, so nothing is cached between calls. getItems rebuilds
 * MyVideosItem objects and filters them by type. addItem first removes any entry with the same
 * video id, then appends the new one.
 */
package app.shared.core.helpers.myvideos;

import android.content.Context;

import app.shared.core.helpers.PreferenceHelper;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** My Videos: the watchlist and the videos to continue watching, kept on the device. */
public final class MyVideosManager
{
    public static final String KEY_MY_VIDEOS = "my_videos";
    private static final MyVideosManager sInstance = new MyVideosManager();

    public static MyVideosManager getInstance()
    {
        return sInstance;
    }

    /** The items of that list, in the order they were added. */
    public List<MyVideosItem> getItems(final Context context, final MyVideosTypeEnum type)
    {
        final List<MyVideosItem> items = new ArrayList<>();
        final JSONArray stored = load(context);
        for (int i = 0; i < stored.length(); i++)
        {
            // No type is stored, so the type compared below comes from the MyVideosItem built from
            // the video and its progress. Progress is read as a double and narrowed to float.
            final MyVideosItem item = new MyVideosItem(new Video(stored.optJSONObject(i).optJSONObject("video")), (float) stored.optJSONObject(i).optDouble("progress"));
            if (item.getType() == type)
            {
                items.add(item);
            }
        }
        return items;
    }

    /** Adds the item, in place of any item of the same video. */
    public void addItem(final Context context, final MyVideosItem item)
    {
        // SharedPreferences.apply updates memory at once, so the load on the next line already
        // sees the removal.
        removeItem(item.mVideo.getId());
        // Appending puts a video that is added again at the end, which gives getItems its order by
        // the last time each item was added.
        save(context, load(context).put(new JSONObject(Map.of("video", item.mVideo.mJson, "progress", item.mProgress))));
    }

    public void removeItem(final String videoId)
    {
        // Uses the application instance rather than a passed context, so
        // DiscoveryApplication.onCreate must have run first.
        final Context context = DiscoveryApplication.mInstance;
        final JSONArray stored = load(context);
        final JSONArray kept = new JSONArray();
        for (int i = 0; i < stored.length(); i++)
        {
            if (!videoId.equals(stored.optJSONObject(i).optJSONObject("video").optString("id")))
            {
                kept.put(stored.opt(i));
            }
        }
        save(context, kept);
    }

    private static void save(final Context context, final JSONArray items)
    {
        PreferenceHelper.get(context).edit().putString(KEY_MY_VIDEOS, items.toString()).apply();
    }

    private static JSONArray load(final Context context)
    {
        try
        {
            return new JSONArray(PreferenceHelper.get(context).getString(KEY_MY_VIDEOS, "[]"));
        }
        catch (JSONException e)
        {
            // Stored text that can't be parsed reads as an empty list, and the next save
            // overwrites it.
            return new JSONArray();
        }
    }
}
