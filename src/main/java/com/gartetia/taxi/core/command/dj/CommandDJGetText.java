/*
 * Loads text content for event type 432 in one of two ways: from the network with the "get_text"
 * request through excute, or from a JSON string the caller passes to exceteCache. Both paths run
 * the same parse and end by giving m_cmsg to the delegate in finally. On code 200, parse puts the
 * raw reply into mJson and, when present, a CEDJText built from the "text" object, both inside a
 * CEDJDataBox. exceteCache then empties mJson, so only a network result carries the raw reply
 * text.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJText;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJGetText extends CommandBase
{
    @SuppressWarnings("unused")
    private final String TAG = getClass().getSimpleName();
    private final String COMMAND_TYPE;
    private final int COMMAND_EVT_TYPE;

    public CommandDJGetText()
    {
        super();

        COMMAND_TYPE = "get_text";
        COMMAND_EVT_TYPE = 432;

        // The message is created here as well as in excute, because exceteCache does not create
        // one. Without this, exceteCache would have no message to fill on a new instance.
        m_cmsg = new CoreMsg();
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;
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
                catch(Exception e)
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
        CEDJDataBox etDJDataBox = new CEDJDataBox();
        int code;

        m_cmsg.mEventMsg = jsonObj.getString("error");
        code = jsonObj.getInt("code");

        if(code == 200)
        {
            // The whole reply string goes into mJson, not just the "text" part.
            etDJDataBox.mJson = a_json;

            if(jsonObj.has("text"))
            {
                etDJDataBox.mTipText = new CEDJText();
                // getJSONObject throws if "text" holds something other than an object, and the
                // caller then reports 7003.
                JSONObject object = jsonObj.getJSONObject("text");
                etDJDataBox.mTipText.initWithJson(object);
            }

            m_cmsg.mEventObject = etDJDataBox;
            m_cmsg.mEventCode = 200;
        }
        else
        {
            m_cmsg.mEventMsg = jsonObj.getString("error");
        }

        if(code != 200)
        {
            m_cmsg.mEventCode = code;
        }
    }

    /**
     * Makes no network call and reuses the current m_cmsg, so the event type stays 432. Fields
     * that parse does not write, such as mEventObject after a non-200 code, keep their earlier
     * values.
     */
    public void exceteCache(CoreMsgListener a_delegate, CoreData coredata, String a_json)
    {
        m_delegate = a_delegate;

        try
        {
            parse(a_json);

            // The null check covers results where parse attached no box; otherwise the listener
            // gets an empty mJson for a cached result.
            if(m_cmsg.mEventObject != null) ((CEDJDataBox)m_cmsg.mEventObject).mJson = "";
        }
        catch(Exception e)
        {
            // A cached string that fails to parse is reported with the same 7003 code and message
            // as a bad network reply.
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
            m_cmsg.mEventCode = 7003;
        }
        finally
        {
            if (m_delegate != null)
            {
                m_delegate.onCoreMsg(m_cmsg);
            }
        }
    }
}
