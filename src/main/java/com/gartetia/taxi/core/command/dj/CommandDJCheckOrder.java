package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the check_order request as event type 407. On success it returns the matching orders as a
 * list.
 */
public class CommandDJCheckOrder extends CommandBase
{
    private final String     COMMAND_TYPE      = "check_order";
    private final int        COMMAND_EVT_TYPE  = 407;
    private final String     TAG = this.getClass().getSimpleName();

    @Override
    public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
            HashMap<String, String> a_params)
    {
        m_delegate = a_delegate;
        m_cmsg = new CoreMsg();
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;

        try
        {
            m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);

            String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
            String jsonString = HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);

            // A null or empty reply is reported as 7001.
            if (!TextUtils.isEmpty(jsonString))
            {
                try
                {
                    // A parse failure is reported as 7003. One bad order entry fails the whole
                    // reply, so no partial list is delivered.
                    parse(jsonString);
                }
                catch (Exception e)
                {
                    m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode = 7003;
                }
            }
            else
            {
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
            }
        }
        catch (Exception e)
        {
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
            m_cmsg.mEventCode = 7002;
        }
        finally
        {
            // This runs on every path, so the listener is notified exactly once per call.
            if (m_delegate != null)
                m_delegate.onCoreMsg(m_cmsg);
        }
    }

    @Override
    public void parse(String a_jsonString) throws JSONException, MalformedURLException,
            ParseException
    {
        JSONObject jsonObj = new JSONObject(a_jsonString);
        CEDJDataBox dataBox = new CEDJDataBox();

        int errorCode = jsonObj.getInt("code");
        m_cmsg.mEventMsg = jsonObj.getString("error");
        // Any code other than 200 is passed through unchanged, and in that case no list is built.
        m_cmsg.mEventCode = errorCode;

        if (errorCode == 200)
        {

            ArrayList<CEDJOrderInfo> odlist = new ArrayList<CEDJOrderInfo>();

            // "orders" is read as text and then re-parsed as an array. A missing key throws
            // (7003), and an empty string yields an empty list.
            String orders = jsonObj.getString("orders");
            if (orders.length() > 0)
            {
                JSONArray orderary = new JSONArray(orders);
                int size = orderary.length();
                if (size > 0)
                {
                    for (int i = 0; i < size; i++)
                    {
                        CEDJOrderInfo orderInfo = new CEDJOrderInfo();
                        // Each entry is one flat object, and all four parts are read from that
                        // same object. add_order instead reads them from separate keys.
                        orderInfo.mOrder.initWithJson(orderary.getJSONObject(i));
                        orderInfo.mInfo.initWithJson(orderary.getJSONObject(i));
                        orderInfo.mPartner.initWithJson(orderary.getJSONObject(i));
                        orderInfo.mUser.initWithJson(orderary.getJSONObject(i));
                        odlist.add(orderInfo);
                    }
                }
            }
            // After a 200 reply the box always holds a list. The list may be empty but is never
            // null.
            dataBox.mOrderList = odlist;
            m_cmsg.mEventObject = dataBox;
        }
    }

}
