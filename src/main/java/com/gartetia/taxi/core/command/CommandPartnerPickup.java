/*
 * Sends the partner_pickup request and reports the returned order as one CoreMsg to the listener.
 * excute merges parameters, builds the URL and posts the signed parameters. It then passes a
 * non-empty reply to parse, which assembles a CEOrderInfo from the reply's order, info, partner
 * and user sections. Network, empty-reply and parse failures each get their own code. The finally
 * block makes one onCoreMsg call when a listener exists.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.entity.CEOrderInfo;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandPartnerPickup extends CommandBase {
    private final String TAG            =   getClass().getSimpleName();
    /**
     * Given to GrtHttpUrl with the core data to form the endpoint URL.
     */
    private final String COMMAND_TYPE   =   "partner_pickup";
    /**
     * Set as mEventType on every message this command emits.
     */
    private final int COMMAND_EVT_TYPE  =   306;

    /**
     * The message starts at code 8001 with the event type already set, so the listener always
     * receives a typed message even if the request fails. The codes are 7002 for an exception
     * while merging, building the URL or connecting, 7001 for an empty or null reply, and 7003
     * when parse throws.
     */
    @Override
    public void excute(CoreMsgListener a_delegate,
            CoreData a_coredata, HashMap<String, String> a_params) {
        m_delegate          =   a_delegate;
        m_cmsg              =   new CoreMsg();
        m_cmsg.mEventCode   =   8001;
        m_cmsg.mEventType   =   COMMAND_EVT_TYPE;

        try {
            m_params    = HttpsURLConnectionUtils.addParams(a_params, m_params);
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
        } finally {
            if (null != m_delegate) {
                m_delegate.onCoreMsg(m_cmsg);
            }
        }
    }

    /**
     * The error text is stored before the code is checked, so a non-200 reply still carries the
     * server's message.
     */
    @Override
    public void parse(String a_rqRet) throws JSONException,
            MalformedURLException, ParseException {
        JSONObject json = new JSONObject(a_rqRet);
        int e_code = 8001;

        m_cmsg.mEventMsg    =   json.getString("error");
        e_code              =   (json.getInt("code"));
        // A code of 200 without an "order" key produces no event object and leaves the code at the
        // 8001 default. Only a reply that has an order is reported as 200.
        if (HttpStatus.SC_OK == e_code) {
            if (json.has("order")) {
                CEOrderInfo orderinfo   =   new CEOrderInfo();
                if (json.has("order")) {
                    JSONObject o_order  =   json.getJSONObject("order");
                    // Each section is read only when its key exists; absent sections are skipped
                    // and leave that member of orderinfo as constructed. A present key whose value
                    // is not a JSON object throws, which excute reports as 7003.
                    orderinfo.mOrder.initWithJson(o_order);
                }
                if (json.has("info")) {
                    JSONObject o_info   =   json.getJSONObject("info");
                    orderinfo.mInfo.initWithJson(o_info);
                }
                if (json.has("partner")) {
                    JSONObject o_partner    =   json.getJSONObject("partner");
                    orderinfo.mPartner.initWithJson(o_partner);
                }
                if (json.has("user")) {
                    JSONObject o_user   =   json.getJSONObject("user");
                    orderinfo.mUser.initWithJson(o_user);
                }
                // Set only after every present section has parsed, so a failure part way through
                // never exposes a half-built order.
                m_cmsg.mEventObject =   orderinfo;
                m_cmsg.mEventCode   =   HttpStatus.SC_OK;
            }
        } else {
            m_cmsg.mEventMsg    =   json.getString("error");;
        }
        // Non-200 codes from the server, for example 404, overwrite the 8001 default as they are.
        if (HttpStatus.SC_OK != e_code) {
            m_cmsg.mEventCode   =   e_code;
        }
    }
}
