/*
 * Fetches a page of glus records (event type 605) and delivers them to the listener in a
 * CETYDataBox. excute builds and sends the request and routes failures to codes 7001 to 7003.
 * parse turns a code-200 reply into the box's page number, total page count and list of CETYGlu,
 * each built by CETYGlu.initWithJson. Replies with other codes carry only the code and optional
 * error text.
 */
package com.gartetia.taxi.core.command.ty;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.tyentity.CETYDataBox;
import com.gartetia.taxi.core.tyentity.CETYGlu;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandTYGetGlu extends CommandBase {
	private final String TAG = this.getClass().getSimpleName();

	private final String COMMAND_TYPE = "glus";
	private final int COMMAND_EVT_TYPE = 605;
	
	public CommandTYGetGlu(){
	}
	
	/**发送请求并回调结果*/
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String,String> a_params){
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			m_params = HttpsURLConnectionUtils.addParams(a_params,m_params);
			String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String response = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign(m_params), url);
			//判断解析内容
			if (!TextUtils.isEmpty(response)) {
				try {
					parse(response);
				} catch (Exception e) {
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
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}
	
	/**解析服务器返回的业务包*/	
	public void parse(String a_params) throws JSONException, MalformedURLException, ParseException {
		JSONObject json_root;
		json_root = new JSONObject(a_params); 

		CETYDataBox box = new CETYDataBox();

		// Unlike "code", "error" is optional here, so its absence leaves mEventMsg unset rather
		// than failing the parse.
		if(json_root.has("error")){
			m_cmsg.mEventMsg = json_root.getString("error");
		}
		int errCode = json_root.getInt("code");
		m_cmsg.mEventCode = errCode;
		if(errCode == 200){

			if(json_root.has("page")){
				box.mPage = json_root.getInt("page");
			}
			if(json_root.has("total_page")){
				box.mTotalPage = json_root.getInt("total_page");
			}
			if(json_root.has("glus")){
				box.mGluList = new ArrayList<CETYGlu>();
				// The value is read as a string and parsed again, so an empty string skips parsing
				// and leaves an empty list, and a non-array string throws and becomes 7003. For
				// example "glus":[{...},{...}] with page 1 and total_page 3 gives mPage 1,
				// mTotalPage 3 and two entries in reply order.
				String sArrData = json_root.getString("glus");
				if(sArrData.length() > 0){
					JSONArray jArrData = new JSONArray(sArrData);
					JSONObject jData;
					int count = jArrData.length();
					if(count > 0){
						CETYGlu glu;
						for(int i=0; i< count; i++){
							jData = jArrData.getJSONObject(i);
							glu = new CETYGlu();
							glu.initWithJson(jData);
							box.mGluList.add(glu);
						}
					}
				}

			}
			
			// Attached only on code 200; for other codes this method does not set mEventObject.
			m_cmsg.mEventObject = box;
		}
		if(errCode != 200){
			m_cmsg.mEventCode = errCode;
		}
	}
	

	
}
