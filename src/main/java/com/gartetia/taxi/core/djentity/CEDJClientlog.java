/*
 * Reads two pairs of message and URL text, one bridge object and a list of menu bridges from a
 * JSON object, each only when its key exists. Bridge entries are built by CEDJBridge.initWithJson,
 * so their parsing rules live there.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJClientlog extends CEDJBase {

    private static final long serialVersionUID = 3L;

    public String payhd_msg;
    public String payhd_url;
    public String charge_msg;
    public String charge_url;
    public CEDJBridge cedjBridge;
    public List<CEDJBridge> menu_bridge;

    @Override
    public void initWithJson(JSONObject jsonObject) throws JSONException, MalformedURLException, ParseException {
        if (jsonObject.has("payhd_msg")) {
            payhd_msg = jsonObject.getString("payhd_msg");
        }
        if (jsonObject.has("payhd_url")) {
            payhd_url = jsonObject.getString("payhd_url");
        }

        if (jsonObject.has("charge_msg")) {
            charge_msg = jsonObject.getString("charge_msg");
        }
        if (jsonObject.has("charge_url")) {
            charge_url = jsonObject.getString("charge_url");
        }
        // getJSONObject throws if "bridge" is not an object, which stops the remaining reads,
        // including menu_bridge.
        if (jsonObject.has("bridge")) {
            cedjBridge = new CEDJBridge();
            cedjBridge.initWithJson(jsonObject.getJSONObject("bridge"));
        }
        // A present key replaces menu_bridge with a fresh list, filled in array order. An absent
        // key leaves the earlier list, or null, in place.
        if (jsonObject.has("menu_bridge")) {
            menu_bridge = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("menu_bridge");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject milestoneJson = jsonArray.optJSONObject(i);
                CEDJBridge menubridge = new CEDJBridge();
                menubridge.initWithJson(milestoneJson);
                menu_bridge.add(menubridge);
            }
        }
    }
}
