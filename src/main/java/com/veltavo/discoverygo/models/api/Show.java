package com.veltavo.discoverygo.models.api;

import org.json.JSONObject;

public class Show extends ApiModel
{
    public Show(final JSONObject json)
    {
        super(json);
    }
}
