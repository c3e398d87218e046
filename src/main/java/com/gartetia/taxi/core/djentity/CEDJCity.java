/*
 * Describes a city read from JSON: a name, a price key, a letter and two id strings.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJCity extends CEDJBase{
    private static final long serialVersionUID = 2L;

    public String mName =null;
    public String mPriceKey =null;
    public String mLetter =null;
    public String id = "";
    public String city_id = "";



    /**
     * Replaces the null initializers with empty strings, so text fields that are never set read as
     * "" rather than null.
     */
    public CEDJCity(){
        mName ="";
        mPriceKey ="";
        mLetter ="";

    }

    @Override
    public void initWithJson(JSONObject jsonObject) throws JSONException, MalformedURLException, ParseException {
        if(jsonObject.has("name"))
            mName = jsonObject.getString("name");
        if(jsonObject.has("price"))
            mPriceKey = jsonObject.getString("price");
        if(jsonObject.has("city_id"))
            city_id = jsonObject.optString("city_id");

        if(jsonObject.has("price"))
            mLetter = jsonObject.getString("price");
        // id is set on every call, and a missing key gives an empty string.
        id = jsonObject.optString("id");
    }
}
