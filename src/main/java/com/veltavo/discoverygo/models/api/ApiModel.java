package com.veltavo.discoverygo.models.api;

import com.veltavo.discoverygo.models.api.enums.RelEnum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** A document of the content API: its id, name and links by relation. */
public class ApiModel
{
    public final JSONObject mJson;

    public ApiModel(final JSONObject json)
    {
        mJson = json;
    }

    public static <T> List<T> list(final JSONArray array, final Function<JSONObject, T> create)
    {
        final List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
        {
            items.add(create.apply(array.optJSONObject(i)));
        }
        return items;
    }

    public String getId()
    {
        return mJson.optString("id");
    }

    public String getName()
    {
        return mJson.optString("name");
    }

    /** The link of that relation, or null when there is none. */
    public String getLinksHref(final RelEnum rel)
    {
        final JSONObject links = mJson.optJSONObject("links");
        return links == null ? null : links.optString(rel.rel, null);
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
