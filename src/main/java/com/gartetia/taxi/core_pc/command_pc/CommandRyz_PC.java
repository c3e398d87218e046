/*
 * Fetches the ryz text over HTTPS, or reads it from saved reply text, and reports it to the
 * listener as a CoreMsg of event type 213. Both excute and exceteCache run the reply through
 * parse. On code 200, parse stores the raw reply and a CEText_PC built from the ryz object in a
 * CEDataBox_PC. excute maps empty replies, parse errors and other exceptions to 7001, 7003 and
 * 7002, while exceteCache has only the 7003 case.
 */
package com.gartetia.taxi.core_pc.command_pc;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core_pc.entity_pc.CEDataBox_PC;
import com.gartetia.taxi.core_pc.entity_pc.CEText_PC;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandRyz_PC extends CommandBase {
    private final String TAG = getClass().getSimpleName();
    private final String COMMAND_TYPE = "ryz";

    private final int COMMAND_EVT_TYPE = 213;

    public CommandRyz_PC() {
        // Building the message here lets exceteCache fill and send m_cmsg even when excute has not
        // run on this instance; excute replaces it with a fresh one.
        m_cmsg = new CoreMsg();
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;
    }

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

        CEDataBox_PC object_dataBox = new CEDataBox_PC();

        m_cmsg.mEventMsg = json.getString("error");

        // 服务器返回的状态码
        int backCode = json.getInt("code");

        // 返回200表示正常返回
        if (backCode == 200) {
            // The whole reply text is kept on success, which is the kind of text exceteCache
            // accepts as a_json.
            object_dataBox.mJson = a_json;
            if (json.has("ryz")) {
                object_dataBox.mTipText = new CEText_PC();
                JSONObject order = json.getJSONObject("ryz");
                object_dataBox.mTipText.initWithJson(order);
            }

            m_cmsg.mEventObject = object_dataBox;
            m_cmsg.mEventCode = 200;
        } else {
            m_cmsg.mEventMsg = json.getString("error");
        }

        if (backCode != 200) {
            m_cmsg.mEventCode = backCode;
        }
    }

    public void exceteCache(CoreMsgListener a_delegate, CoreData a_coredata, String a_json) {
        m_delegate = a_delegate;

        try {
            // No network call is made: the saved text goes through parse into the current m_cmsg.
            // On success the box's mJson, which parse has just set to that same text, is blanked,
            // so only results from excute carry the raw reply.
            parse(a_json);
            // 缓存
            if (m_cmsg.mEventObject != null) {
                ((CEDataBox_PC) m_cmsg.mEventObject).mJson = "";
            }
        } catch (Exception ex) {
            // A failure to parse the saved text is reported as 7003, the same code excute uses for
            // an unreadable reply.
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
            m_cmsg.mEventCode = 7003;
        } finally {

            if (m_delegate != null) {
                m_delegate.onCoreMsg(m_cmsg);
            }
        }
    }
}
