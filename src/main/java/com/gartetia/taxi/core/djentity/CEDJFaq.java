/*
 * Holds one question-and-answer pair read from a JSON object by initWithJson.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJFaq extends CEDJBase
{
    private static final long serialVersionUID = 2L;
public String mAsk = null;
public String mReply = null;
    
public CEDJFaq()
{
    mAsk = "";
    mReply="";
}
    
/**
 * Keys missing from js keep the empty strings set by the constructor rather than null.
 */
public void initWithJson(JSONObject js) throws JSONException, MalformedURLException, ParseException
{
    if (js.has("ask"))
    {
        mAsk = js.getString("ask");
    }
    
    if (js.has("reply"))
    {
        mReply = js.getString("reply");
    }

}
}
