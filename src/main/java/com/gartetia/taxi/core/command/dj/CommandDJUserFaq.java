/*
 * Fetches the user FAQ list and delivers it to a listener inside a CEDJDataBox. excute merges and
 * signs the parameters, requests the URL built from COMMAND_TYPE and a_coredata, and passes a
 * non-empty reply to parse. An empty reply maps to 7001, a request failure to 7002 and an
 * unparsable reply to 7003. parse converts each object of the "faq" array with
 * CEDJFaq.initWithJson and stores the list in mArrFaq.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJFaq;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJUserFaq extends CommandBase {
	private final String TAG=this.getClass().getSimpleName();

	private final String COMMAND_TYPE = "user_faq";
	private final int COMMAND_EVT_TYPE = 430;


	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {

		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		// 默认是失败的,协议失败
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try {
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			
			String urlString = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			
			String signString = CommandBase.getHttpSign(m_params);
			
			String json = HttpsURLConnectionUtils.connect(signString, urlString);
			if( !TextUtils.isEmpty(json)){
				try{
					parse(json);
				}catch(Exception e){
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;

				}

				
			}else{
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}
			
		}catch(Exception e){
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;

		}finally{
			if( m_delegate != null ){
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	
	}
	@Override
	public void parse(String json)throws JSONException, MalformedURLException, ParseException {
		JSONObject jsObject =  new JSONObject(json);
		CEDJDataBox cedj = new CEDJDataBox();

		// getString throws when "error" is absent, so this key is required here: a reply without
		// it becomes 7003 even when its code is 200.
		m_cmsg.mEventMsg = jsObject.getString("error");
		
		int nHttpCode = jsObject.getInt("code");

		if(nHttpCode == 200){
			ArrayList<CEDJFaq> arrAdvanceEntity = null;
			
			if( jsObject.has("faq")){
				
				// The value is read as text and then re-parsed; a non-array value such as 5 makes
				// the JSONArray constructor throw, ending in 7003.
				String JsonArr = jsObject.getString("faq");
				
				// An absent key or an empty string leaves the list null, while "[]" passes this
				// check and yields an empty list. Listeners therefore see null and empty as
				// different cases.
				if( JsonArr.length() > 0 ){
					JSONArray jsArr = new JSONArray( JsonArr );
					arrAdvanceEntity = new ArrayList<CEDJFaq>();
					int nSize = jsArr.length();
					if (nSize > 0) {

						JSONObject jobImserver;
						for (int j = 0; j < nSize; j++) {

							// 遍历读取信息
							jobImserver = jsArr.getJSONObject(j);
							// 载入数据
							CEDJFaq faqentity = new CEDJFaq();
							// Each array element must be an object; getJSONObject throws otherwise
							// and the whole reply becomes 7003.
							faqentity.initWithJson(jobImserver);

							arrAdvanceEntity.add(faqentity);
						}
					} 
				}
			}
			
			cedj.mArrFaq= arrAdvanceEntity;
			m_cmsg.mEventObject = cedj;
			m_cmsg.mEventCode = 200;
		}else{
			m_cmsg.mEventMsg = jsObject.getString("error");
		}
		
		
		if( nHttpCode != 200 )
			m_cmsg.mEventCode = nHttpCode;
	}
}
