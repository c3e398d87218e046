/*
 * Holds one line entry of title, time and tips read from same-named JSON keys; each stays an empty
 * string when its key is missing.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJParkingLines extends CEDJBase{

    private static final long serialVersionUID = 3L;

public String mTitle="";
public String mTime="";
public String mTips="";

public void initWithJson(JSONObject js) throws JSONException, MalformedURLException, ParseException
{
    if (js.has("title"))
        mTitle = js.getString("title");
    if (js.has("time"))
        mTime = js.getString("time");
    if (js.has("tips"))
        mTips = js.getString("tips");
    

}
}
