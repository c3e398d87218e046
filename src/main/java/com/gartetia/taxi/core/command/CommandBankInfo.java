/*
 * Sends a signed "bank_info" request and returns the bank details in a CoreMsg. excute merges the
 * caller's parameters into m_params, signs them, connects to the URL from GrtHttpUrl and passes a
 * non-empty reply to parse. On code 200, parse builds a CEDJBankInfo from the reply and sets it as
 * the event object. Otherwise it keeps the server's code and error text. The listener receives the
 * message from the finally block, even when a step throws.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.entity.CEDJBankInfo;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行识别
 */
public class CommandBankInfo extends CommandBase {
    private final String TAG = this.getClass().getSimpleName();
    private final String COMMAND_TYPE = "bank_info";
    private final int COMMAND_EVT_TYPE = 499;
    public CommandBankInfo() {

    }

    @Override
    public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {
        m_delegate = a_delegate;
        m_cmsg = new CoreMsg();
        // Initial code only. The empty-reply, exception and server-code branches below each
        // overwrite it.
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;
        try {
            m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
            String url_redirect = GrtHttpUrl(COMMAND_TYPE, a_coredata);
            String responseString = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign(m_params), url_redirect);

            if (!TextUtils.isEmpty(responseString)) {
                try {
                    // Any exception from parse, including one thrown inside
                    // CEDJBankInfo.initWithJson, is reported as 7003.
                    parse(responseString);
                } catch (Exception e) {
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
            // Reached on every path, so a non-null listener always gets one message, success or
            // failure.
            if (m_delegate != null) {
                m_delegate.onCoreMsg(m_cmsg);
            }
        }
    }
    @Override
    public void parse(String jsonString) throws JSONException, MalformedURLException, ParseException {
        JSONObject tmpJson = new JSONObject(jsonString);

        // This throws if "error" is absent, so even a 200 reply must carry that key.
        m_cmsg.mEventMsg = tmpJson.getString("error");
        int responseCode = tmpJson.getInt("code");
        if (responseCode == 200) {
            m_cmsg.mEventCode = 200;
            CEDJBankInfo object = new CEDJBankInfo();
            // The whole reply object is passed in, not a nested key, so initWithJson reads
            // whatever fields it needs from the top level.
            object.initWithJson(tmpJson);
            m_cmsg.mEventObject=object;
        } else {
            m_cmsg.mEventCode = responseCode;
            m_cmsg.mEventMsg = tmpJson.getString("error");
        }
        // For example, {"code":400,"error":"bad card"} leaves code 400 and message bad card, with
        // no object attached.
        if (responseCode != 200) {
            m_cmsg.mEventCode = responseCode;
        }
    }
}
