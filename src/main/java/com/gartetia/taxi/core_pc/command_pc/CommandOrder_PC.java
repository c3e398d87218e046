/*
 * Requests an order's details over HTTPS and reports the parsed result to the listener as a
 * CoreMsg of event type 204. excute merges the caller's parameters, builds the URL and connects.
 * parse turns a non-empty reply into the message, while empty replies, parse errors and other
 * exceptions become 7001, 7003 and 7002. The finally block hands m_cmsg to the listener whenever
 * one is set.
 */
package com.gartetia.taxi.core_pc.command_pc;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core_pc.entity_pc.CEDataBox_PC;
import com.gartetia.taxi.core_pc.entity_pc.CEOrder_PC;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 获取订单详细信息
public class CommandOrder_PC extends CommandBase {
    private final String TAG = getClass().getSimpleName();
    private final String COMMAND_TYPE = "order";

    private final int COMMAND_EVT_TYPE = 204;

    public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
                       HashMap<String, String> a_params) {
        m_delegate = a_delegate;

        m_cmsg = new CoreMsg();
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;

        try {
            // 将参数放进去
            m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);

            String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
            String json = HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);
            if (!TextUtils.isEmpty(json)) {
                try {
                    parse(json);
                } catch (Exception e) {
                    m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode = 7003;
                }
            } else {
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
            }
        } catch (Exception ex) {
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
            m_cmsg.mEventCode = 7002;
        } finally {

            if (m_delegate != null) {
                // 输出结果
                m_delegate.onCoreMsg(m_cmsg);
            }
        }
    }

    /**
     * 解析json，生成对象
     */
    public void parse(String a_json) throws JSONException, MalformedURLException,
            ParseException {
        JSONObject json = new JSONObject(a_json);

        // ///////////////// 公共参数
        // 服务器返回的状态码
        int backCode = json.getInt("code");
        // The code is stored before the error text is read, but if the error key is missing,
        // getString throws and excute overwrites this with 7003.
        m_cmsg.mEventCode = backCode;

        // 服务器返回的错误信息
        m_cmsg.mEventMsg = json.getString("error");

        CEDataBox_PC object_dataBox = new CEDataBox_PC();

        // 返回200表示成功
        if (backCode == 200) {
            // A 200 reply without an order key still yields a data box, with mPushOrder not
            // assigned by this call, so every successful parse gives the listener an event object.
            if (json.has("order")) {
                object_dataBox.mPushOrder = new CEOrder_PC();
                JSONObject order = json.getJSONObject("order");
                object_dataBox.mPushOrder.initWithJson(order);
            }

            m_cmsg.mEventObject = object_dataBox;
        } else {
            // For other codes no event object is set, so mEventObject stays as the new CoreMsg had
            // it and only the server's code and error text reach the listener.
            m_cmsg.mEventMsg = json.getString("error");
        }

        if (backCode != 200) {
            m_cmsg.mEventCode = backCode;
        }
    }
}
