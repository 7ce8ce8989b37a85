/*
 * Holds one ad event and writes it as JSON in put order, which LogReporterTest compares as exact
 * text.
 */
package com.synodex.sdk.ads.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLog {
    /**
     * The constructor leaves slotIndex at 0 until it is assigned.
     */
    public int adType, slotIndex, adPlace;
    public String event;

    public AdLog(int adType, int adPlace, String event) {
        this.adType = adType;
        this.adPlace = adPlace;
        this.event = event;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("adType", adType);
        json.put("slotIndex", slotIndex);
        json.put("adPlace", adPlace);
        json.put("event", event);
        return json;
    }
}
