/*
 * Runs the "login" request in the same way: parameters are merged, signed and sent to this
 * command's URL. The JSON reply is parsed into a CoreMsg, which is posted from the finally block
 * when a delegate is set. On success the message carries a User built from the reply's "data"
 * object.
 */
package com.gartetia.taxi.core.command.worth;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.worthentity.User;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandWorthLogin extends CommandBase {
    private final String TAG = this.getClass().getSimpleName();
    private final String COMMAND_TYPE = "login";
    private final int COMMAND_EVT_TYPE = 503;


    /**
     * The failure codes follow one scheme. 8001 stays if nothing else is set. 7001 marks an empty
     * reply, 7002 an exception before parsing, and 7003 an exception inside parse.
     */
    @Override
    public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {
        m_delegate = a_delegate;
        CoreMsg cmsg = new CoreMsg();
        m_cmsg = cmsg;
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;
        //add params
        String url = "";


        try {
            m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
            url = GrtHttpUrl(COMMAND_TYPE, a_coredata);

            //here we handle the msg
            String result = HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);
            if (!TextUtils.isEmpty(result)) {
                try {
                    parse(result);
                } catch (Exception e) {
                    m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode = 7003;
                }

            } else {
                //post a failed msg to the delegate
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
            }
        } catch (Exception e) {
            //post a failed msg to the delegate
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
            m_cmsg.mEventCode = 7002;
        } finally {
            if (m_delegate != null)
                m_delegate.onCoreMsg(m_cmsg);
        }
    }

    /**
     * A missing "data_code" reads as 0 through optInt, so it takes the failure branch. The "error"
     * text is stored first and is replaced on failure by the "data" string. If that key is absent,
     * getString throws and excute reports 7003. For example, data_code 401 with no "data" ends as
     * code 7003, not 401.
     */
    @Override
    public void parse(String result) throws JSONException, MalformedURLException, ParseException {
        JSONObject jsonresult = new JSONObject(result);
        User user;
        int dataCode = jsonresult.optInt("data_code");
        m_cmsg.mEventMsg = jsonresult.optString("error");
        if (dataCode == 200) {
            m_cmsg.mEventCode = dataCode;
            user =new User();
            user.initWithJson(jsonresult.optJSONObject("data"));
            m_cmsg.mEventObject = user;
        } else {
            m_cmsg.mEventMsg = jsonresult.getString("data");
        }
        // The else branch above sets only the message, so the server's code is assigned here for
        // every non-200 result.
        if (dataCode != 200) {
            m_cmsg.mEventCode = dataCode;
        }
    }

}
