/*
 * Sends the partner_djf request and turns the reply into a single CoreMsg for a listener. excute
 * merges the caller's parameters into m_params, gets a URL from GrtHttpUrl, signs the parameters
 * with getHttpSign and sends them with HttpsURLConnectionUtils.connect. Any non-empty reply then
 * goes to parse, which writes into the m_cmsg that excute has just created.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.entity.CEDJAccount;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Requests the partner's DJF account data.
 */
public class CommandPartnerdjf extends CommandBase {
    private final String TAG = getClass().getSimpleName();
    private final String COMMAND_TYPE = "partner_djf";
    private final int COMMAND_EVT_TYPE = 520;

    public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {
        m_delegate = a_delegate;
        m_cmsg = new CoreMsg();
        // Every path below replaces this 8001: parse sets 200 or the server's code, and the
        // failure branches set 7001, 7002 or 7003.
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;
        try {
            m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
            String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
            String signs = getHttpSign(m_params);
            String result = HttpsURLConnectionUtils.connect(signs, url);
            // TextUtils.isEmpty treats a null reply like an empty one, so both end as 7001.
            if (!TextUtils.isEmpty(result)) {
                try {
                    parse(result);
                } catch (Exception ee) {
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
            // Runs on every outcome, on the calling thread after connect has returned, so the
            // listener gets exactly one message per call.
            if (m_delegate != null)
                m_delegate.onCoreMsg(m_cmsg);
        }
    }

    public void parse(String result) throws JSONException, MalformedURLException, ParseException {
        JSONObject obj = new JSONObject(result);
        int code;
        // This is read before the code, so a reply without an error key throws and excute reports
        // 7003.
        m_cmsg.mEventMsg = obj.getString("error");
        code = obj.getInt("code");
        if (code == 200) {
            m_cmsg.mEventCode = 200;
            CEDJAccount account = new CEDJAccount();
            // The whole response object is passed in, not a nested field. For example, a reply
            // with code 200 ends with mEventCode 200 and a CEDJAccount in mEventObject.
            account.initWithJsonDJF(obj);
            m_cmsg.mEventObject = account;
        } else {
            m_cmsg.mEventCode = code;
            m_cmsg.mEventMsg = obj.getString("error");
        }
        if (code != 200) {
            m_cmsg.mEventCode = code;
        }
    }
}
