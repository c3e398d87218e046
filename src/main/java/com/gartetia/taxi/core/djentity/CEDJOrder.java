/*
 * Turns one order JSON object from the server into a flat, mutable order record. The constructor
 * seeds defaults. initWithJson then copies each recognised key into public fields, mostly only
 * when the key is present, so a later call on partial JSON keeps earlier values for those fields;
 * the unguarded optString and optLong reads near its end do reset theirs. Several keys fill two
 * fields each, and where two keys write one field the later statement wins, so the order of the
 * blocks is part of the result. Nested helper types hold image title entries and group contacts,
 * and price lines are built through CEDJCostPriceNvs.initWithJson.
 */
package com.gartetia.taxi.core.djentity;

import com.gartetia.taxi.core.CoreMisc;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain data holder: every field is public and is written by the constructor or by initWithJson,
 * with no checks beyond what each parsing step enforces. Numeric text parsed with parseInt,
 * parseLong or parseDouble throws NumberFormatException out of initWithJson on malformed input,
 * because only the reward, commission-scan and one_origin steps catch it.
 */
public class CEDJOrder extends CEDJBase {

    private static final long serialVersionUID = 3L;

    /**
     * Entry of the zdy_zipai_imgs and zdy_option_imgs lists. It is a non-static inner class, so
     * each instance keeps a reference to the CEDJOrder that created it and can only be constructed
     * through an order instance, as initWithJson does.
     */
    public class ZipaiTitle implements Serializable, Cloneable {

        private static final long serialVersionUID = 4L;

        public String k = null;
        public String v = null;
        public String i = null;
        public String t = null;

        /**
         * Copies the keys v, k, i and t when present; an absent key leaves its field as it was,
         * null for a fresh entry.
         */
        public void initWithJson(JSONObject json)
                throws JSONException, MalformedURLException, ParseException {

            if (json.has("v"))
                this.v = json.getString("v");

            if (json.has("k"))
                this.k = json.getString("k");

            if (json.has("i"))
                this.i = json.getString("i");

            if (json.has("t"))
                this.t = json.getString("t");

        }

    }

    /**
     * Numeric form of the id key, read with getInt, so an id that cannot be read as an int aborts
     * initWithJson with JSONException; the string field id holds the same key as text.
     */
    public int mID = 0;
    public String order_id = "";
    public boolean hide_show_topos;

    public String startloc_addr;
    public String end_mobile;

    public String sub_type;
    public String zhuandan_taxi;
    public String taxi_id;

    public String goto_time;
    public int parking_id;
    public String list_from_name;
    public String sub_create_from;
    public String create_from;
    public String create_from_name;

    public boolean is_yuyue;
    public long order_start;
    public long order_end_time;

    public String tj_ewm_title;
    public String tj_ewm_link;
    public String tj_ewm_desc;
    public boolean is_youtui;
    public boolean is_qianfei;
    public boolean is_shigu;
    public int group_zz;
    public String need_paydesc;
    public double need_paymoney;
    public String jiejia;
    public String push_type;
    public String baoxian;
    public boolean overtime;
    public int reward;
    public String coupon_name;
    public boolean can_cancel;
    public boolean zipai_czt;
    public boolean zipai_hbxd;
    public String sh_yongjin;
    public int min_yongjin;
    public String result_url;
    public String income;
    public int yongjin;

    public String service_fee;
    public String baodan_no;
    public String discount_desc;
    public String zdy_zipai_notice;
    public boolean zipai_front;
    public String address;
    public long song_deadtime;
    public long qu_deadtime;
    public String camera_url;
    public int success_times;
    // for amap
    public String topos_lat_amap;
    public String topos_lng_amap;
    public String latitude_amap;
    public String longitude_amap;

    public String comment;
    public String order_tonum;
    public int taxi_num;

    public String YMD;

    public String whopay;
    public String pswp;
    public String whopay_mobile;
    public String deposit;

    public boolean need_zipai;
    public boolean jump_togo;

    public String order_unionfanli = "";
    public String count_origin;
    public int one_origin;
    public String partner_name = "";
    public String costtime_yugu;

    public String distance_yugu;

    public String yikoujia_desc;
    public int yikoujia;

    public String pay_descs;
    public CoreMisc.TXOrderStatus status;
    public String discount;

    /**
     * Both lists stay null until their key appears and are replaced by a fresh list, not appended
     * to, on each parse that carries the key.
     */
    public ArrayList<ZipaiTitle> zdy_zipai_imgs;
    public ArrayList<ZipaiTitle> zdy_option_imgs;
    public String zdy_zipai_title;
    public boolean pay;

