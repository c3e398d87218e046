/*
 * Fetches the coupon list with the "coupons" request and reports it as a CoreMsg of event type
 * 436. excute runs the same request sequence as the other commands here and ends by passing m_cmsg
 * to the delegate, if one was given, in finally. On a 200 reply, parse fills a CEDJDataBox whose
 * mArrCoupons holds one CEDJCoupon per array element, each set up by initWithJson. Other codes
 * pass through with the server's message and no data object.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJCoupon;
import com.gartetia.taxi.core.djentity.CEDJDataBox;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJGetCoupons extends CommandBase
{
    @SuppressWarnings("unused")
    private final String TAG = getClass().getSimpleName();
    private final String COMMAND_TYPE;
    private final int COMMAND_EVT_TYPE;

    public CommandDJGetCoupons()
    {
        super();

        COMMAND_TYPE = "coupons";
        COMMAND_EVT_TYPE = 436;
    }

    public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params)
    {
        m_delegate = a_delegate;
        m_cmsg = new CoreMsg();
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;

        try
        {
            m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);

            String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
            String param = getHttpSign(m_params);
            String json = HttpsURLConnectionUtils.connect(param, url);

            if(!TextUtils.isEmpty(json))
            {
                try
                {
                    parse(json);
                }
                catch (Exception e)
                {
                    m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode = 7003;
                }
            }
            else
            {
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
            }
        }
        catch (Exception e)
        {
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
            // Covers exceptions from building, signing or sending the request; parse failures are
            // already mapped to 7003 by the inner handler.
            m_cmsg.mEventCode = 7002;
        }
        finally
        {
            if (m_delegate != null)
            {
                m_delegate.onCoreMsg(m_cmsg);
            }
        }
    }

    public void parse(String a_json) throws JSONException, MalformedURLException, ParseException
    {
        JSONObject jsonObj = new JSONObject(a_json);
        CEDJDataBox ceDJDatebox = new CEDJDataBox();
        int code = jsonObj.getInt("code");
        m_cmsg.mEventMsg = jsonObj.getString("error");

        if(code == 200)
        {
            m_cmsg.mEventCode = 200;

            if(jsonObj.has("coupons"))
            {
                JSONArray tJson = null;
                // The value is read as text and parsed again. With org.json, getString returns the
                // text form of an array value, so an array and a string holding an array both work
                // here.
                String json = jsonObj.getString("coupons");

                // An empty string leaves tJson null, so mArrCoupons is set to null. "[]" gives an
                // empty list instead.
                if(json.length() > 0)
                {
                    tJson = new JSONArray(json);
                }

                ArrayList<CEDJCoupon> arrCoupons = null;
                if(tJson != null)
                {
                    arrCoupons = new ArrayList<CEDJCoupon>();
                    int count = tJson.length();
                    if(count > 0)
                    {
                        // Coupons keep the array's order: for example, two objects in the reply
                        // give a two-item list with the first element at index 0.
                        for(int i = 0; i < count; ++i)
                        {
                            CEDJCoupon coupon = new CEDJCoupon();
                            // If any element is not an object, getJSONObject throws. The whole
                            // reply is then dropped, and excute reports 7003.
                            JSONObject object = tJson.getJSONObject(i);
                            coupon.initWithJson(object);
                            arrCoupons.add(coupon);
                        }
                    }
                }

                // Assigned only when the "coupons" key exists; without it, the box keeps the
                // mArrCoupons it was created with.
                ceDJDatebox.mArrCoupons = arrCoupons;
            }

            m_cmsg.mEventObject = ceDJDatebox;
        }

        if(code != 200)
        {
            m_cmsg.mEventCode = code;
        }
    }
}
