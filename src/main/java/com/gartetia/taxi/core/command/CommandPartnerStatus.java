/*
 * Sends the partner_status request and reports the driver status as one CoreMsg to the listener.
 * excute merges the caller's parameters, builds the URL and sends the signed request. A non-empty
 * reply goes to parse, which wraps a CEDriverStatus, filled from the whole reply, inside a
 * CEDataBox. Failures at each stage get distinct codes, and the finally block calls onCoreMsg once
 * when the listener is not null.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.entity.CEDataBox;
import com.gartetia.taxi.core.entity.CEDriverStatus;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandPartnerStatus extends CommandBase {
    private final String TAG            =   getClass().getSimpleName();
    /**
     * Combined with the core data in GrtHttpUrl to form the request URL.
     */
    private final String COMMAND_TYPE   =   "partner_status";
    /**
     * Copied into mEventType on every message, whatever the outcome.
     */
    private final int COMMAND_EVT_TYPE  =   304;

    /**
     * m_cmsg is built with code 8001 before any work starts, so the finally block can always
     * deliver it. An exception during merging, URL building or connecting yields 7002, an empty or
     * null reply yields 7001, and a failing parse yields 7003.
     */
    @Override
    public void excute(CoreMsgListener a_delegate,
            CoreData a_coredata, HashMap<String, String> a_params) {
        m_delegate          =   a_delegate;
        m_cmsg              =   new CoreMsg();
        m_cmsg.mEventCode   =   8001;
        m_cmsg.mEventType   =   COMMAND_EVT_TYPE;
        try {
            m_params                =   HttpsURLConnectionUtils.addParams(a_params, m_params);
            String url  =   GrtHttpUrl(COMMAND_TYPE, a_coredata);
            String res  =   HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);
            if (false == TextUtils.isEmpty(res)) {
                try {
                    parse(res);
                } catch(Exception e) {
                    m_cmsg.mEventMsg    =   "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode   =   7003;
                }
            } else {
                m_cmsg.mEventMsg    =   "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode   =   7001;
            }
        } catch (Exception e) {
            m_cmsg.mEventMsg    =   "无法连接到服务器，请检查你的网络或稍后重试！7002";
            m_cmsg.mEventCode   =   7002;
        }
        finally {
            if (null != m_delegate) {
                m_delegate.onCoreMsg(m_cmsg);
            }
        }
    }

    /**
     * The CEDataBox is created up front but becomes the event object only on code 200. Its
     * mDriverStatus is read from the top-level reply object. If initWithJson throws after code 200
     * is set, excute replaces that code with 7003.
     */
    @Override
    public void parse(String a_rqRet) throws JSONException,
            MalformedURLException, ParseException {
        JSONObject      o_json  =   new JSONObject(a_rqRet);
        CEDataBox       databox = new CEDataBox();
        int             e_code  = 8001;

        m_cmsg.mEventMsg    =   o_json.getString("error");
        e_code              =   o_json.getInt("code");
        if(HttpStatus.SC_OK == e_code) {
            m_cmsg.mEventCode       =   HttpStatus.SC_OK;
            databox.mDriverStatus   =   new CEDriverStatus();
            databox.mDriverStatus.initWithJson(o_json);
            m_cmsg.mEventObject     =   databox;
        } else{
            m_cmsg.mEventMsg    =   o_json.getString("error");;
        }
        // Any other server code, for example 401, overwrites the default and is delivered with the
        // server's error text.
        if (HttpStatus.SC_OK != e_code) {
            m_cmsg.mEventCode   =   e_code;
        }
    }
}
