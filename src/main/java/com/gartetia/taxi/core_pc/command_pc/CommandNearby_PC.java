package com.gartetia.taxi.core_pc.command_pc;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core_pc.entity_pc.CEDataBox_PC;
import com.gartetia.taxi.core_pc.entity_pc.CEOrder_PC;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 附近可抢的订单
public class CommandNearby_PC extends CommandBase {
    private final String TAG = getClass().getSimpleName();
    private final String COMMAND_TYPE = "nearby";

    public final int COMMAND_EVT_TYPE = 206;

    public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
                       HashMap<String, String> a_params) {
        m_delegate = a_delegate;

        // 8001 is only a starting code: the server code, 7001, 7002 or 7003 always replaces it
        // before the listener runs.
        m_cmsg = new CoreMsg();
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;

        try {
            // 将参数放进去
            m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);

            String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
            // A failure while building the parameters, the URL or the request gives 7002. An empty
            // body gives 7001.
            String json = HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Any parse failure is reported as 7003.
                    parse(json);
                } catch (Exception e) {
                    m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode = 7003;
                }
            } else {
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
            }
        } catch (Exception ex) {
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
            m_cmsg.mEventCode = 7002;
        } finally {
            if (m_delegate != null) {
                // 输出结果
                m_delegate.onCoreMsg(m_cmsg);
            }
        }
    }

    /**
     * 解析json，生成对象
     */
    public void parse(String a_json) throws JSONException, MalformedURLException,
            ParseException {
        // Only "code" is required here. If "error" is absent, mEventMsg stays unset.
        JSONObject json = new JSONObject(a_json);

        CEDataBox_PC object_dataBox = new CEDataBox_PC();

        if (json.has("error")) {
            m_cmsg.mEventMsg = json.getString("error");
        }

        // / 公共参数
        // 服务器返回的状态码
        int backCode = json.getInt("code");
        m_cmsg.mEventCode = backCode;

        // 返回200表示成功
        if (backCode == 200) {
            // 当前可抢的订单
            if (json.has("orders")) {
                // The list is created whenever "orders" is present, so an empty string or "[]"
                // gives an empty list. Without the key, mArrNearbyOrders keeps its default.
                ArrayList<CEOrder_PC> arrOrders = new ArrayList<CEOrder_PC>();
                // The array is read as text and then parsed again into a JSONArray.
                String strOrders = json.getString("orders");

                if (strOrders.length() > 0) {
                    JSONArray jArray = new JSONArray(strOrders);

                    int num = jArray.length();
                    if (num > 0) {
                        // One bad element fails the whole parse, so a partial list is never
                        // delivered.
                        for (int i = 0; i < num; i++) {
                            CEOrder_PC order = new CEOrder_PC();
                            JSONObject object = jArray.getJSONObject(i);

                            order.initWithJson(object);
                            arrOrders.add(order);
                        }
                    }
                }
                object_dataBox.mArrNearbyOrders = arrOrders;
            }

            // This is set on every 200, even when there is no "orders" key.
            m_cmsg.mEventObject = object_dataBox;
        }

        if (backCode != 200) {
            m_cmsg.mEventCode = backCode;
        }
    }
}
