/*
 * Wraps one JSON object from the content API and reads its fields on demand; subclasses add
 * getters over the same mJson. Parceling writes the concrete class name and then the JSON text,
 * and CREATOR rebuilds that same class through its JSONObject constructor. A subclass must
 * therefore keep a public constructor that takes one JSONObject.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.enums.RelEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** A document of the content API: its id, name and links; parceled as its class and JSON text. */
public class ApiModel implements Parcelable
{
    public static final Creator<ApiModel> CREATOR = new Creator<ApiModel>()
    {
        @Override
        public ApiModel createFromParcel(final Parcel in)
        {
            try
            {
                // Reads in the order writeToParcel wrote, class name first and JSON text second; a
                // class without that constructor, or unreadable JSON, ends in
                // IllegalStateException.
                return (ApiModel) Class.forName(in.readString()).getConstructor(JSONObject.class).newInstance(new JSONObject(in.readString()));
            }
            catch (ReflectiveOperationException | JSONException e)
            {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ApiModel[] newArray(final int size)
        {
            return new ApiModel[size];
        }
    };

    public final JSONObject mJson;

    public ApiModel(final JSONObject json)
    {
        mJson = json;
    }

    /**
     * Builds one item per array element, in order; an element that is not an object reaches create
     * as null.
     */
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
        // optString without a fallback never returns null, unlike the getters that pass null as
        // their fallback.
        return mJson.optString("id");
    }

    public String getName()
    {
        return mJson.optString("name");
    }

    public String getDescription()
    {
        return mJson.optString("description");
    }

    /** The link of that relation, or null when there is none. */
    public String getLinksHref(final RelEnum rel)
    {
        final JSONObject links = mJson.optJSONObject("links");
        return links == null ? null : links.optString(rel.rel, null);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(getClass().getName());
        dest.writeString(mJson.toString());
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
