/*
 * Holds one comment's mobile, action, content and time, each read from an optional JSON key.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJComment extends CEDJBase{
    private static final long serialVersionUID = 2L;

    public String mMobile = null;
    public long mTime = 0;
    public String mAction = null;
    public String mContent = null;

    public CEDJComment() {

    }
    @Override
    public void initWithJson(JSONObject jsonObject) throws JSONException,
            MalformedURLException, ParseException {
        if (jsonObject.has("content"))
            mContent = jsonObject.getString("content");
        if (jsonObject.has("action"))
            mAction = jsonObject.getString("action");
        if (jsonObject.has("mobile"))
            mMobile = jsonObject.getString("mobile");
        // The time arrives as a string; if it is absent or empty, mTime stays 0. Otherwise it is
        // parsed as an int and widened to long, so "120" gives 120. A non-numeric or
        // out-of-int-range value throws NumberFormatException.
        String timestr = null;
        if(jsonObject.has("time"))
            timestr = jsonObject.getString("time");
        if(timestr!=null && timestr.length()>0){
            mTime = Integer.parseInt(timestr);
        }
    }
}
