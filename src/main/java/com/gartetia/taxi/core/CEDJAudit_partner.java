/*
 * Holds a partner audit result read from a JSON object: a health-check flag, an audit status and
 * notice, and uploaded image values taken from a nested "imgs" object. A caller creates an
 * instance and then calls initWithJson, which overwrites only the fields whose keys are present.
 */
package com.gartetia.taxi.core;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with a fixed serialVersionUID of 1, so the id stays the same when fields are added
 * or removed.
 */
public class CEDJAudit_partner implements Serializable {

    private static final long serialVersionUID = 1L;
    public boolean has_health;		// 是否需要体检即时审核
    public String  status;			// 合作是否审核成功 COMPLETE：已经审核通过
    public String  notice;          // 消息提示

    /**
     * Each image field stays null until initWithJson finds its key inside "imgs".
     */
    public String scsfzzm;          // 上传的身份证正面
    public String sfzzm;            // 身份证正面
    public String sfzfm;            // 身份证反面

    public String jszzm;            // 驾驶证正面
    public String jszfm;            // 驾驶证反面

    public String sjjzdjxy;         // 司机经纪合作协议
    public String sjjzdjxy2;
    public String sjjzdjxy3;

    public String hsjcbg ;			//核酸检测报告
    public String jklm  ;			//健康码
    public String jkzfm ;			//健康证反面
    public String jkzzm ;			//健康证正面
    public String xqktbg ;			//胸部X光线肺CT报告


    /**
     * Copies a field only when its key exists, so absent keys keep their current value and
     * repeated calls merge several responses. For example, {"status":"COMPLETE"} changes status
     * and leaves notice and every image field as they were.
     */
    public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {

        if(json.has("has_health")){
            // optBoolean gives false when the value is neither a boolean nor the string "true" or
            // "false".
            has_health = json.optBoolean("has_health");
        }

        if(json.has("notice")){
            notice = json.getString("notice");
        }

        if(json.has("status")){
            status = json.getString("status");
        }

        if( json.has("imgs")){
            // Image keys are read only from this nested object, so an image key placed beside
            // "status" at the top level is ignored.
            JSONObject jsonImgs = json.optJSONObject("imgs");

            if(jsonImgs.has("jklm")){
                jklm = jsonImgs.getString("jklm");
            }

            if(jsonImgs.has("hsjcbg")){
                hsjcbg = jsonImgs.getString("hsjcbg");
            }

            if(jsonImgs.has("xqktbg")){
                xqktbg = jsonImgs.getString("xqktbg");
            }

            if(jsonImgs.has("jkzzm")){
                jkzzm = jsonImgs.getString("jkzzm");
            }

            if(jsonImgs.has("jkzfm")){
                jkzfm = jsonImgs.getString("jkzfm");
            }


            if(jsonImgs.has("scsfzzm")){
                scsfzzm = jsonImgs.getString("scsfzzm");
            }

            if(jsonImgs.has("sfzzm")){
                sfzzm = jsonImgs.getString("sfzzm");
            }

            if(jsonImgs.has("sfzfm")){
                sfzfm = jsonImgs.getString("sfzfm");
            }

            if(jsonImgs.has("jszfm")){
                jszfm = jsonImgs.getString("jszfm");
            }

            if(jsonImgs.has("jszzm")){
                jszzm = jsonImgs.getString("jszzm");
            }

            if(jsonImgs.has("sjjzdjxy")){
                sjjzdjxy = jsonImgs.getString("sjjzdjxy");
            }

            if(jsonImgs.has("sjjzdjxy2")){
                sjjzdjxy2 = jsonImgs.getString("sjjzdjxy2");
            }

            if(jsonImgs.has("sjjzdjxy3")){
                sjjzdjxy3 = jsonImgs.getString("sjjzdjxy3");
            }

        }

    }

}
