package com.norrivik.client.sociallink.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One violation of the report: where it happened.
 */
public class ViolationData {

    private String lat, lng;

    public ViolationData(JSONObject jsonObject) throws JSONException {
        lat = jsonObject.getString("lat");
        lng = jsonObject.getString("lng");
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
