/*
 * Holds a parking spot's id, name, code and coordinates as strings read from JSON. Nothing is
 * parsed to numbers, so callers convert lat and lng themselves.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJParking extends CEDJBase
{
    private static final long serialVersionUID = 2L;
    public String mId = null;
    public String mLng = null;
    public String mLat = null;
    public String mName = null;
    public String mCode = null;
        
    /**
     * The empty strings here replace the null initializers, so a spot filled from JSON that lacks
     * a key reports "" rather than null.
     */
    public CEDJParking()
    {
        mId = "";
        mLng = "";
        mLat="";
        mName="";
        mCode = "";
    }
    
    public void initWithJson(JSONObject js) throws JSONException, MalformedURLException, ParseException
    {
        if (js.has("id"))
        {
            mId = js.getString("id");
        }
        
        if (js.has("lat"))
        {
            mLat = js.getString("lat");
        }
        
        if (js.has("lng"))
        {
            mLng = js.getString("lng");
        }
        
        if (js.has("name"))
        {
            mName = js.getString("name");
        }

        if (js.has("code"))
        {
            mCode = js.getString("code");
        }
        

    }
}
