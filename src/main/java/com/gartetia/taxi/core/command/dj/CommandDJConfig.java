/*
 * Loads the configuration bundle (cities, bridge links, several price tables and parkings) either
 * from the server or from a cached copy of an earlier reply. Both paths go through parse, which
 * builds one CEDJDataBox and puts it on the shared m_cmsg, and then hand that message to the
 * listener. A network result keeps the raw reply text in mJson so a caller can store it. The cache
 * path feeds such stored text back in and blanks mJson afterwards. The constructor prepares
 * m_cmsg, so exceteCache can be called before excute has ever run.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJBridge;
import com.gartetia.taxi.core.djentity.CEDJCity;
import com.gartetia.taxi.core.djentity.CEDJCityParking;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJPrice;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJConfig extends CommandBase
{
	private final String TAG                                    = this.getClass().getSimpleName();
	private final String COMMAND_TYPE                           = "config";
	/**
	 * Stamped as mEventType on every message this command sends, so listeners can tell config
	 * results from other commands.
	 */
	private final int COMMAND_EVT_TYPE                          = 422;
	
	/**
	 * exceteCache does not create its own CoreMsg, so this constructor gives it a message with
	 * type 422 and code 8001 to fill.
	 */
	public CommandDJConfig()
	{
		m_cmsg = new CoreMsg(); 
		m_cmsg.mEventCode=8001;  
		m_cmsg.mEventType=COMMAND_EVT_TYPE; 
	}

	public void excute(CoreMsgListener a_delegate,CoreData a_coredata,HashMap<String,String> a_params)
	{
		// Unlike exceteCache, each network call starts from a fresh message, so nothing from a
		// previous call leaks into it.
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg(); 
		m_cmsg.mEventCode=8001;  
		m_cmsg.mEventType=COMMAND_EVT_TYPE; 
		
		try
	    {
			// Failures before a reply exists, from merging params through connecting, fall to the
			// outer catch as 7002. An empty reply gives 7001, and an unparsable reply gives 7003.
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String sURL=GrtHttpUrl(COMMAND_TYPE,a_coredata);
			
			String sXML = HttpsURLConnectionUtils.connect(getHttpSign(m_params),sURL);
		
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
	        if (m_delegate != null)
	        	m_delegate.onCoreMsg(m_cmsg);
	    }
	}
	
	/**
	 * Replays stored reply text through parse without any network call. It reuses m_cmsg as the
	 * constructor or the last excute left it, so the type stays 422 and any field that parse does
	 * not set keeps its earlier value.
	 */
	public void exceteCache(CoreMsgListener a_delegate,CoreData a_coredata, String jsonCache)
	{
		m_delegate = a_delegate;
	    
		try
	    {  
	    	parse(jsonCache);
	    	// The cast holds because parse only ever stores a CEDJDataBox as the event object.
	    	if(m_cmsg.mEventObject!=null)
	    	{
	    		CEDJDataBox ce= (CEDJDataBox)m_cmsg.mEventObject;
	    		// Blanking mJson makes a result rebuilt from cache carry no raw text, while a
	    		// network result carries the full reply.
	    		ce.mJson = "";
	    	}

	    }catch(Exception e)
        {
        	m_cmsg.mEventMsg="无法连接到服务器，请检查你的网络或稍后重试！7003";
	    	m_cmsg.mEventCode = 7003;    	
        }finally
	    {
	        if (m_delegate != null)
	        	m_delegate.onCoreMsg(m_cmsg);
	    }
	}
	/**
	 * Holds the last bridge entry that parse built; each entry is also added to the box's list.
	 */
	private CEDJBridge bridge;
	/**
	 * Turns a reply into one CEDJDataBox. Each optional key is handled separately, and an absent
	 * key leaves its box field untouched. The box goes onto the message only after every section
	 * has parsed. Any JSONException from any section, or from a missing "code" or "error", aborts
	 * the whole parse, and the callers report that as 7003.
	 */
	public void parse(String a_str) throws JSONException,MalformedURLException,ParseException
	{
		JSONObject jason = new JSONObject(a_str);
		CEDJDataBox datas= new CEDJDataBox();
		m_cmsg.mEventMsg=jason.getString("error");
		
		int nStatus = jason.getInt("code");
        if (nStatus==200)
        {   
        	// Only a 200 reply keeps its raw text, so only successful configs can be cached and
        	// replayed.
        	datas.mJson = a_str;
        	
        	if(jason.has("qbj_notice"))
        		datas.qbj_notice = jason.getString("qbj_notice");
        	
        	// Each list section follows the same rule: a present key always creates the list, even
        	// when the value is empty text or an empty array. The value is read as text and parsed
        	// as a JSON array, so any other shape throws.
        	if(jason.has("cities"))
        	{
        		datas.mArrCities = new ArrayList<CEDJCity>();
        		String a_ChildAc = jason.getString("cities");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJCity ce= new CEDJCity();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrCities.add(ce);
                         }
                     }
                }
        	}   
        	if(jason.has("city"))
        	{
        		// optJSONObject yields null rather than throwing when "city" is not an object, and
        		// that null is passed to initWithJson as it is.
        		JSONObject a_ChildAc = jason.optJSONObject("city");
        		CEDJCity cecitys = new CEDJCity();
        		cecitys.initWithJson(a_ChildAc);
        		datas.mCities =cecitys;
        	}   
        	// Unlike the other lists, bridges are read with getJSONArray, and every entry must
        	// have string "img" and "link" fields, or the whole parse fails.
        	if (jason.has("bridge")) {
				 JSONArray bridges = jason.getJSONArray("bridge");
				 datas.cedjBridges = new ArrayList<CEDJBridge>();
				 for(int i = 0;i<bridges.length();i++){
					 JSONObject bridgeObj = bridges.getJSONObject(i);
					 bridge = new CEDJBridge();
					 bridge.img = bridgeObj.getString("img");
					 bridge.link = bridgeObj.getString("link");
					 datas.cedjBridges.add(bridge);
				 }  
			}
        	// The price tables below differ only in their JSON key and target field. Each one
        	// builds CEDJPrice entries in array order, so a server array of 3 prices gives a list
        	// of 3 in the same order.
        	if(jason.has("prices"))
        	{
        		datas.mArrPrices = new ArrayList<CEDJPrice>();
        		String a_ChildAc = jason.getString("prices");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     { 
                         for(int i=0;i<len;i++)
                         { 
                        	 CEDJPrice ce= new CEDJPrice();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrPrices.add(ce);
                         }
                     }
                }
        	}   
        	// business_prices fills mArrPricesSW.
        	if(jason.has("business_prices"))
        	{
        		datas.mArrPricesSW = new ArrayList<CEDJPrice>();
        		String a_ChildAc = jason.getString("business_prices");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJPrice ce= new CEDJPrice();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrPricesSW.add(ce);
                         }
                     }
                }
        	}   
        	
        	// long_prices fills mArrPricesCT.
        	if(jason.has("long_prices"))
        	{
        		datas.mArrPricesCT = new ArrayList<CEDJPrice>();
        		String a_ChildAc = jason.getString("long_prices");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJPrice ce= new CEDJPrice();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrPricesCT.add(ce);
                         }
                     }
                }
        	}   
        	
        	// training_prices fills mArrPricesPL.
        	if(jason.has("training_prices"))
        	{
        		datas.mArrPricesPL = new ArrayList<CEDJPrice>();
        		String a_ChildAc = jason.getString("training_prices");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJPrice ce= new CEDJPrice();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrPricesPL.add(ce);
                         }
                     }
                }
        	}   
        	// baoche_prices fills mArrPricesBC.
        	if(jason.has("baoche_prices"))
        	{
        		datas.mArrPricesBC = new ArrayList<CEDJPrice>();
        		String a_ChildAc = jason.getString("baoche_prices");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJPrice ce= new CEDJPrice();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrPricesBC.add(ce);
                         }
                     }
                 }
        	}   
        	
        	// djc_prices fills mArrPricesDJC.
        	if(jason.has("djc_prices"))
        	{
        		datas.mArrPricesDJC = new ArrayList<CEDJPrice>();
        		String a_ChildAc = jason.getString("djc_prices");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJPrice ce= new CEDJPrice();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrPricesDJC.add(ce);
                         }
                     }
                }
        	}   
        	// paotui_prices fills mArrPricesPT.
        	if(jason.has("paotui_prices"))
        	{
        		datas.mArrPricesPT = new ArrayList<CEDJPrice>();
        		String a_ChildAc = jason.getString("paotui_prices");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJPrice ce= new CEDJPrice();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrPricesPT.add(ce);
                         }
                     }
                }
        	}   
        	// duantu_prices fills mArrPricesDT.
        	if(jason.has("duantu_prices"))
        	{
        		datas.mArrPricesDT = new ArrayList<CEDJPrice>();
        		String a_ChildAc = jason.getString("duantu_prices");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJPrice ce= new CEDJPrice();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrPricesDT.add(ce);
                         }
                     }
                }
        	}  
        	// Parkings use CEDJCityParking entries but follow the same present-key and array-text
        	// rules as the price tables.
        	if(jason.has("parkings"))
        	{
        		datas.mArrCityParking = new ArrayList<CEDJCityParking>();
        		String a_ChildAc = jason.getString("parkings");
        		if (a_ChildAc.length()>0)
                { 
                     JSONArray tempAc = new JSONArray(a_ChildAc);
                     int len=tempAc.length();
                     if(len>0)
                     {
                       
                         for(int i=0;i<len;i++)
                         {
                        	 CEDJCityParking ce= new CEDJCityParking();
                        	 ce.initWithJson(tempAc.getJSONObject(i));
                        	 datas.mArrCityParking.add(ce);
                         }
                     }
                }
        	}
        	// Reached only if every section above parsed, so listeners never see a partly filled
        	// box from this call.
        	m_cmsg.mEventObject = datas;
        	m_cmsg.mEventCode=200;
        	
        } else
        	m_cmsg.mEventMsg=jason.getString("error");
        
        // On a non-200 reply no box is attached here, and the server's code and error text are
        // what the listener sees.
        if(nStatus!=200)
        	m_cmsg.mEventCode=nStatus;
	}
}
