/*
 * Sends a "client_log" request and reports the outcome to a listener as a CoreMsg with event type
 * 207. excute merges the caller's parameters into the inherited m_params, signs them and posts
 * them to the URL built from the command type and CoreData. It then hands the raw reply to parse,
 * which copies the server's "error" text and "code" into the message. Failures are mapped to 7002
 * (request), 7001 (empty reply) or 7003 (parse), and the finally block delivers the message on
 * every exit.
 */
package com.gartetia.taxi.core_pc.command_pc;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandClientLog_PC extends CommandBase {
    private final String TAG = getClass().getSimpleName();
    private final String COMMAND_TYPE = "client_log";
    private final int COMMAND_EVT_TYPE = 207;

    @Override
    public void excute(CoreMsgListener core_delegate,
                       CoreData cdt, HashMap<String, String> hashMap) {

        m_delegate = core_delegate;
        m_cmsg = new CoreMsg();
        // 8001 is only a preset; the branches below overwrite it before delivery.
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;
        try {
            m_params = HttpsURLConnectionUtils.addParams(hashMap, m_params);

            String strurl = GrtHttpUrl(COMMAND_TYPE, cdt);

            String status = HttpsURLConnectionUtils.connect(getHttpSign(m_params), strurl);
            // TextUtils.isEmpty is true for both null and "", so either reply is reported as 7001.
            if (!TextUtils.isEmpty(status)) {
                try {
                    // Any failure inside parse, such as a missing "error" or "code" key, lands in
                    // the inner catch as 7003 rather than the outer 7002.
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
            // Runs after success and after each caught failure, so the listener gets one message
            // per call.
            if (m_delegate != null)
                m_delegate.onCoreMsg(m_cmsg);
        }
    }

    @Override
    public void parse(String response) throws JSONException, MalformedURLException, ParseException {
        JSONObject jobject = new JSONObject(response);
        // getString throws JSONException when "error" is absent, which excute reports as 7003.
        m_cmsg.mEventMsg = jobject.getString("error");
        int code = jobject.getInt("code");

        if (code == 200) {
            m_cmsg.mEventObject = null;
            m_cmsg.mEventCode = 200;

        } else {

            m_cmsg.mEventMsg = jobject.getString("error");
        }

        // A server code other than 200, e.g. 401, is passed through unchanged as the event code.
        if (code != 200)
            m_cmsg.mEventCode = code;
    }


}
