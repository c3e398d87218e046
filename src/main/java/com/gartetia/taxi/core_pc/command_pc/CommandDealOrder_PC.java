/*
 * Sends a "deal_order" request and reports the result to a listener as a CoreMsg. excute merges
 * the caller's params into m_params, builds the URL from the command type and CoreData, then signs
 * and sends the request through HttpsURLConnectionUtils. parse then fills the message from the
 * JSON reply. Failures become codes 7001, 7002 or 7003, and the listener is called from finally.
 */
package com.gartetia.taxi.core_pc.command_pc;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core_pc.entity_pc.CEDataBox_PC;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDealOrder_PC extends CommandBase {

    private final String TAG = getClass().getSimpleName();
    private final String COMMAND_TYPE = "deal_order";
    private final int COMMAND_EVT_TYPE = 210;
    private HashMap<String, String> back_params = new HashMap<>();


    @Override
    public void excute(CoreMsgListener core_delegate,
                       CoreData cdt, HashMap<String, String> params) {

        m_delegate = core_delegate;
        m_cmsg = new CoreMsg();
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;

        try {
            m_params = HttpsURLConnectionUtils.addParams(params, m_params);

            String strurl = GrtHttpUrl(COMMAND_TYPE, cdt);

            // An empty or null reply is reported as 7001. An exception from building the URL,
            // signing or connecting falls to the outer catch as 7002.
            String status = HttpsURLConnectionUtils.connect(getHttpSign(m_params), strurl);
            if (!TextUtils.isEmpty(status)) {
                try {
                    parse(status);
                } catch (Exception ex) {
                    m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode = 7003;
                }
            } else {
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
            }

        } catch (Exception e) {

            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
            m_cmsg.mEventCode = 7002;
        } finally {
            // Because this runs in finally, a non-null listener is notified on success and on each
            // failure path.
            if (m_delegate != null)
                m_delegate.onCoreMsg(m_cmsg);
        }
    }

    @Override
    public void parse(String response) throws JSONException, MalformedURLException, ParseException {
        JSONObject jobject = new JSONObject(response);
        CEDataBox_PC an_object = new CEDataBox_PC();

        // "code" and "error" are required, because getInt and getString throw when they are
        // absent. The server's error text becomes the message even on success.
        int code = jobject.getInt("code");
        m_cmsg.mEventMsg = jobject.getString("error");
        if (jobject.has("action")) {
            an_object.mAction = jobject.getString("action");
        }

        // The order fields are optional, so a missing one leaves the box's default value.
        if (jobject.has("order")) {
            JSONObject order = jobject.getJSONObject("order");
            if (order.has("id")) {

                an_object.order_id = order.getString("id");
            }

            if (order.has("match_num")) {

                an_object.match_num = order.getInt("match_num");
            }
        }
        // The box is attached only for code 200. Any other code, for example 404, is copied into
        // the event code and no object is assigned.
        if (code == 200) {
            m_cmsg.mEventObject = an_object;
            m_cmsg.mEventCode = 200;
        }

        if (code != 200)
            m_cmsg.mEventCode = code;
    }

    /**
     * 根据接口类型返回默认对象
     */
    private CEDataBox_PC getObjectWithType() {
        CEDataBox_PC an_object = new CEDataBox_PC();

        // The action comes from back_params only when that key is present; otherwise the new box
        // keeps its default mAction.
        if (back_params.containsKey("action")) {
            an_object.mAction = (String) back_params.get("action");
        }
        return an_object;
    }
}
