/*
 * Fetches a partner task from the server and reports it to a listener as a CoreMsg. excute merges
 * the caller's parameters into m_params, signs them, sends them to the URL built for COMMAND_TYPE
 * and hands any non-empty reply to parse, which fills m_cmsg. The finally block then delivers
 * m_cmsg to the delegate whatever happened.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.entity.CEDJDriverTask;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJPartnerTask  extends CommandBase {

	private final String TAG = this.getClass().getSimpleName();
	
	private final String COMMAND_TYPE = "partner_task"; 
	private final int COMMAND_EVT_TYPE = 522;

	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {

		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		
		try {

            m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);

			String url = GrtHttpUrl(COMMAND_TYPE,a_coredata);

			String response = HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);
            // An empty reply gives 7001 and a reply that parse cannot handle gives 7003. Any
            // earlier exception from building or sending the request falls to the outer catch as
            // 7002.
            if (!TextUtils.isEmpty(response)){
                try{
                    parse(response);
                }catch(Exception e){
                    m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode = 7003;
                }
            }else{
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
            }

		} catch (Exception e) {
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		} finally {

			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}	
		}
	}
	
	
	
	public void parse(String a_string) throws JSONException,
			MalformedURLException, ParseException {

		JSONObject dataBox = new JSONObject(a_string);

		CEDJDataBox box = new CEDJDataBox();

        // getString and getInt throw when "error" or "code" is missing, which excute reports as
        // 7003.
        m_cmsg.mEventMsg = dataBox.getString("error");
        int code = -1;
        code = dataBox.getInt("code");
        if(code == 200){

            CEDJDriverTask task = new CEDJDriverTask();
            task.initWithJson(dataBox);

            m_cmsg.mEventObject = task;
            m_cmsg.mEventCode = 200;

        }else{
            m_cmsg.mEventMsg = dataBox.getString("error");

        }
        // Non-200 codes pass through with mEventObject left null, e.g.
        // {"code":403,"error":"denied"} yields code 403 with message "denied".
        if (code != 200) {
            m_cmsg.mEventCode = code;
        }


    }

}
