/*
 * Assembles an order view from a JSON object with nested "order", "info", "partner" and "user"
 * objects plus an optional "lines" array, and hands each part to its own initWithJson. The
 * constructor creates the four sub-objects up front. Parsing then fills them in place, so they are
 * not null after construction.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJOrderInfo extends CEDJBase
{
private static final long serialVersionUID = 3L;

public CEDJOrder mOrder = null;
public CEDJInfo mInfo = null;
public CEDJPartner mPartner = null;
public CEDJUser mUser = null;
public ArrayList<CEDJParkingLines> mLines=null;
public CEDJOrderInfo()
{
    mOrder = new CEDJOrder();
    mInfo = new CEDJInfo();
    mPartner = new CEDJPartner();
    mUser = new CEDJUser();
    mLines=null;
}

public void initWithJson(JSONObject js) throws JSONException, MalformedURLException, ParseException
{
    JSONObject myJsonObj = null;
	String str=null;
    if (js.has("order"))
    {
    	myJsonObj = js.getJSONObject("order");
        mOrder.initWithJson(myJsonObj);
    }
    if (js.has("info"))
    {
    	myJsonObj = js.getJSONObject("info");
        mInfo.initWithJson(myJsonObj);
    }
    if (js.has("partner"))
    {
    	myJsonObj = js.getJSONObject("partner");
        mPartner.initWithJson(myJsonObj);
    }
    if (js.has("user"))
    {
    	myJsonObj = js.getJSONObject("user");
        mUser.initWithJson(myJsonObj);
    }
    // mLines has three cases: null when "lines" is absent, an empty list when its text is empty,
    // and otherwise one CEDJParkingLines per array element in order. Each element must be an
    // object, or getJSONObject throws JSONException.
    if(js.has("lines")){
        mLines=new ArrayList<>();
        str=js.getString("lines");
        if(str.length()>0){
            JSONArray array=new JSONArray(str);
            int len=array.length();
            if(len>0){
                for(int i=0;i<len;++i){
                    CEDJParkingLines lines=new CEDJParkingLines();
                    lines.initWithJson(array.getJSONObject(i));
                    mLines.add(lines);
                }
            }
        }
    }
}
}
