/*
 * Holds a title, URL and color from a JSON object. Each field stays null unless its key ("title",
 * "url" or "color") is present.
 */
package com.gartetia.taxi.core.djentity;

import org.json.JSONObject;

public class CEDJBmd {
    public String bmd_title;
    public String bmd_url;
    public String color;
    public void initWithJson(JSONObject jsonObject) {
        if (jsonObject.has("title")) {
            bmd_title = jsonObject.optString("title");
        }

        if (jsonObject.has("url")) {
            bmd_url = jsonObject.optString("url");
        }
        if (jsonObject.has("color")) {
            color = jsonObject.optString("color");
        }
    }
}
