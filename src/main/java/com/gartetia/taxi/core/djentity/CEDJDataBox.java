/*
 * Groups paging counters, status strings and a large set of entity objects and lists into one
 * Serializable container with public fields and no behavior beyond defaults. Code elsewhere fills
 * only the fields it needs and reads them back directly. Any field without an initializer, which
 * includes most of the lists, is null until assigned and must be null-checked.
 */
package com.gartetia.taxi.core.djentity;

import com.gartetia.taxi.core.CoreMisc;
import com.gartetia.taxi.core.entity.ADInfo;
import com.gartetia.taxi.core.entity.CECkdCoupon;
import com.gartetia.taxi.core.entity.CEDriverStatus;
import com.gartetia.taxi.core.entity.CEDriverWXPay;
import com.gartetia.taxi.core.entity.CEDriverYLPay;
import com.gartetia.taxi.core.entity.CEStationSpaces;
import com.gartetia.taxi.core.entity.LMClerkAndYJ;

import java.io.Serializable;
import java.util.ArrayList;

public class CEDJDataBox implements Serializable
{
    /**
     * Changing this number, or changing the fields incompatibly, makes Java serialization reject
     * instances written with the earlier class form.
     */
    private static final long serialVersionUID = 3L;

    /**
     * Paging starts as an empty first page: zero items on page 1 of 1, so with no data the
     * counters still describe one page.
     */
    public long mTotal = 0l;
    public long mPage = 1l;
    public long mPageTotal = 1l;
    /**
     * Declared double but initialized with a float literal; 0f widens to exactly 0.0.
     */
    public double mMoney = 0f;
    public String mobile = "";

    /**
     * Unlike mAsid, mCommand and mMessage, this starts as null, so callers must null-check it
     * before use.
     */
    public String mAction = null;
    public String mAsid = "";
    public String mCommand = "";
    public String mMessage = "";

    public String template_id = "";
    public String url = "";//faceimg url
    public String template_name = "";
    public boolean need_face; // 是否需要验证定检人脸识别，true：需要
    /**
     * Null by default, unlike the neighbouring string fields that start empty.
     */
    public String qbj_notice = null;
    public String default_modetype = "";
    public String djx = "";
    public String[] modeType;
    public CEDriverStatus mDriverStatus = null;
    public CEDJPartner mPartner = null;
    public ArrayList<CEDJPartner> mPartnerList = null;
    /**
     * Has no initializer, so it is null, not an empty list, until code assigns one.
     */
    public ArrayList<CEDJPartner> mPickupPartnerList;
    public ArrayList<CEDJPartner> mTaxiPickupPartnerList;
    public CEDJPartnerInfo partnerInfo;//车辆性信息
    public CEDJOrderInfo mNewOrder = null;
    public ArrayList<CEDJOrderInfo> mOrderList = null;
    public ArrayList<CEDJOrderInfo> mUserOrderList;
    public ArrayList<CEDJComment> mCommentList = null;
    public ArrayList<CEDJOrderInfo> mPrimeOrderList;
    public int mPrimeOrderID;
    public ArrayList<CEDJOrderInfo> mPendingOrderList;
    public CoreMisc.TXOrderStatus mPrimeOrderStatus;
    public CEDJOrderInfo mUserOrder = null;
    public CEDJOrderInfo mOrderDetail;
    public ArrayList<CEDJMessage> mArrMessage;
    public ArrayList<ADInfo> mAdInfos;

    public CEDJText mTipText;
    public CEDJPartnerConfig mPartnerConfig = null;
    public ArrayList<CEDJCustomer> customers = null;
    public CEDJUser mUser;
    public LMClerkAndYJ lmClerkAndYJ;
    public String mJson = null;
    public String mReferPrice;
    public ArrayList<CEDJPrice> mArrPrices;
    public ArrayList<CEDJPrice> mArrPricesDT;
    public ArrayList<CEDJPrice> mArrPricesPL;
    public ArrayList<CEDJPrice> mArrPricesPT;
    public ArrayList<CEDJPrice> mArrPricesSW;
    public ArrayList<CEDJPrice> mArrPricesBC;
    public ArrayList<CEDJPrice> mArrPricesCT;
    public ArrayList<CEDJPrice> mArrPricesDJC;
    public ArrayList<CEDJCoupon> mArrCoupons;
    public ArrayList<CECkdCoupon> mArrCkdCoupons;
    public ArrayList<CEDJCity> mArrCities;
    public CEDJCity mCities;
    public ArrayList<CEDJCityParking> mArrCityParking;
    public ArrayList<CEDJFaq> mArrFaq;
    public CEDJPartnerGeo mPartnerGeo;
    public CEDriverYLPay ylpay;
    public CEDriverWXPay ceDriverWXPay;
    public CEStationSpaces stationSpaces;
    public int max_invoice;
    public ArrayList<CEDJPrice> priceArr;
    public ArrayList<CEDJBridge> cedjBridges;
    /**
     * Runs after the field initializers, so these assignments decide the starting paging values;
     * editing only an initializer above would not change them.
     */
    public CEDJDataBox()
    {
        mTotal = 0l;
        mPage = 1l;
        mPageTotal = 1l;
        mArrMessage = null;
        mTipText = null;
    }

}
