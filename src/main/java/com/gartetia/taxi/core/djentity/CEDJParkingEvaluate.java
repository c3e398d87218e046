/*
 * Holds a parking evaluation as strings copied from same-named JSON keys: a record id, start and
 * end times, two avatars, a mobile, and two sets of evaluation time, content and action, one set
 * prefixed user_.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJParkingEvaluate extends CEDJBase
{
private static final long serialVersionUID = 3L;

public String id;
public String start_time;
public String end_time;
public String avatar;
public String user_avatar;
public String mobile;
public String user_evaluate_time;
public String user_evaluate_content;
/**
 * The only field with a default; it stays "1" when the JSON omits the key, while the other fields
 * stay null.
 */
public String user_evaluate_action = "1";
public String evaluate_time;
public String evaluate_content;
public String evaluate_action;

public CEDJParkingEvaluate()
{
}

/**
 * Each key is checked with has before getString, so an absent key is skipped rather than throwing
 * JSONException, and a missing key never clears a field.
 */
public void initWithJson(JSONObject js) throws JSONException, MalformedURLException, ParseException
{
    if (js.has("id"))
        id = js.getString("id");
    if (js.has("start_time"))
        start_time = js.getString("start_time");
    if (js.has("end_time"))
        end_time = js.getString("end_time");
    if (js.has("avatar"))
        avatar = js.getString("avatar");
    if (js.has("user_avatar"))
        user_avatar = js.getString("user_avatar");
    if (js.has("mobile"))
        mobile = js.getString("mobile");
    if (js.has("user_evaluate_time"))
        user_evaluate_time = js.getString("user_evaluate_time");
    if (js.has("user_evaluate_content"))
        user_evaluate_content = js.getString("user_evaluate_content");
    if (js.has("user_evaluate_action"))
        user_evaluate_action = js.getString("user_evaluate_action");
    if (js.has("evaluate_time"))
        evaluate_time = js.getString("evaluate_time");
    if (js.has("evaluate_content"))
        evaluate_content = js.getString("evaluate_content");
    if (js.has("evaluate_action"))
        evaluate_action = js.getString("evaluate_action");

}
}
