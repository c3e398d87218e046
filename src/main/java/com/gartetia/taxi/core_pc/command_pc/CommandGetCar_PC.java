/*
 * Fetches the "car" list from the server, or parses a stored reply, and reports it as a CoreMsg
 * with event type 212 carrying a CEDataBox_PC. excute follows the usual request path: merge and
 * sign parameters, post to the URL built for the command, parse a non-empty reply, and map
 * failures to 7001, 7002 or 7003. exceteCache skips the network, runs the same parse on a cached
 * JSON string, then clears mJson on the result. In both paths the listener gets the message from a
 * finally block.
 */
package com.gartetia.taxi.core_pc.command_pc;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core_pc.entity_pc.CECar_PC;
import com.gartetia.taxi.core_pc.entity_pc.CEDataBox_PC;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandGetCar_PC extends CommandBase {
    private final String TAG = getClass().getSimpleName();
    private final String COMMAND_TYPE = "car";
    private final int COMMAND_EVT_TYPE = 212;

    /**
     * exceteCache writes into m_cmsg without creating one, so the message it fills is this one or
     * the one left by an earlier excute on the same instance.
     */
    public CommandGetCar_PC() {
        m_cmsg = new CoreMsg();
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;
    }

    @Override
    public void excute(CoreMsgListener core_delegate,
                       CoreData cdt, HashMap<String, String> params) {

        m_delegate = core_delegate;
        // A fresh message per call means fields set by an earlier call on this instance do not
        // carry over.
        m_cmsg = new CoreMsg();
        m_cmsg.mEventCode = 8001;
        m_cmsg.mEventType = COMMAND_EVT_TYPE;

        try {
            m_params = HttpsURLConnectionUtils.addParams(params, m_params);

            String strurl = GrtHttpUrl(COMMAND_TYPE, cdt);

            String status = HttpsURLConnectionUtils.connect(getHttpSign(m_params), strurl);
            if (!TextUtils.isEmpty(status)) {
                try {
                    parse(status);
                } catch (Exception ex) {
                    m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode = 7003;
                }
            } else {
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
            }

        } catch (Exception e) {

            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
            m_cmsg.mEventCode = 7002;
        } finally {
            if (m_delegate != null)
                m_delegate.onCoreMsg(m_cmsg);
        }
    }

    @Override
    public void parse(String response) throws JSONException, MalformedURLException, ParseException {
        JSONObject jobject = new JSONObject(response);
        CEDataBox_PC an_object = new CEDataBox_PC();
        m_cmsg.mEventMsg = jobject.getString("error");
        int code = jobject.getInt("code");

        if (code == 200) {
            // "data" is read as text and re-parsed as an array. An empty string leaves mArrCars
            // unset, while "[]" gives an empty list: its length 2 passes the check, arr.length()
            // is 0 and the loop never runs.
            if (jobject.has("data")) {
                String cars = jobject.getString("data");
                if (cars.length() > 0) {
                    JSONArray arr = new JSONArray(cars);
                    an_object.mArrCars = new ArrayList<CECar_PC>();
                    int len = arr.length();
                    if (len > 0) {
                        // Each array element becomes one CECar_PC in the same order; three objects
                        // give a three-item list.
                        for (int index = 0; index < len; index++) {
                            CECar_PC car = new CECar_PC();
                            car.initWithJson(arr.getJSONObject(index));
                            an_object.mArrCars.add(car);
                        }
                    }
                }
            }

            // "action" is optional; without it mAction keeps its default.
            if (jobject.has("action")) {
                String action = jobject.getString("action");
                an_object.mAction = action;

            }
            // The data box is published only on code 200; other codes leave mEventObject as it
            // was.
            m_cmsg.mEventObject = an_object;
            m_cmsg.mEventCode = 200;
        } else
            m_cmsg.mEventMsg = jobject.getString("error");

        if (code != 200) {
            m_cmsg.mEventCode = code;
        }
    }


    /**
     * Unlike excute, this neither resets m_cmsg nor sets the event type. A parse failure on the
     * cached text is reported as 7003, and the listener is still called from finally.
     */
    public void exceteCache(CoreMsgListener core_delegate,
                            CoreData cdt, String json) {

        m_delegate = core_delegate;

        try {
            parse(json);

            // mEventObject is set only on 200 replies, so error replies skip the cast.
            if (m_cmsg.mEventObject != null) {
                ((CEDataBox_PC) m_cmsg.mEventObject).mJson = "";
            }
        } catch (Exception ex) {
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
            m_cmsg.mEventCode = 7003;
        } finally {
            if (m_delegate != null)
                m_delegate.onCoreMsg(m_cmsg);
        }
    }
}
