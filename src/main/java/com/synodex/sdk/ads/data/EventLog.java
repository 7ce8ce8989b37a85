/*
 * Pairs an event name with its values object and nests that object under values in toJson.
 */
package com.synodex.sdk.ads.data;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLog {
    private final String name;
    private final JSONObject values;

    /**
     * values is kept by reference, so later changes to it appear in toJson.
     */
    public EventLog(String name, JSONObject values) {
        this.name = name;
        this.values = values;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("values", values);
        return json;
    }
}
