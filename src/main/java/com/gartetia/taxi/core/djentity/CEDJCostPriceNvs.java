/*
 * One name/value pair from the "nvs" array of a price breakdown; both fields stay null unless
 * their keys exist.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJCostPriceNvs extends CEDJBase {

    private static final long serialVersionUID = 2L;

    public String mName = null;
    public String mValue = null;

    public CEDJCostPriceNvs(){

    }
    /**
     * getString turns a numeric value into its text, so either key may hold a number.
     */
    @Override
    public void initWithJson(JSONObject jsonObject)
            throws JSONException, MalformedURLException, ParseException {
        if (jsonObject.has("name"))
            mName = jsonObject.getString("name");
        if (jsonObject.has("value"))
            mValue  = jsonObject.getString("value");
    }
}
