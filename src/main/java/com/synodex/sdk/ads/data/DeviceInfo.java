/*
 * Keeps one shared record of the device's country and its update time, and writes it as JSON
 * together with the model and OS release.
 */
package com.synodex.sdk.ads.data;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    /**
     * Empty strings by default, so toJson writes the keys with empty values even when no country
     * is set.
     */
    private String countryCode = "", country = "";
    private long updateTime;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("countryCode", countryCode);
        json.put("country", country);
        json.put("updateTime", updateTime);
        // Read from Build on each call, not stored with the other fields.
        json.put("model", Build.MODEL);
        json.put("osVersion", Build.VERSION.RELEASE);
        return json;
    }
}
