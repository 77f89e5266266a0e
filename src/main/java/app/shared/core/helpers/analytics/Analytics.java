/*
 * Builds named events that carry a map of values, using Event's chained put, and hands them to
 * track, which only writes the name and values to the log. trackLaunch and trackAction are
 * shortcuts for the launch event and for an action with given values.
 */
package app.shared.core.helpers.analytics;

import android.content.Context;

import app.shared.core.utils.Logger;

import com.oprah.owntve.R;

import java.util.HashMap;

/**
 * The analytics service is not part of this program: each event is written to the log with its
 * name and values, which stands in for it.
 */
public final class Analytics
{
    public static final String TAG = Logger.makeTag(Analytics.class);

    private Analytics()
    {
    }

    public static class Event
    {
        public final String name;
        /**
         * A HashMap, so the values can be logged in a different order from the one they were put
         * in.
         */
        public final HashMap<String, Object> values = new HashMap<>();

        private Event(final String name)
        {
            this.name = name;
        }

        public static Event create(final Context context, final String name)
        {
            return new Event(name);
        }

        public Event put(final String key, final Object value)
        {
            // Returning this lets calls chain, as AnalyticsHelper does. A repeated key keeps its
            // last value.
            values.put(key, value);
            return this;
        }
    }

    public static void track(final Event event)
    {
        Logger.info(TAG, event.name + " " + event.values);
    }

    public static void trackLaunch(final Context context)
    {
        track(Event.create(context, context.getString(R.string.analytics_t_launch)));
    }

    public static void trackAction(final Context context, final String action, final HashMap<String, Object> values)
    {
        final Event event = Event.create(context, action);
        // Copies every entry of the given map. A key already on the event would be replaced.
        event.values.putAll(values);
        track(event);
    }
}