    /**
     * Raw status text; status holds the value CoreMisc.getStatus_obj derives from it, and both are
     * written together only when the status key exists.
     */
    public String mOrderStatus;
    public String mTripStatus;
    public String mNO = null;
    public double mPricePlus = 0;
    public double mTimePlus = 0;
    /**
     * Price breakdown from the list key: null when the key is absent, an empty list when its text
     * is empty, otherwise one parsed CEDJCostPriceNvs per array element, in array order.
     */
    public ArrayList<CEDJCostPriceNvs> mNvs;
    public long mCreateTime = 0;
    public long mOrderTime = 0;
    public long mCallTime = 0;
    public int mToNum = 0;
    public String mPayDesc = "";
    public String mUsername = null;
    public String mPlateNo = null;
    public String mMobile = null;
    public String mStartLoc = "";
    public String mEndLoc = "";
    public String mOrderFrom = "";
    public double mDiscount = 0;
    public double mBudget = 0;
    public String mStatus_name;
    public String mDiscountDesc = "";
    public String mDiscountDesc2 = "";
    /**
     * The field starts at 0 but the constructor sets 30; only a non-empty countdown string
     * replaces that.
     */
    public int mCountdown = 0;
    public int mNeed_paymoney = 0;
    public String car_type = "";
    public String trans_type = "";

    /**
     * Starts as Drunk and is changed only by a non-empty type key; unrecognised type strings also
     * map to Drunk.
     */
    public OrderType order_type = OrderType.Drunk;

    public double r_lat = 0;
    public double r_lng = 0;

    public long start_time = 0;
    public long end_time = 0;

    public double r_distance = 0;

    public String mDistanceLimit = "";
    public String mTitle = "";
    public String mPosition = "";
    public int mVip = 0;
    public String mType = "";
    public String mCarType = "";
    public String mTransType = "";
    public int mPickup = 0;
    public String mCancelComment = "";
    public String mTaxiComment = "";
    public String mDuration = "";

    public long mTaxiTime = 0;
    public long mStartTime = 0;
    public long mEndTime = 0;
    public double mDistance = 0;
    public double mStartMeter = 0;
    public double mEndMeter = 0;
    public double mCountOrigin = 0;
    public double mOrigin = 0;
    public double mFeeWait = 0;
    public double mFeeDJ = 0;
    public String mChatGroup = "";
    public String mClientAgent = "";
    public int mUseCoupon = 0;
    public int mCoupon;
    /**
     * Image list from the imgs key; starts empty and is replaced wholesale whenever imgs is
     * present.
     */
    public ArrayList<String> imgL = new ArrayList<String>();

    public ArrayList<String> imgs_name = new ArrayList<String>();
    public String dj_mobile = "";
    public String type_name = "";

    public String topos = "";
    public double topos_lat = 0;
    public double topos_lng = 0;
    public String dd_name = "";
    public String dd_phone = "";
    public String password = "";

    /**
     * Created in the constructor so that the car block in initWithJson can write car_name and
     * color without a null check; only those two fields are filled from JSON.
     */
    public CECar ceCar;

    public String flight_detail;
    public String flight_detail_link;
    public String flight_no = "";
    public String flight_date = "";
    public String trans_no = "";
    public String status_name = "";
    public String park_time = "";
    public String park_type = "";
    public String actual_time = "";
    /**
     * Text form of the id key, set on every parse; an absent id gives the empty string from
     * optString.
     */
    public String id = "";

    /**
     * Set true when mOrderFrom equals UNION, case-sensitive, right after create_from is applied
     * and before order_from can overwrite mOrderFrom. initWithJson never sets it back to false.
     */
    public boolean isLm = false;

    /**
     * Name and mobile pair used for groupAdmin and groupUsers; being static, it holds no link to
     * an order.
     */
    public static class GroupInfo implements Serializable, Cloneable {
        private static final long serialVersionUID = 4L;
        public String name;
        public String mobile;

    }

    /**
     * groupAdmin comes from a single group_admin object and so holds at most one entry; groupUsers
     * has one entry per element of group_users. Both stay null until their key appears.
     */
    public ArrayList<GroupInfo> groupAdmin;
    public ArrayList<GroupInfo> groupUsers;

