// Stand-in for com.facebook.GraphResponse.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "{Response: " + json + "}";
    }
}
