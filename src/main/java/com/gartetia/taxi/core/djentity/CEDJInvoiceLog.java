/*
 * Holds one invoice record as public strings. initWithJson fills eight of them from matching JSON
 * keys; id, mobile, code, create_time, MailStyle, user_id, postalcode and type are not set here
 * and stay null.
 */
package com.gartetia.taxi.core.djentity;

import org.json.JSONObject;

public class CEDJInvoiceLog {
    public String id, mobile, code, create_time, MailStyle, origin, header, user_id, mailstyle,
            status, time, address, postalcode, name, content,type;

    public void initWithJson(JSONObject js) {
        // The lowercase key "mailstyle" fills the lowercase field; MailStyle is a separate field.
        if (js.has("mailstyle"))
            mailstyle = js.optString("mailstyle");
        if (js.has("content"))
            content = js.optString("content");
        if (js.has("origin"))
            origin = js.optString("origin");
        if (js.has("header"))
            header = js.optString("header");
        if (js.has("time"))
            time = js.optString("time");
        if (js.has("name"))
            name = js.optString("name");
        if (js.has("address"))
            address = js.optString("address");
        if (js.has("status"))
            status = js.optString("status");
    }
}
