/*
 * Reads a caption file's type, URL and language from its JSON.
 */
package com.veltavo.discoverygo.models.api;

import org.json.JSONObject;

/** A caption file of a stream. */
public class Caption extends ApiModel
{
    public enum CaptionFileType
    {
        VTT, UNKNOWN
    }

    public Caption(final JSONObject json)
    {
        super(json);
    }

    public CaptionFileType getFileType()
    {
        // Matches the fileType text against the enum names ignoring case, so vtt gives VTT; a
        // missing or unmatched type gives UNKNOWN.
        for (final CaptionFileType type : CaptionFileType.values())
        {
            if (type.name().equalsIgnoreCase(mJson.optString("fileType")))
            {
                return type;
            }
        }
        return CaptionFileType.UNKNOWN;
    }

    public String getFileUrl()
    {
        return mJson.optString("fileUrl", null);
    }

    public String getFileLang()
    {
        return mJson.optString("fileLang", null);
    }
}
