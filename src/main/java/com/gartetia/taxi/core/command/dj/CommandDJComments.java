/*
 * Fetches comments from the server and delivers them to the listener as a CEDJDataBox inside one
 * CoreMsg. excute merges the caller's params, signs them and posts them to the "comments" URL. It
 * then passes a non-empty reply to parse, which reads the code and error text and, on 200, builds
 * the comment list. Every outcome, success or failure, reaches the listener through the finally
 * block as exactly one message, with codes 7001, 7002 or 7003 marking local failures.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJComment;
import com.gartetia.taxi.core.djentity.CEDJDataBox;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJComments extends CommandBase
{
	private final String TAG                                      = this.getClass().getSimpleName();
	private final String COMMAND_TYPE                             = "comments";
	private final int COMMAND_EVT_TYPE                            = 417;
	
	public void excute(CoreMsgListener a_delegate,CoreData a_coredata,HashMap<String,String> a_params)
	{
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg(); 
		m_cmsg.mEventCode=8001;  
		m_cmsg.mEventType=COMMAND_EVT_TYPE; 
		
		try
	    {
			// Exceptions from param merging, URL building, signing or the connection itself fall
			// to the outer catch and yield 7002.
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String sURL=GrtHttpUrl(COMMAND_TYPE,a_coredata);
			
			String sXML = HttpsURLConnectionUtils.connect(getHttpSign(m_params),sURL);
		
	        // An empty or null body means there was no usable reply, so parse is skipped and 7001
	        // is reported.
	        if(!TextUtils.isEmpty(sXML))
	        {   
	        	try
	    	    {  
	        		// Any exception inside parse, such as malformed JSON or a missing "code", is
	        		// caught here as 7003, so a half-parsed box is never published.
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
	        if (m_delegate != null)
	        	m_delegate.onCoreMsg(m_cmsg);
	    }
	}
	 
	public void parse(String a_str) throws JSONException,MalformedURLException,ParseException
	{
		JSONObject jason = new JSONObject(a_str);
		CEDJDataBox datas= new CEDJDataBox();
		// A reply lacking "error" throws here before "code" is checked, so even a 200 reply
		// without it ends as 7003.
		m_cmsg.mEventMsg=jason.getString("error");
		
		int nStatus = jason.getInt("code");
        if (nStatus==200)
        {  
        	// When the key is present, the list exists even if the value is empty text or an empty
        	// array. A listener then gets an empty list rather than whatever CEDJDataBox starts
        	// with.
        	if(jason.has("comments"))
        	{
        		datas.mCommentList = new ArrayList<CEDJComment>();
        		String a_ChildAc = jason.getString("comments");
        		if (a_ChildAc.length()>0)
                { 
                     // The value is read as text and parsed as an array, so text that is not a
                     // JSON array throws and the whole call becomes 7003.
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJComment ce= new CEDJComment();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mCommentList.add(ce);
                         }
                     }
                }
        	}   
        	// The box is attached only after every comment has parsed, so one bad entry leaves the
        	// message without it.
        	m_cmsg.mEventObject = datas;
        	m_cmsg.mEventCode=200;
        	
        } else
        	m_cmsg.mEventMsg=jason.getString("error");
        
        // A non-200 reply keeps the server's code; for example, a 500 reply is passed on as 500
        // with the server's error text.
        if(nStatus!=200)
        	m_cmsg.mEventCode=nStatus;
	}
}