    /**
     * Seeds defaults so most string fields read as empty rather than null before any JSON is
     * applied; fields such as address or status get no default here.
     */
    public CEDJOrder() {
        super();
        pay = false;
        jump_togo = false;
        order_type = OrderType.Drunk;
        order_tonum = "";
        comment = "";
        ceCar = new CECar();

        zipai_front = false;
        flight_detail = "";
        flight_detail_link = "";
        min_yongjin = 0;
        jiejia = "";
        success_times = 0;

        song_deadtime = 0;

        overtime = false;
        need_zipai = false;
        can_cancel = false;
        reward = 0;
        need_paydesc = "";
        type_name = "";

        YMD = "";
        service_fee = "";

        discount = "";
        deposit = "";
        // Overrides the field initializer of 0, so an order parsed without a non-empty countdown
        // value reports 30.
        mCountdown = 30;
    }

    /**
     * Applies one order JSON object on top of the current field values. Most blocks guard with
     * has(); get* accessors throw JSONException when a value cannot be converted, while opt*
     * accessors fall back to a default. The first exception stops parsing and leaves the fields
     * set so far in place. Later assignments to a shared field win, so reordering blocks changes
     * results.
     */
    public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {

        // The list value is read as text and parsed into a JSONArray, so an empty string yields an
        // empty mNvs rather than a parse error; mNvs is reset on every parse that carries the key.
        if (json.has("list")) {
            this.mNvs = new ArrayList<CEDJCostPriceNvs>();
            String jobjson = json.getString("list");
            if (jobjson.length() > 0) {
                JSONArray jarray = new JSONArray(jobjson);
                int count = jarray.length();
                if (count > 0) {
                    CEDJCostPriceNvs nv;
                    for (int i = 0; i < count; i++) {
                        nv = new CEDJCostPriceNvs();
                        nv.initWithJson(jarray.getJSONObject(i));
                        this.mNvs.add(nv);
                    }
                }
            }

        }

        if (json.has("address")) {
            this.address = json.optString("address");
        }

        // Each element must be a JSON object, otherwise getJSONObject throws JSONException and
        // parsing stops; entries keep the array order.
        if (json.has("zdy_zipai_imgs")) {
            JSONArray jarray = json.optJSONArray("zdy_zipai_imgs");
            this.zdy_zipai_imgs = new ArrayList<ZipaiTitle>();
            for (int i = 0; i < jarray.length(); i++) {
                ZipaiTitle o = new ZipaiTitle();
                o.initWithJson(jarray.getJSONObject(i));
                this.zdy_zipai_imgs.add(o);
            }
        }
        if (json.has("yikoujia_desc")) {
            this.yikoujia_desc = json.optString("yikoujia_desc");
        }
        if (json.has("yikoujia")) {
            this.yikoujia = json.optInt("yikoujia");
        }
        // Only a non-null, non-empty value replaces distance_yugu, so a blank or JSON null
        // estimate leaves any earlier value in place; costtime_yugu below follows the same rule.
        if (json.has("distance_yugu")) {
            if (!json.isNull("distance_yugu")) {
                String str = json.getString("distance_yugu");
                if (str != null && str.length() != 0) {
                    this.distance_yugu = str;
                }
            }
        }
        if (json.has("costtime_yugu")) {
            if (!json.isNull("costtime_yugu")) {
                String str = json.getString("costtime_yugu");
                if (str != null && str.length() != 0) {
                    this.costtime_yugu = str;
                }
            }
        }
        // optBoolean yields false for a value it cannot read as a boolean, so these flags never
        // abort the parse.
        if (json.has("hide_show_topos")) {
            this.hide_show_topos = json.optBoolean("hide_show_topos");
        }
        if (json.has("zdy_option_imgs")) {
            JSONArray jarray = json.optJSONArray("zdy_option_imgs");
            this.zdy_option_imgs = new ArrayList<ZipaiTitle>();
            for (int i = 0; i < jarray.length(); i++) {
                ZipaiTitle o = new ZipaiTitle();
                o.initWithJson(jarray.getJSONObject(i));
                this.zdy_option_imgs.add(o);
            }
        }
        if (json.has("zdy_zipai_notice")) {
            this.zdy_zipai_notice = json.optString("zdy_zipai_notice");
        }
        if (json.has("is_shigu")) {
            this.is_shigu = json.optBoolean("is_shigu");
        }
        if (json.has("camera_url")) {
            this.camera_url = json.optString("camera_url");
        }
        if (json.has("success_times")) {
            this.success_times = json.optInt("success_times");
        }
        if (json.has("latitude_amap")) {
            this.latitude_amap = json.optString("latitude_amap");
        }
        if (json.has("longitude_amap")) {
            this.longitude_amap = json.optString("longitude_amap");
        }
        if (json.has("topos_lat_amap")) {
            this.topos_lat_amap = json.optString("topos_lat_amap");
        }
        if (json.has("topos_lng_amap")) {
            this.topos_lng_amap = json.optString("topos_lng_amap");
        }

        // The deadlines use optLong, so a non-numeric value becomes 0 instead of stopping the
        // parse.
        if (json.has("song_deadtime")) {
            this.song_deadtime = json.optLong("song_deadtime");
        }

        if (json.has("qu_deadtime")) {
            this.qu_deadtime = json.optLong("qu_deadtime");
        }

        if (json.has("startloc_addr")) {
            this.startloc_addr = json.optString("startloc_addr");
        }

        if (json.has("end_mobile")) {
            this.end_mobile = json.optString("end_mobile");
        }

        if (json.has("sub_type")) {
            this.sub_type = json.optString("sub_type");
        }

        if (json.has("zhuandan_taxi")) {
            this.zhuandan_taxi = json.optString("zhuandan_taxi");
        }
        if (json.has("taxi_id")) {
            this.taxi_id = json.optString("taxi_id");
        }
        if (json.has("goto_time")) {
            this.goto_time = json.optString("goto_time");
        }

        if (json.has("parking_id")) {
            this.parking_id = json.optInt("parking_id");
        }
        if (json.has("list_from_name")) {
            this.list_from_name = json.optString("list_from_name");
        }

        if (json.has("is_yuyue")) {
            this.is_yuyue = json.optBoolean("is_yuyue");
        }

        if (json.has("tj_ewm_title")) {
            this.tj_ewm_title = json.optString("tj_ewm_title");
        }
        if (json.has("tj_ewm_link")) {
            this.tj_ewm_link = json.optString("tj_ewm_link");
        }
        if (json.has("tj_ewm_desc")) {
            this.tj_ewm_desc = json.optString("tj_ewm_desc");
        }
        if (json.has("is_youtui")) {
            this.is_youtui = json.optBoolean("is_youtui");
        }
        if (json.has("is_qianfei")) {
            this.is_qianfei = json.optBoolean("is_qianfei");
        }
        if (json.has("group_zz")) {
            this.group_zz = json.optInt("group_zz");
        }
        if (json.has("need_paydesc")) {
            this.need_paydesc = json.getString("need_paydesc");
        }
        if (json.has("jiejia")) {
            this.jiejia = json.getString("jiejia");
        }
        // need_paymoney is read twice: here as a double via optDouble, and again further down into
        // the int mNeed_paymoney via getInt.
        if (json.has("need_paymoney")) {
            this.need_paymoney = json.optDouble("need_paymoney");
        }
        if (json.has("zipai_front")) {
            this.zipai_front = json.optBoolean("zipai_front");
        }
        if (json.has("zdy_zipai_title")) {
            this.zdy_zipai_title = json.optString("zdy_zipai_title");
        }
        // need_zipai and the two zipai flags use getBoolean, so a value that is not boolean-like
        // throws JSONException here.
        if (json.has("need_zipai")) {
            this.need_zipai = json.getBoolean("need_zipai");
        }
        if (json.has("zipai_czt")) {
            this.zipai_czt = json.getBoolean("zipai_czt");
        }
        if (json.has("zipai_hbxd")) {
            this.zipai_hbxd = json.getBoolean("zipai_hbxd");
        }
        if (json.has("order_unionfanli")) {
            this.order_unionfanli = json.getString("order_unionfanli");
        }
        if (json.has("partner_name")) {
            this.partner_name = json.getString("partner_name");
        }

        if (json.has("id")) {
            this.mID = (int) json.getInt("id");
        }
        if (json.has("baoxian")) {
            this.baoxian = json.getString("baoxian");
        }
        if (json.has("overtime")) {
            this.overtime = json.getBoolean("overtime");
        }

        // reward arrives as text; a value Integer.parseInt rejects, such as 2.5 or an empty
        // string, is swallowed and reward keeps its previous value, 0 after construction.
        if (json.has("reward")) {
            if (!json.isNull("reward")) {
                String str = json.getString("reward");
                try {
                    this.reward = Integer.parseInt(str);
                } catch (Exception e) {
                }
            }
        }

        if (json.has("sh_yongjin")) {
            this.sh_yongjin = json.getString("sh_yongjin");
        }

        if (json.has("min_yongjin")) {
            this.min_yongjin = json.getInt("min_yongjin");
        }

        if (json.has("order_id")) {
            this.order_id = json.optString("order_id");
        }

        // count_origin is kept twice: raw text here and, further down, mCountOrigin parsed with
        // parseDouble when the text is non-empty.
        if (json.has("count_origin")) {
            this.count_origin = json.getString("count_origin");

        }
        if (json.has("push_type")) {
            this.push_type = json.getString("push_type");
        }
        if (json.has("can_cancel")) {
            this.can_cancel = json.getBoolean("can_cancel");
        }
        if (json.has("service_fee")) {
            this.service_fee = json.getString("service_fee");
        }
        if (json.has("baodan_no")) {
            this.baodan_no = json.getString("baodan_no");
        }
        if (json.has("result_url")) {
            this.result_url = json.getString("result_url");
        }
        if (json.has("income")) {
            this.income = json.getString("income");
        }
        if (json.has("order_no")) {
            this.mNO = json.getString("order_no");
        }

        if (json.has("priceplus")) {
            this.mPricePlus = json.getDouble("priceplus");
        }

        // An empty timeplus keeps mTimePlus; any other text must parse as a double or the
        // NumberFormatException ends the parse.
        if (json.has("timeplus")) {
            String str = json.getString("timeplus");
            if (str != null && str.length() > 0)
                this.mTimePlus = Double.parseDouble(str);
        }

        // Parsed with Integer.parseInt and widened to long, so a time string beyond the int range,
        // for example 3000000000, throws NumberFormatException; calltime below uses Long.parseLong
        // and accepts it.
        if (json.has("time")) {
            String str = json.getString("time");
            if (str != null && str.length() > 0)
                this.mCreateTime = Integer.parseInt(str);
        }

        if (json.has("calltime")) {
            String str = json.getString("calltime");
            if (str != null && str.length() > 0)
                this.mCallTime = Long.parseLong(str);
        }

        if (json.has("tonum")) {
            this.mToNum = json.getInt("tonum");
        }

        // status and mOrderStatus are written in the same step, so after a parse with this key
        // they always describe the same value.
        if (json.has("status")) {
            this.mOrderStatus = json.getString("status");

            this.status = CoreMisc.getStatus_obj(mOrderStatus);
        }
        if (json.has("countdown")) {
            String str = json.getString("countdown");
            if (str != null && str.length() > 0)
                this.mCountdown = Integer.parseInt(str);
        }

        // mOrderFrom first takes create_from; the create_from field gets the same value later, and
        // order_from further down overrides mOrderFrom when present.
        if (json.has("create_from")) {
            this.mOrderFrom = json.getString("create_from");
        }

        if ("UNION".equals(mOrderFrom)) {
            isLm = true;
        }

        if (json.has("sub_create_from")) {
            this.sub_create_from = json.getString("sub_create_from");
        }

        // phone and mobile both target mMobile; mobile is applied second, so it wins when both
        // keys exist.
        if (json.has("phone")) {
            this.mMobile = json.getString("phone");
        }

        if (json.has("mobile")) {
            this.mMobile = json.getString("mobile");
        }

        if (json.has("startloc")) {
            this.mStartLoc = json.getString("startloc");
        }

        if (json.has("endloc")) {
            this.mEndLoc = json.getString("endloc");
        }

        if (json.has("name")) {
            this.mUsername = json.getString("name");
        }

        if (json.has("plateno")) {
            this.mPlateNo = json.getString("plateno");
        }

        // order_from, when present, replaces the create_from value held in mOrderFrom.
        if (json.has("order_from")) {
            this.mOrderFrom = json.getString("order_from");
        }
        if (json.has("order_from")) {
            this.mOrderFrom = json.getString("order_from");
        }
        // Only a non-empty discount_desc replaces mDiscountDesc; the raw value, empty or not, is
        // also stored in discount_desc further down.
        if (json.has("discount_desc")) {
            String str = json.getString("discount_desc");
            if (str != null && str.length() > 0)
                this.mDiscountDesc = str;
        }
        // the commission percentage follows the two-character marker, up to "%"
        String leg = "佣金";
        // Example: for the text A, then the marker, then 15%, the marker sits at index 1 and the
        // percent sign at 5, so substring(3, 5) gives 15. A marker at index 0 is not scanned,
        // because the test is s > 0.
        int s = mDiscountDesc.indexOf(leg);
        if (s > 0) {
            // When no percent sign follows, l is -1 and substring throws; that exception, like
            // non-digit text between marker and sign, is caught and printed, and yongjin keeps its
            // value.
            int l = mDiscountDesc.indexOf("%", s);
            try {
                yongjin = Integer.parseInt(mDiscountDesc.substring(s + 2, l));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An explicit yongjin key overrides whatever the description scan produced, since it runs
        // afterwards; optInt gives 0 for a value it cannot convert.
        if (json.has("yongjin")) {
            yongjin = json.optInt("yongjin");
        }
        if (json.has("discount_desc2")) {
            String str = json.getString("discount_desc2");
            if (str != null && str.length() > 0)
                this.mDiscountDesc2 = str;
        }
        // Parsed as float and widened into the double mDiscount, so digits beyond float precision
        // are rounded; the discount string field is set separately from the same key at the end.
        if (json.has("discount")) {
            String str = json.getString("discount");
            if (str != null && str.length() > 0)
                this.mDiscount = Float.parseFloat(str);
        }

        // Matching is case-insensitive, so RDRUNK and rdrunk both give RDrunk, and any other
        // non-empty value falls to Drunk. mType keeps the raw text either way, while an empty type
        // changes neither field.
        if (json.has("type")) {
            String str = json.getString("type");
            if (str != null && str.length() != 0) {
                if (str.equalsIgnoreCase("rdrunk")) {
                    this.order_type = OrderType.RDrunk;
                } else if (str.equalsIgnoreCase("business")) {
                    this.order_type = OrderType.Business;
                } else if (str.equalsIgnoreCase("training")) {
                    this.order_type = OrderType.Training;
                } else if (str.equalsIgnoreCase("long")) {
                    this.order_type = OrderType.Long;
                } else if (str.equalsIgnoreCase("baoche")) {
                    this.order_type = OrderType.Baoche;
                } else if (str.equalsIgnoreCase("zhisong")) {
                    this.order_type = OrderType.ZhiSong;
                } else if (str.equalsIgnoreCase("parking")) {
                    this.order_type = OrderType.Parking;
                } else if (str.equalsIgnoreCase("pickup")) {
                    this.order_type = OrderType.Pickup;
                } else if (str.equalsIgnoreCase("paotui")) {
                    this.order_type = OrderType.Paotui;
                } else if (str.equalsIgnoreCase("djc")) {
                    this.order_type = OrderType.Daijianche;
                } else {
                    this.order_type = OrderType.Drunk;
                }
                this.mType = str;
            }
        }

        // car_type and trans_type each fill two mirrored fields, and only non-empty values replace
        // them.
        if (json.has("car_type")) {
            String str = json.getString("car_type");
            if (str != null && str.length() != 0) {
                this.car_type = str;
                this.mCarType = str;
            }
        }

        if (json.has("trans_type")) {
            String str = json.getString("trans_type");
            if (str != null && str.length() != 0) {
                this.trans_type = str;
                this.mTransType = str;
            }
        }

        if (json.has("position")) {
            String str = json.getString("position");
            if (str != null && str.length() > 0)
                this.mPosition = str;
        }

        // JSON null is skipped through isNull before getString, and an empty string is skipped
        // too, leaving r_lat at its previous value; other text must parse as a double.
        if (json.has("latitude")) {
            if (!json.isNull("latitude")) {
                String str = json.getString("latitude");
                if (str != null && str.length() != 0) {
                    this.r_lat = Double.parseDouble(str);

                }
            }
        }

        if (json.has("longitude")) {
            if (!json.isNull("longitude")) {
                String str = json.getString("longitude");
                if (str != null && str.length() != 0) {
                    this.r_lng = Double.parseDouble(str);

                }
            }
        }


        if (json.has("taxitime")) {
            String str = json.getString("taxitime");
            if (str != null && str.length() != 0) {
                this.mTaxiTime = Long.parseLong(str);
            }
        }

        // start_time and end_time each set two fields from one parsed string.
        if (json.has("start_time")) {
            String str = json.getString("start_time");
            if (str != null && str.length() != 0) {
                this.start_time = Long.parseLong(str);
                this.mStartTime = Long.parseLong(str);
            }
        }
        if (json.has("end_time")) {
            String str = json.getString("end_time");
            if (str != null && str.length() != 0) {
                this.end_time = Long.parseLong(str);
                this.mEndTime = Long.parseLong(str);
            }
        }
        if (json.has("order_time")) {
            String str = json.getString("order_time");
            if (str != null && str.length() != 0) {
                this.mOrderTime = Long.parseLong(str);

            }
        }

        // order_time and ordertime both write mOrderTime; ordertime is applied later so it wins,
        // and it goes through Integer.parseInt, so it rejects values beyond the int range that
        // order_time accepts.
        if (json.has("ordertime")) {
            String str = json.getString("ordertime");
            if (str != null && str.length() > 0)
                this.mOrderTime = Integer.parseInt(str);
        }

        if (json.has("budget")) {
            if (!json.isNull("budget")) {
                String str = json.getString("budget");
                if (str != null && str.length() != 0) {
                    this.mBudget = Double.parseDouble(str);
                }
            }
        }

        // Unlike most keys, distance_limit and title reset to empty when absent, so re-parsing
        // partial JSON clears them.
        if (json.has("distance_limit")) {
            this.mDistanceLimit = json.getString("distance_limit");
        } else {
            this.mDistanceLimit = "";
        }

        if (json.has("title")) {
            this.mTitle = json.getString("title");
        } else {
            this.mTitle = "";
        }

        if (json.has("vip")) {
            if (!json.isNull("vip")) {
                String str = json.getString("vip");
                if (str != null && str.length() != 0) {
                    this.mVip = Integer.parseInt(str);
                }
            }
        }

        if (json.has("cancel_comment")) {
            String str = json.getString("cancel_comment");
            if (str != null && str.length() != 0)
                this.mCancelComment = str;
        }

        if (json.has("taxi_comment")) {
            String str = json.getString("taxi_comment");
            if (str != null && str.length() != 0) {
                this.mTaxiComment = str;
            }
        }

        if (json.has("duration")) {
            String str = json.getString("duration");
            if (str != null && str.length() != 0) {
                this.mDuration = str;
            }
        }

        if (json.has("distance")) {
            String str = json.getString("distance");
            if (str != null && str.length() != 0) {
                this.mDistance = Double.parseDouble(str);
            }
        }

        if (json.has("startmeter")) {
            String str = json.getString("startmeter");
            if (str != null && str.length() != 0) {
                this.mStartMeter = Double.parseDouble(str);
            }
        }

        if (json.has("endmeter")) {
            String str = json.getString("endmeter");
            if (str != null && str.length() != 0) {
                this.mEndMeter = Double.parseDouble(str);
            }
        }

        if (json.has("count_origin")) {
            String str = json.getString("count_origin");
            if (str != null && str.length() != 0) {
                this.mCountOrigin = Double.parseDouble(str);
            }
        }

        if (json.has("djfee")) {
            String str = json.getString("djfee");
            if (str != null && str.length() != 0) {
                this.mFeeDJ = Double.parseDouble(str);
            }
        }

        if (json.has("feewait")) {
            String str = json.getString("feewait");
            if (str != null && str.length() != 0) {
                this.mFeeWait = Double.parseDouble(str);
            }
        }

        if (json.has("origin")) {
            String str = json.getString("origin");
            if (str != null && str.length() != 0) {
                this.mOrigin = Double.parseDouble(str);
            }
        }

        if (json.has("pickup")) {
            String str = json.getString("pickup");
            if (str != null && str.length() != 0) {
                this.mPickup = Integer.parseInt(str);
            }
        }

        if (json.has("chat_group")) {
            this.mChatGroup = json.getString("chat_group");
        }

        if (json.has("YMD")) {
            this.YMD = json.getString("YMD");
        }

        if (json.has("use_coupon")) {
            this.mUseCoupon = json.getInt("use_coupon");
        }

        if (json.has("need_paymoney")) {
            this.mNeed_paymoney = json.getInt("need_paymoney");
        }

        if (json.has("client_agent")) {
            this.mClientAgent = json.getString("client_agent");
        }

        // group_admin is a single object wrapped into a new one-element list; its name and mobile
        // keys are required, since getString throws when either is missing.
        if (json.has("group_admin")) {
            JSONObject lobj = json.getJSONObject("group_admin");
            this.groupAdmin = new ArrayList<GroupInfo>();
            GroupInfo o = new GroupInfo();
            o.name = lobj.getString("name");
            o.mobile = lobj.getString("mobile");
            this.groupAdmin.add(o);
        }
        // Every element of group_users must be an object with name and mobile; the list is rebuilt
        // from scratch on each parse that has the key.
        if (json.has("group_users")) {
            JSONArray jarray = json.getJSONArray("group_users");
            groupUsers = new ArrayList<GroupInfo>();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject lobj = jarray.getJSONObject(i);
                GroupInfo o = new GroupInfo();
                o.name = lobj.getString("name");
                o.mobile = lobj.getString("mobile");
                groupUsers.add(o);
            }
        }
        if (json.has("trip_status")) {
            this.mTripStatus = json.getString("trip_status");
        }

        if (json.has("pay_desc")) {
            this.mPayDesc = json.getString("pay_desc");
        }
        if (json.has("coupon")) {
            this.mCoupon = json.getInt("coupon");
        }

        if (json.has("coupon_name")) {
            this.coupon_name = json.optString("coupon_name");
        }

        // imgs and imgs_name replace their lists wholesale, reading each element with getString.
        if (json.has("imgs")) {
            JSONArray jarray = json.getJSONArray("imgs");
            this.imgL = new ArrayList<String>();
            for (int i = 0; i < jarray.length(); i++) {
                this.imgL.add(jarray.getString(i));
            }
        }

        if (json.has("imgs_name")) {
            JSONArray jarray = json.getJSONArray("imgs_name");
            this.imgs_name = new ArrayList<String>();
            for (int i = 0; i < jarray.length(); i++) {
                this.imgs_name.add(jarray.getString(i));
            }
        }

        // Same key as the first mOrderFrom read, but create_from keeps it even when order_from
        // later changes mOrderFrom.
        if (json.has("create_from")) {
            this.create_from = json.getString("create_from");
        }

        if (json.has("create_from_name")) {
            this.create_from_name = json.getString("create_from_name");
        }

        if (json.has("taxi_num")) {
            this.taxi_num = json.getInt("taxi_num");
        }
        if (json.has("dj_mobile")) {
            this.dj_mobile = json.getString("dj_mobile");
        }
        if (json.has("type_name")) {
            this.type_name = json.getString("type_name");
        }
        if (json.has("topos")) {
            this.topos = json.getString("topos");
        }
        if (json.has("topos_lat")) {
            if (!json.isNull("topos_lat")) {
                String str = json.getString("topos_lat");
                if (str != null && str.length() != 0) {
                    this.topos_lat = Double.parseDouble(str);
                }
            }
        }
        if (json.has("topos_lng")) {
            if (!json.isNull("topos_lng")) {
                String str = json.getString("topos_lng");
                if (str != null && str.length() != 0) {
                    this.topos_lng = Double.parseDouble(str);
                }
            }
        }

        if (json.has("dd_name")) {
            this.dd_name = json.optString("dd_name");
        }
        if (json.has("dd_phone")) {
            this.dd_phone = json.getString("dd_phone");
        }
        if (json.has("password")) {
            this.password = json.getString("password");
        }

        if (json.has("comment")) {
            this.comment = json.getString("comment");
        }
        if (json.has("jump_togo")) {
            this.jump_togo = json.optBoolean("jump_togo");
        }

        if (json.has("pay")) {
            this.pay = json.optBoolean("pay");
        }

        // optJSONObject yields null when car is not an object, so such a value is ignored rather
        // than failing; ceCar itself is never replaced.
        if (json.has("car")) {
            JSONObject carobj = json.optJSONObject("car");
            if (carobj != null) {
                this.ceCar.car_name = carobj.optString("car_name");
                this.ceCar.color = carobj.optString("color");
            }
        }

        if (json.has("pswp")) {
            this.pswp = json.optString("pswp");
        }

        if (json.has("whopay")) {
            this.whopay = json.optString("whopay");
        }
        if (json.has("discount_desc")) {
            this.discount_desc = json.optString("discount_desc");
        }
        if (json.has("whopay_mobile")) {
            this.whopay_mobile = json.optString("whopay_mobile");
        }
        if (json.has("pay_descs")) {
            this.pay_descs = json.optString("pay_descs");
        }

        // These reads are not guarded by has(), so every parse overwrites their fields: a missing
        // string key becomes empty and a missing number becomes 0.
        this.order_tonum = json.optString("order_tonum");
        this.order_start = json.optLong("order_start");
        this.flight_detail = json.optString("flight_detail");
        this.flight_detail_link = json.optString("flight_detail_link");

        // one_origin falls back to 0 when its text is not an integer, instead of keeping the old
        // value the way reward does.
        if (json.has("one_origin")) {
            try {
                this.one_origin = Integer.valueOf(json.optString("one_origin"));
            } catch (Exception e) {
                this.one_origin = 0;
            }
        }

        // Also unguarded: the flight, park, status and time text fields are reset to empty
        // whenever their keys are missing.
        this.flight_no = json.optString("flight_no");
        this.flight_date = json.optString("flight_date");
        this.trans_no = json.optString("trans_no");
        this.status_name = json.optString("status_name");
        this.park_time = json.optString("park_time");
        this.park_type = json.optString("park_type");
        this.actual_time = json.optString("actual_time");
        // Reads the same id key as mID, but as text, after the getInt read above has already
        // succeeded.
        this.id = json.optString("id");
        this.order_end_time = json.optLong("order_end_time");
        // discount and deposit text are overwritten on every parse, even when absent; mDiscount
        // changes only when the discount key is non-empty.
        this.discount = json.optString("discount");
        this.deposit = json.optString("deposit");

    }
}
