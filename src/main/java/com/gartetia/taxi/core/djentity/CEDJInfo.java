/*
 * Reads a taxi's and a user's positions, distances, place names, audio and message text from a
 * JSON object, where the numbers arrive as strings and are parsed to doubles. Each numeric field
 * changes only when its key exists with non-empty text. Absent or empty values keep the prior
 * value, which is 0.0 on a new object.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJInfo extends CEDJBase
{
private static final long serialVersionUID = 2L;

public double mTaxiLatitude = 0.0;
public double mTaxiLongitude = 0.0;
public String mTaxiPos = "";
public double mTaxiDistance = 0.0;
public double mUserLatitude = 0.0;
public double mUserLongitude = 0.0;
public String mUserPos = "";
public double mUserDistance = 0.0;
public String mUserAudio = "";
public String mUserMsg = "";

public CEDJInfo()
{
}

public void initWithJson(JSONObject js) throws JSONException, MalformedURLException, ParseException
{
    // The one scratch variable is reassigned before each check, so no value carries over from an
    // earlier key.
    String str = null;

    // Taxi coordinates may arrive as "latitude"/"longitude" or "taxi_lat"/"taxi_lng"
    if (js.has("latitude"))
    {
        str = js.getString("latitude");
    }
    else 
    {
        str = js.has("taxi_lat")?js.getString("taxi_lat"):null;
    }
    // Example: with no "latitude" key and "taxi_lat":"30.5", str is "30.5" and mTaxiLatitude
    // becomes 30.5. With "latitude":"" present, taxi_lat is ignored and the field stays unchanged.
    // Non-numeric text makes Double.parseDouble throw NumberFormatException, which is unchecked
    // and not among the declared exceptions.
    if (str != null && str.length() > 0)
        mTaxiLatitude = Double.parseDouble(str);
    
    if (js.has("longitude"))
    {
        str = js.getString("longitude");
    }
    else
    {
        str = js.has("taxi_lng")?js.getString("taxi_lng"):null;
    }
    if (str != null && str.length() > 0)
        mTaxiLongitude = Double.parseDouble(str);

    str = js.has("taxi_distance")?js.getString("taxi_distance"):null;
    if (str != null && str.length() > 0)
        mTaxiDistance = Double.parseDouble(str);

    if (js.has("taxi_pos"))
        mTaxiPos = js.getString("taxi_pos");
    
    str = js.has("user_distance")?js.getString("user_distance"):null;
    if (str != null && str.length() > 0)
        mUserDistance = Double.parseDouble(str);
    
    str = js.has("user_lat")?js.getString("user_lat"):null;
    if (str != null && str.length() > 0)
        mUserLatitude = Double.parseDouble(str);

    str = js.has("user_lng")?js.getString("user_lng"):null;
    if (str != null && str.length() > 0)
        mUserLongitude = Double.parseDouble(str);

    if (js.has("user_pos"))
        mUserPos = js.getString("user_pos");

    if (js.has("audio"))
        mUserAudio = js.getString("audio");

    if (js.has("msg"))
        mUserMsg = js.getString("msg");
}
}
