/*
 * Holds one notice as fourteen public strings, each copied from the JSON key of the same name when
 * that key is present.
 */
package com.gartetia.taxi.core.djentity;

import org.json.JSONObject;

public class CEDJNotice {
    public String isread, id, cate, attr, content, create_time, title, city_ids, color, begin_time, end_time, image, top, mobile;

    /**
     * Absent keys leave fields null, since there are no initializers. A present value of another
     * JSON type is stored as its text, so a number 1 for "top" becomes "1". Nothing is parsed into
     * numbers or dates here.
     */
    public void initWithJson(JSONObject js) {

        if (js.has("isread"))
            isread = js.optString("isread");
        if (js.has("id"))
            id = js.optString("id");
        if (js.has("cate"))
            cate = js.optString("cate");
        if (js.has("attr"))
            attr = js.optString("attr");
        if (js.has("content"))
            content = js.optString("content");
        if (js.has("create_time"))
            create_time = js.optString("create_time");
        if (js.has("title"))
            title = js.optString("title");
        if (js.has("city_ids"))
            city_ids = js.optString("city_ids");
        if (js.has("color"))
            color = js.optString("color");
        if (js.has("begin_time"))
            begin_time = js.optString("begin_time");
        if (js.has("end_time"))
            end_time = js.optString("end_time");
        if (js.has("image"))
            image = js.optString("image");
        if (js.has("top"))
            top = js.optString("top");
        if (js.has("mobile"))
            mobile = js.optString("mobile");
    }
}
