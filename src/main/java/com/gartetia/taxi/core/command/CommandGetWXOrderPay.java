/*
 * Asks the server for WeChat app payment parameters with command "wxpay_app" and returns them to
 * the listener as event type 465. excute handles the transport like the other commands: 7001 for
 * an empty reply, 7002 for an exception before parsing, 7003 for an exception inside parse, then
 * one callback to a non-null delegate from finally. parse reads a flat reply keyed by "retmsg" and
 * "retcode" and copies the payment fields into a CEDriverWXPay wrapped in a CEDJDataBox.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.entity.CEDriverWXPay;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandGetWXOrderPay extends CommandBase{
	private final String TAG = this.getClass().getSimpleName();
	private final String COMMAND_TYPE = "wxpay_app";
	/**
	 * Shares COMMAND_TYPE with CommandGetWXPay but has a different event type, so listeners can
	 * tell the two replies apart by mEventType.
	 */
	private final int COMMAND_EVT_TYPE = 465;

	public CommandGetWXOrderPay() {
	}

	public void excute(CoreMsgListener a_delegate,CoreData a_coredata,HashMap<String,String> a_params) {
		this.m_delegate = a_delegate;
		this.m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			//任务执行 开始
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String urlPath = GrtHttpUrl(COMMAND_TYPE,a_coredata);
			String result = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign(m_params),urlPath);
			if (TextUtils.isEmpty(result)) {
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}else {
				try {
					parse(result);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		}finally{
			if(null!=m_delegate)m_delegate.onCoreMsg(m_cmsg);
		}
		//任务执行 结束
	}

	@Override
	public void parse(String json) throws JSONException,MalformedURLException, ParseException {
		JSONObject jo0=new JSONObject(json);
		CEDJDataBox ceDJDataBox = new CEDJDataBox();
		m_cmsg.mEventMsg = jo0.getString("retmsg");
		int errorCode = jo0.getInt("retcode");
		// Success here is retcode 0, not 200 as in the sibling commands; the 200 written on the
		// next line is replaced by retcode at the end of parse.
		if (errorCode==0) {
			m_cmsg.mEventCode = 200;
			CEDriverWXPay orderNumCEDriverWXPay = new CEDriverWXPay();
			// Each field is copied only when its key is present; an absent key leaves that
			// CEDriverWXPay field as the object was constructed.
			if (jo0.has("appid")) orderNumCEDriverWXPay.appid = jo0.getString("appid");
			if (jo0.has("partnerid")) orderNumCEDriverWXPay.partnerid = jo0.getString("partnerid");
			if (jo0.has("noncestr")) orderNumCEDriverWXPay.noncestr = jo0.getString("noncestr");
			// The JSON key "package" is stored in pack_age, because package is a Java keyword and
			// cannot name a field.
			if (jo0.has("package")) orderNumCEDriverWXPay.pack_age = jo0.getString("package");
			if (jo0.has("timestamp")) orderNumCEDriverWXPay.timestamp = jo0.getString("timestamp");
			if (jo0.has("prepayid")) orderNumCEDriverWXPay.prepayid = jo0.getString("prepayid");
			if (jo0.has("sign")) orderNumCEDriverWXPay.sign = jo0.getString("sign");
			ceDJDataBox.ceDriverWXPay = orderNumCEDriverWXPay;
			m_cmsg.mEventObject = ceDJDataBox;
		}else {
			m_cmsg.mEventMsg = jo0.getString("retmsg");
		}
		// the event carries WeChat's own retcode: its listener (MoneyActivity) takes 0 as success
		m_cmsg.mEventCode = errorCode;	
	}
}
