/*
 * Holds a message's title and body read from JSON, each starting as an empty string.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJMessage extends CEDJBase
{
    private static final long serialVersionUID = 2L;
public String mTitle = null;
public String mBody = null;
    
public CEDJMessage()
{
    mTitle = "";
    mBody="";
}
    
/**
 * A key missing from js leaves that field as it was, which is empty on a new object.
 */
public void initWithJson(JSONObject js) throws JSONException, MalformedURLException, ParseException
{
    if (js.has("title"))
    {
        mTitle = js.getString("title");
    }
    
    if (js.has("body"))
    {
        mBody = js.getString("body");
    }

}
}
