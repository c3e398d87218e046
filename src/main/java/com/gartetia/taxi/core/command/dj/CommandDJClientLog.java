/*
 * Sends the client_log request and reports the result to the listener as one CoreMsg. excute
 * merges the caller's params, builds and signs the request, then hands any non-empty reply to
 * parse. parse writes the server's code and message into the m_cmsg that excute created, so parse
 * only works after excute has set it up.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJClientlog;
import com.gartetia.taxi.core.entity.CEPartner;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJClientLog extends CommandBase
{
	private final String TAG                                    = this.getClass().getSimpleName();
	private final String COMMAND_TYPE                           = "client_log";
	private final int COMMAND_EVT_TYPE                          = 421;
	
	public void excute(CoreMsgListener a_delegate,CoreData a_coredata,HashMap<String,String> a_params)
	{
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg(); 
		m_cmsg.mEventCode=8001;  
		m_cmsg.mEventType=COMMAND_EVT_TYPE; 
		
		try
	    {
			// A failure in merging, URL building, signing or connecting happens before any reply
			// exists, so it lands in the outer catch as code 7002.
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String sURL=GrtHttpUrl(COMMAND_TYPE,a_coredata);
			
			String sXML = HttpsURLConnectionUtils.connect(getHttpSign(m_params),sURL);
		
	        // A null or empty reply is reported as 7001 and parse is not called.
	        if(!TextUtils.isEmpty(sXML))
	        {   
	        	try
	    	    {  
	        		parse(sXML);
	    	    }catch(Exception e)
	            {
	    	    	m_cmsg.mEventMsg="无法连接到服务器，请检查你的网络或稍后重试！7003";
	    	    	m_cmsg.mEventCode = 7003;    
	            }  
	        }else
	        {
	        	m_cmsg.mEventMsg="无法连接到服务器，请检查你的网络或稍后重试！7001!";
		    	m_cmsg.mEventCode = 7001;    
	        }
	    }catch(Exception e)
        {
        	m_cmsg.mEventMsg="无法连接到服务器，请检查你的网络或稍后重试！7002";
	    	m_cmsg.mEventCode = 7002;     	
        }finally
	    {
	        // The finally block hands the one message to the listener on every exception path as
	        // well as on success.
	        if (m_delegate != null)
	        	m_delegate.onCoreMsg(m_cmsg);
	    }
	}
	 
	public void parse(String a_str) throws JSONException,MalformedURLException,ParseException
	{
		JSONObject jason = new JSONObject(a_str);  
		CEPartner ce = new CEPartner();
		
		// "error" is read before "code", so a reply without "error" throws here and the call ends
		// as 7003, even when the code is 200.
		m_cmsg.mEventMsg=jason.getString("error");
		
		int nStatus = jason.getInt("code");
        if (nStatus==200 )
        {
        	m_cmsg.mEventObject = null;
        	m_cmsg.mEventCode=200;
        	
        	CEDJClientlog ceobj = new CEDJClientlog();
        	// initWithJson gets the whole reply object, not a nested field.
        	ceobj.initWithJson(jason);
        	
        	m_cmsg.mEventObject = ceobj;
        } else
        {
        	m_cmsg.mEventMsg=jason.getString("error");
        }
        
        // On a non-200 reply the server's own code, for example 401, replaces the 8001 start
        // value.
        if(nStatus!=200)
        	m_cmsg.mEventCode=nStatus;
	}
}
