/*
 * Runs the user_login request synchronously and reports the result as a CoreMsg of event type 202.
 * It merges the caller's parameters into the shared m_params, builds the URL from CoreData, signs
 * and sends the parameters, and parses the JSON reply. Code 8001 is overwritten by the server's
 * code, or by 7001 for an empty reply, 7002 for a failure before or during the request, or 7003
 * for a reply that fails to parse. The finally block hands the message to the listener on every
 * path.
 */
package com.gartetia.taxi.core_pc.command_pc;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core_pc.entity_pc.CEDataBox_PC;
import com.gartetia.taxi.core_pc.entity_pc.CEUser_PC;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandUserLogin_PC extends CommandBase{
	private final String TAG = getClass().getSimpleName();
	//协议路径
	private final String COMMAND_TYPE = "user_login";
	//对应事件类型
	private final int COMMAND_EVT_TYPE = 202;

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata ,HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			//保存传入的键值，并添加一些默认的信息
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			//连接的url
			String aims_url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			//获取连接上的结果，返回字符串
			String result = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign( m_params), aims_url);
			//解析
			if( !TextUtils.isEmpty(result)){
				try{
					// Any JSON or entity error raised in parse, including a missing "code" key,
					// becomes 7003 here rather than 7002.
					parse(result);
				}catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			}else{
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001" +"!";
				m_cmsg.mEventCode = 7001;
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		}finally{
			//返回结果给调用的model处理
			if(m_delegate != null){
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}	
	
	/**
	 * Expects a reply such as {"code":200,"user":{...}}: "error" is optional and "code" is
	 * required. The user box is attached only for code 200 with a "user" key; other codes leave
	 * mEventObject as it was.
	 */
	public void parse(String result) throws JSONException, MalformedURLException, ParseException{
		JSONObject  jsonobj =  new JSONObject(result);
		CEDataBox_PC type = new CEDataBox_PC();
		
		if(jsonobj.has("error")){
			m_cmsg.mEventMsg = jsonobj.getString("error");
		}

		int code = jsonobj.getInt("code");
		m_cmsg.mEventCode = code;
		if( code == 200){
			if(jsonobj.has("user")){
				type.mUser = new CEUser_PC();
				JSONObject  jobj = jsonobj.getJSONObject("user");
				type.mUser.initWithJson(jobj);
				m_cmsg.mEventObject = type;
			}
		}

		if(code!=200){
			m_cmsg.mEventCode = code;
		}
	}
}
