package com.veltavo.discoverygo.models.api;

import org.json.JSONObject;

public class LiveStream extends ApiModel
{
    public LiveStream(final JSONObject json)
    {
        super(json);
    }
}
