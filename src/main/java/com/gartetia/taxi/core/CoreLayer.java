/*
 * CoreLayer is a single shared entry point that sends each named operation to its own command
 * class. Every method except getInstance takes a CoreMsgListener and a CoreData. Most also take a
 * string-to-string parameter map; two take a JSON string instead. Each one creates a new command
 * object and passes those arguments, unchanged, to its excute method (exceteCache for the JSON
 * variants). CoreLayer keeps no data between calls, so anything shared from one operation to the
 * next has to live in the CoreData the caller supplies or inside the command classes. Nothing here
 * enforces an order of calls.
 */
package com.gartetia.taxi.core;

import com.gartetia.taxi.core.command.CommandAddParking;
import com.gartetia.taxi.core.command.CommandAgentOrder;
import com.gartetia.taxi.core.command.CommandAliPay;
import com.gartetia.taxi.core.command.CommandAudit;
import com.gartetia.taxi.core.command.CommandBankInfo;
import com.gartetia.taxi.core.command.CommandBaoXian;
import com.gartetia.taxi.core.command.CommandBaoXianChoice;
import com.gartetia.taxi.core.command.CommandBridge;
import com.gartetia.taxi.core.command.CommandCashCoupon;
import com.gartetia.taxi.core.command.CommandChatGroup;
import com.gartetia.taxi.core.command.CommandCheckFace;
import com.gartetia.taxi.core.command.CommandCheckVersion;
import com.gartetia.taxi.core.command.CommandCheckYongJin;
import com.gartetia.taxi.core.command.CommandCostPrices;
import com.gartetia.taxi.core.command.CommandCrashLog;
import com.gartetia.taxi.core.command.CommandDefaultTemplate;
import com.gartetia.taxi.core.command.CommandDiTui;
import com.gartetia.taxi.core.command.CommandEditOrder;
import com.gartetia.taxi.core.command.CommandFav_Address;
import com.gartetia.taxi.core.command.CommandFav_AddressList;
import com.gartetia.taxi.core.command.CommandGeo;
import com.gartetia.taxi.core.command.CommandGetCode;
import com.gartetia.taxi.core.command.CommandGetCoupons;
import com.gartetia.taxi.core.command.CommandGetRule;
import com.gartetia.taxi.core.command.CommandGetText;
import com.gartetia.taxi.core.command.CommandGetWXOrderPay;
import com.gartetia.taxi.core.command.CommandGetWXPay;
import com.gartetia.taxi.core.command.CommandGetWeb;
import com.gartetia.taxi.core.command.CommandGetYLOrderPay;
import com.gartetia.taxi.core.command.CommandGiveAdvice;
import com.gartetia.taxi.core.command.CommandGrabGift;
import com.gartetia.taxi.core.command.CommandGrabOrder;
import com.gartetia.taxi.core.command.CommandImUser;
import com.gartetia.taxi.core.command.CommandInvite;
import com.gartetia.taxi.core.command.CommandInvoice;
import com.gartetia.taxi.core.command.CommandInvoiceLog;
import com.gartetia.taxi.core.command.CommandNearbyTaxi;
import com.gartetia.taxi.core.command.CommandNotice;
import com.gartetia.taxi.core.command.CommandNotices;
import com.gartetia.taxi.core.command.CommandOrderPickup;
import com.gartetia.taxi.core.command.CommandOrderPrices;
import com.gartetia.taxi.core.command.CommandOrderTaxi;
import com.gartetia.taxi.core.command.CommandOrderTrack;
import com.gartetia.taxi.core.command.CommandOwnerService;
import com.gartetia.taxi.core.command.CommandParkingCheck;
import com.gartetia.taxi.core.command.CommandParkingEvaluateReply;
import com.gartetia.taxi.core.command.CommandParkingLot;
import com.gartetia.taxi.core.command.CommandParkingManage;
import com.gartetia.taxi.core.command.CommandParkingManageUpdate;
import com.gartetia.taxi.core.command.CommandParkingSpace;
import com.gartetia.taxi.core.command.CommandParkingStation;
import com.gartetia.taxi.core.command.CommandParkingTypes;
import com.gartetia.taxi.core.command.CommandParnerDocs;
import com.gartetia.taxi.core.command.CommandPartnerCheckin;
import com.gartetia.taxi.core.command.CommandPartnerEdit;
import com.gartetia.taxi.core.command.CommandPartnerEvaluate;
import com.gartetia.taxi.core.command.CommandPartnerGetPassword;
import com.gartetia.taxi.core.command.CommandPartnerIncome;
import com.gartetia.taxi.core.command.CommandPartnerLogin;
import com.gartetia.taxi.core.command.CommandPartnerPassword;
import com.gartetia.taxi.core.command.CommandPartnerPickup;
import com.gartetia.taxi.core.command.CommandPartnerRegister;
import com.gartetia.taxi.core.command.CommandPartnerSafeback;
import com.gartetia.taxi.core.command.CommandPartnerStatus;
import com.gartetia.taxi.core.command.CommandPartnerdjf;
import com.gartetia.taxi.core.command.CommandPushOrder;
import com.gartetia.taxi.core.command.CommandPushTest;
import com.gartetia.taxi.core.command.CommandQueryCoupon;
import com.gartetia.taxi.core.command.CommandQueryOrder;
import com.gartetia.taxi.core.command.CommandReadyGo;
import com.gartetia.taxi.core.command.CommandRecommendPartner;
import com.gartetia.taxi.core.command.CommandRecommendUser;
import com.gartetia.taxi.core.command.CommandSearch;
import com.gartetia.taxi.core.command.CommandTG;
import com.gartetia.taxi.core.command.CommandTGIncome;
import com.gartetia.taxi.core.command.CommandTemplateView;
import com.gartetia.taxi.core.command.CommandThirdapks;
import com.gartetia.taxi.core.command.CommandThrowOrder;
import com.gartetia.taxi.core.command.CommandTiXianLog;
import com.gartetia.taxi.core.command.CommandTixian;
import com.gartetia.taxi.core.command.CommandUnionBridge;
import com.gartetia.taxi.core.command.CommandUpdateCheck;
import com.gartetia.taxi.core.command.CommandUpdateOrder;
import com.gartetia.taxi.core.command.CommandUpdateTemplate;
import com.gartetia.taxi.core.command.CommandUserCancelOrder;
import com.gartetia.taxi.core.command.CommandUserEvaluate;
import com.gartetia.taxi.core.command.CommandUserLogin;
import com.gartetia.taxi.core.command.CommandUserVerify;
import com.gartetia.taxi.core.command.CommandUserView;
import com.gartetia.taxi.core.command.CommandVerifyOrder;
import com.gartetia.taxi.core.command.CommandWApp;
import com.gartetia.taxi.core.command.CommandWXAuthorized;
import com.gartetia.taxi.core.command.CommandXDM;
import com.gartetia.taxi.core.command.CommandZDVIP;
import com.gartetia.taxi.core.command.CommandZD_partner;
import com.gartetia.taxi.core.command.Commandaudit_partner;
import com.gartetia.taxi.core.command.Commandsjd_audit_partner;
import com.gartetia.taxi.core.command.dj.CommandDJAddOrder;
import com.gartetia.taxi.core.command.dj.CommandDJCall;
import com.gartetia.taxi.core.command.dj.CommandDJCancelOrder;
import com.gartetia.taxi.core.command.dj.CommandDJCashCoupon;
import com.gartetia.taxi.core.command.dj.CommandDJCheckLine;
import com.gartetia.taxi.core.command.dj.CommandDJCheckOrder;
import com.gartetia.taxi.core.command.dj.CommandDJClientLog;
import com.gartetia.taxi.core.command.dj.CommandDJComments;
import com.gartetia.taxi.core.command.dj.CommandDJConfig;
import com.gartetia.taxi.core.command.dj.CommandDJConfirmdelete;
import com.gartetia.taxi.core.command.dj.CommandDJCopyOrder;
import com.gartetia.taxi.core.command.dj.CommandDJGetCode;
import com.gartetia.taxi.core.command.dj.CommandDJGetCoupons;
import com.gartetia.taxi.core.command.dj.CommandDJGetFamily;
import com.gartetia.taxi.core.command.dj.CommandDJGetText;
import com.gartetia.taxi.core.command.dj.CommandDJGiveAdvice;
import com.gartetia.taxi.core.command.dj.CommandDJGrabOrder;
import com.gartetia.taxi.core.command.dj.CommandDJHotMap;
import com.gartetia.taxi.core.command.dj.CommandDJKeepTemplate;
import com.gartetia.taxi.core.command.dj.CommandDJLogout;
import com.gartetia.taxi.core.command.dj.CommandDJNearby;
import com.gartetia.taxi.core.command.dj.CommandDJOrder;
import com.gartetia.taxi.core.command.dj.CommandDJOrderComment;
import com.gartetia.taxi.core.command.dj.CommandDJParkingEvaluate;
import com.gartetia.taxi.core.command.dj.CommandDJPartner;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerConfig;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerGeo;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerGetPassword;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerInfo;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerLogin;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerPassword;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerStatus;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerTask;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerView;
import com.gartetia.taxi.core.command.dj.CommandDJPartnerViewDetail;
import com.gartetia.taxi.core.command.dj.CommandDJPickup;
import com.gartetia.taxi.core.command.dj.CommandDJPriceTemplate;
import com.gartetia.taxi.core.command.dj.CommandDJPrices;
import com.gartetia.taxi.core.command.dj.CommandDJPushCancel;
import com.gartetia.taxi.core.command.dj.CommandDJPushGrab;
import com.gartetia.taxi.core.command.dj.CommandDJPushReceive;
import com.gartetia.taxi.core.command.dj.CommandDJQueryOrder;
import com.gartetia.taxi.core.command.dj.CommandDJReOrder;
import com.gartetia.taxi.core.command.dj.CommandDJRealTrack;
import com.gartetia.taxi.core.command.dj.CommandDJReferPrice;
import com.gartetia.taxi.core.command.dj.CommandDJReplacePhone;
import com.gartetia.taxi.core.command.dj.CommandDJStationSpaces;
import com.gartetia.taxi.core.command.dj.CommandDJSyncFamily;
import com.gartetia.taxi.core.command.dj.CommandDJUpdateConfig;
import com.gartetia.taxi.core.command.dj.CommandDJUpdateOrder;
import com.gartetia.taxi.core.command.dj.CommandDJUpdateVersion;
import com.gartetia.taxi.core.command.dj.CommandDJUser;
import com.gartetia.taxi.core.command.dj.CommandDJUserCancelOrder;
import com.gartetia.taxi.core.command.dj.CommandDJUserContact;
import com.gartetia.taxi.core.command.dj.CommandDJUserDelete;
import com.gartetia.taxi.core.command.dj.CommandDJUserEdit;
import com.gartetia.taxi.core.command.dj.CommandDJUserEvaluate;
import com.gartetia.taxi.core.command.dj.CommandDJUserFaq;
import com.gartetia.taxi.core.command.dj.CommandDJUserLogin;
import com.gartetia.taxi.core.command.dj.CommandDJUserStatus;
import com.gartetia.taxi.core.command.dj.CommandDJUserView;
import com.gartetia.taxi.core.command.dj.CommandExpect;
import com.gartetia.taxi.core.command.dj.CommandJSNearbyTaxiPickup;
import com.gartetia.taxi.core.command.dj.CommandJSPickupLogin;
import com.gartetia.taxi.core.command.dj.CommandJSPickupNearby;
import com.gartetia.taxi.core.command.dj.CommandJSPickupStatus;
import com.gartetia.taxi.core.command.dj.CommandLMEdit_Customer;
import com.gartetia.taxi.core.command.dj.CommandLMOrderList;
import com.gartetia.taxi.core.command.dj.CommandOrderCoupon;
import com.gartetia.taxi.core.command.dj.CommandOrderPrice;
import com.gartetia.taxi.core.command.dj.CommandShangjiaTypes;
import com.gartetia.taxi.core.command.dj.CommandTime;
import com.gartetia.taxi.core.command.dj.CommandUploadImgs;
import com.gartetia.taxi.core.command.dj.CommandUserEdit;
import com.gartetia.taxi.core.command.dj.CommandYZPartnerView;
import com.gartetia.taxi.core.command.ty.CommandTYGetCode;
import com.gartetia.taxi.core.command.ty.CommandTYGetGlu;
import com.gartetia.taxi.core.command.ty.CommandTYUserDiary;
import com.gartetia.taxi.core.command.ty.CommandTYUserGlu;
import com.gartetia.taxi.core.command.ty.CommandTYUserRegister;
import com.gartetia.taxi.core.command.ty.CommandTYUserUpdate;
import com.gartetia.taxi.core.command.worth.CommandWorthLogin;
import com.gartetia.taxi.core.command.worth.CommandWorthSendCode;

import java.util.HashMap;

import org.push.core.command.CommandAppSetup;

/**
 * The class keeps no reference to the commands it creates, and its only field is the shared
 * instance. A command can therefore only outlive a call through the listener or CoreData it was
 * given.
 */
public class CoreLayer {

    /**
     * Created during class initialization, which the JVM runs once under its own lock, so every
     * caller of getInstance receives this same object without extra synchronization. CoreLayer has
     * no other fields, so a separately constructed CoreLayer would dispatch in exactly the same
     * way.
     */
    private static final CoreLayer instance = new CoreLayer();

    /**
     * Cannot return null: the static initializer assigns instance before any static method of the
     * class can be entered.
     */
    public static CoreLayer getInstance() {
        return instance;
    }

    /**
     * This is the only dispatcher whose command comes from org.push.core.command rather than this
     * module's command packages. The listener, CoreData and map reach CommandAppSetup untouched.
     */
    public void doAppSetup(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> a_parms) {
        new CommandAppSetup().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Uses CommandCheckVersion from the base command package. It is separate from
     * doDJUpdateVersion and doUpdateCheck, which build other classes, so changing one leaves the
     * other two as they are.
     */
    public void doCheckVersion(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandCheckVersion().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Goes to CommandGiveAdvice, not to the dj package's CommandDJGiveAdvice used by
     * doDJGiveAdvice.
     */
    public void doGiveAdvice(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandGiveAdvice().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Builds a fresh CommandRecommendPartner per call, so two overlapping calls never share one
     * command object.
     */
    public void doRecommendPartner(CoreMsgListener a_delegate, CoreData a_coredata,
                                   HashMap<String, String> a_parms) {
        new CommandRecommendPartner().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Counterpart of doRecommendPartner, backed by the separate class CommandRecommendUser.
     */
    public void doRecommendUser(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> a_parms) {
        new CommandRecommendUser().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * The method returns nothing; whatever CommandGetRule produces has to reach the caller through
     * the listener or CoreData passed in.
     */
    public void doGetRule(CoreMsgListener a_delegate, CoreData a_coredata,
                          HashMap<String, String> a_parms) {
        new CommandGetRule().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Routed to CommandQueryCoupon, one of several coupon commands; see also doCashCoupon,
     * doGetCoupons and doOrderCoupon.
     */
    public void doQueryCoupon(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandQueryCoupon().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Base-package CommandCashCoupon; the dj variant, CommandDJCashCoupon, is reached only through
     * doDJCashCoupon.
     */
    public void doCashCoupon(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandCashCoupon().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * One of four verification-code dispatchers, each backed by a different class: CommandGetCode
     * here, and CommandDJGetCode, CommandTYGetCode and CommandWorthSendCode elsewhere.
     */
    public void doGetCode(CoreMsgListener a_delegate, CoreData a_coredata,
                          HashMap<String, String> a_parms) {
        new CommandGetCode().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Base-package login; doDJUserLogin, doPartnerLogin, doDJPartnerLogin, doJSPickupLogin and
     * doWorthLogin each use a separate class.
     */
    public void doUserLogin(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandUserLogin().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Although named with a get prefix, this method returns void like every other dispatcher. Its
     * command, CommandNearbyTaxi, receives the map unchanged.
     */
    public void getNearbyTaxi(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandNearbyTaxi().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Dispatches to CommandOrderTaxi; any validation of the order keys in a_parms happens inside
     * that command, since nothing is checked here.
     */
    public void doOrderTaxi(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandOrderTaxi().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Uses CommandQueryOrder; the dj flow has its own CommandDJQueryOrder behind doDJQueryOrder.
     */
    public void doQueryOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandQueryOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Goes to base-package CommandUpdateOrder, which is distinct from CommandDJUpdateOrder used by
     * doDJUpdateOrder.
     */
    public void doUpdateOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandUpdateOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandUserEvaluate; the partner-side counterpart is doPartnerEvaluate and the dj one
     * is doDJUserEvaluate.
     */
    public void doUserEvaluate(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandUserEvaluate().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Partner login through CommandPartnerLogin, separate from the dj partner login class.
     */
    public void doPartnerLogin(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandPartnerLogin().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Forwards the registration map as received; CoreLayer adds, removes or checks no keys.
     */
    public void doPartnerRegister(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> a_parms) {
        new CommandPartnerRegister().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Backed by CommandPartnerEdit in the base command package.
     */
    public void doPartnerEdit(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandPartnerEdit().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Base-package CommandPartnerStatus; doDJPartnerStatus uses CommandDJPartnerStatus instead.
     */
    public void doPartnerStatus(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> a_parms) {
        new CommandPartnerStatus().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * CommandGrabOrder here; the dj grab path is doDJGrabOrder and the push-driven one is
     * doDJPushGrob.
     */
    public void doGrabOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandGrabOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandPartnerPickup; doOrderPickup and doDJPickup each reach different classes.
     */
    public void doPartnerPickup(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> a_parms) {
        new CommandPartnerPickup().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Partner-side evaluation through CommandPartnerEvaluate.
     */
    public void doPartnerEvaluate(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> a_parms) {
        new CommandPartnerEvaluate().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Uses CommandPartnerPassword; the retrieve-password path is doPartnerGetPassword.
     */
    public void doPartnerPassword(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> a_parms) {
        new CommandPartnerPassword().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Backed by CommandPartnerGetPassword, distinct from CommandDJPartnerGetPassword.
     */
    public void doPartnerGetPassword(CoreMsgListener a_delegate, CoreData a_coredata,
                                     HashMap<String, String> a_parms) {
        new CommandPartnerGetPassword().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * A new CommandGrabGift is created for every call, whether or not a previous one is still
     * running.
     */
    public void doGrabGift(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> a_parms) {
        new CommandGrabGift().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * First of the dispatchers whose command lives in the dj subpackage; the arguments pass
     * through unchanged.
     */
    public void doDJPartnerLogin(CoreMsgListener a_delegate, CoreData a_coredata,
                                 HashMap<String, String> a_parms) {
        new CommandDJPartnerLogin().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandDJPartnerStatus.
     */
    public void doDJPartnerStatus(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> a_parms) {
        new CommandDJPartnerStatus().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Grab action in the dj package; compare doDJPushGrob, which builds CommandDJPushGrab.
     */
    public void doDJGrabOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandDJGrabOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandDJUpdateOrder, independent of base-package CommandUpdateOrder.
     */
    public void doDJUpdateOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> a_parms) {
        new CommandDJUpdateOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Adds an order through dj-package CommandDJAddOrder.
     */
    public void doDJAddOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandDJAddOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Partner or system cancel through CommandDJCancelOrder; the user-initiated dj cancel is
     * doDJUserCancelOrder.
     */
    public void doDJCancelOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> a_parms) {
        new CommandDJCancelOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Uses CommandDJCopyOrder; doDJReOrder is backed by a different class.
     */
    public void doDJCopyOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandDJCopyOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandDJRealTrack; base-package tracking is doOrderTrack.
     */
    public void doDJRealTrack(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandDJRealTrack().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandDJCheckOrder; doVerifyOrder reaches a different base-package class.
     */
    public void doDJCheckOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJCheckOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * CommandDJPartnerView; the detail variant is doDJPartnerViewDetail.
     */
    public void doDJPartnerView(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> a_parms) {
        new CommandDJPartnerView().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Change password through dj-package CommandDJPartnerPassword.
     */
    public void doDJPartnerPassword(CoreMsgListener a_delegate, CoreData a_coredata,
                                    HashMap<String, String> a_parms) {
        new CommandDJPartnerPassword().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj verification-code command; see doGetCode for the other code dispatchers.
     */
    public void doDJGetCode(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandDJGetCode().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandDJPartnerGetPassword.
     */
    public void doDJPartnerGetPassword(CoreMsgListener a_delegate, CoreData a_coredata,
                                       HashMap<String, String> a_parms) {
        new CommandDJPartnerGetPassword().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * get-prefixed but void; the nearby query runs in CommandDJNearby.
     */
    public void getDJNearby(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandDJNearby().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandDJHotMap with the map as given.
     */
    public void getDJHotMap(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandDJHotMap().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj user login, separate from base-package CommandUserLogin.
     */
    public void doDJUserLogin(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandDJUserLogin().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Places a dj order via CommandDJOrder.
     */
    public void doDJOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                          HashMap<String, String> a_parms) {
        new CommandDJOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Uses CommandDJReOrder rather than the copy command.
     */
    public void doDJReOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandDJReOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj query through CommandDJQueryOrder.
     */
    public void doDJQueryOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJQueryOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Returns void despite the get prefix; the work happens in CommandDJComments.
     */
    public void getDJComments(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandDJComments().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandDJCashCoupon.
     */
    public void doDJCashCoupon(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJCashCoupon().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandDJUser.
     */
    public void doDJUser(CoreMsgListener a_delegate, CoreData a_coredata,
                         HashMap<String, String> a_parms) {
        new CommandDJUser().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Logout through CommandDJLogout. CoreLayer holds no session itself, so any logged-in state
     * that is cleared lives outside this class.
     */
    public void doDJLogout(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> a_parms) {
        new CommandDJLogout().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Backed by CommandDJConfirmdelete; doDJUserDelete uses a separate class.
     */
    public void doDJConfirmdelete(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> a_parms) {
        new CommandDJConfirmdelete().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Uses CommandDJUserDelete.
     */
    public void doDJUserDelete(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJUserDelete().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj advice command, distinct from base-package CommandGiveAdvice.
     */
    public void doDJGiveAdvice(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJGiveAdvice().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Sends the map to CommandDJClientLog; doCrashLog is the base-package logging path.
     */
    public void doDJClientLog(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandDJClientLog().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Same CommandDJConfig class as doDJConfigCache, but entered through excute with a parameter
     * map.
     */
    public void doDJConfig(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> a_parms) {
        new CommandDJConfig().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Second entry into CommandDJConfig: it calls exceteCache with a JSON string instead of excute
     * with a map. The caller chooses which path applies by choosing the method.
     */
    public void doDJConfigCache(CoreMsgListener a_delegate, CoreData a_coredata,
                                String a_json) {
        new CommandDJConfig().exceteCache(a_delegate, a_coredata, a_json);
    }

    /**
     * Handles a received push through CommandDJPushReceive.
     */
    public void doDJPushReceive(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> a_parms) {
        new CommandDJPushReceive().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * The method name ends in Grob, but it builds CommandDJPushGrab.
     */
    public void doDJPushGrob(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandDJPushGrab().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandDJUpdateConfig, separate from CommandDJConfig.
     */
    public void doDJUpdateConfig(CoreMsgListener a_delegate, CoreData a_coredata,
                                 HashMap<String, String> a_parms) {
        new CommandDJUpdateConfig().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * CommandDJPartnerConfig.
     */
    public void doDJPartnerConfig(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> a_parms) {
        new CommandDJPartnerConfig().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Reads through CommandDJGetFamily; doDJSyncFamily is the companion class.
     */
    public void doDJGetFamily(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandDJGetFamily().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Uses CommandDJSyncFamily.
     */
    public void doDJSyncFamily(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJSyncFamily().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj user view; base-package CommandUserView is reached through doUserView.
     */
    public void doDJUserView(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandDJUserView().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandDJReferPrice; other price dispatchers include doDJPrices, doCostPrices,
     * doDJOrderPrices and doOrderPrice.
     */
    public void doDJReferPrice(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJReferPrice().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * CommandDJUserStatus.
     */
    public void doDJUserStatus(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJUserStatus().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Routed to CommandDJUserFaq.
     */
    public void doDJUserFaq(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandDJUserFaq().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Same CommandDJGetText class as doDJGetTextCache, entered through excute with a map.
     */
    public void doDJGetText(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandDJGetText().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandDJUserEvaluate.
     */
    public void doDJUserEvaluate(CoreMsgListener a_delegate, CoreData a_coredata,
                                 HashMap<String, String> a_parms) {
        new CommandDJUserEvaluate().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * The method name ends in Commentr, but it builds CommandDJOrderComment.
     */
    public void doDJOrderCommentr(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> a_parms) {
        new CommandDJOrderComment().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandDJCall.
     */
    public void doDJCall(CoreMsgListener a_delegate, CoreData a_coredata,
                         HashMap<String, String> a_parms) {
        new CommandDJCall().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Geographic update through CommandDJPartnerGeo; doGeo reaches base-package CommandGeo.
     */
    public void doDJPartnerGeo(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJPartnerGeo().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj pickup through CommandDJPickup.
     */
    public void doDJPickup(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> a_parms) {
        new CommandDJPickup().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Cache path of CommandDJGetText: exceteCache receives a JSON string rather than a parameter
     * map.
     */
    public void doDJGetTextCache(CoreMsgListener a_delegate, CoreData a_coredata,
                                 String a_json) {
        new CommandDJGetText().exceteCache(a_delegate, a_coredata, a_json);
    }

    /**
     * dj coupon list, independent of base-package CommandGetCoupons.
     */
    public void doDJGetCoupons(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJGetCoupons().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * CommandDJUserContact.
     */
    public void doDJUserContact(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> a_parms) {
        new CommandDJUserContact().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * User-side dj cancel, a separate class from CommandDJCancelOrder.
     */
    public void doDJUserCancelOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                                    HashMap<String, String> a_parms) {
        new CommandDJUserCancelOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandDJUserEdit; doUserEdit uses another class that is also in the dj package.
     */
    public void doDJUserEdit(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandDJUserEdit().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * The JS pickup commands sit in the dj subpackage, even though their names carry no DJ prefix.
     */
    public void doJSPickupLogin(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> a_parms) {
        new CommandJSPickupLogin().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandJSPickupStatus.
     */
    public void doJSPickupStatus(CoreMsgListener a_delegate, CoreData a_coredata,
                                 HashMap<String, String> a_parms) {
        new CommandJSPickupStatus().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandJSPickupNearby.
     */
    public void doJSPickupNearby(CoreMsgListener a_delegate, CoreData a_coredata,
                                 HashMap<String, String> a_parms) {
        new CommandJSPickupNearby().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * CommandJSNearbyTaxiPickup, also in the dj subpackage.
     */
    public void doJSNearbyTaxiPickup(CoreMsgListener a_delegate, CoreData a_coredata,
                                     HashMap<String, String> a_parms) {
        new CommandJSNearbyTaxiPickup().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * First of six dispatchers backed by the ty subpackage.
     */
    public void doTYGetCode(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandTYGetCode().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * ty-package CommandTYUserRegister.
     */
    public void doTYUserRegister(CoreMsgListener a_delegate, CoreData a_coredata,
                                 HashMap<String, String> a_parms) {
        new CommandTYUserRegister().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Uses CommandTYUserUpdate.
     */
    public void doTYUserUpdate(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandTYUserUpdate().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * CommandTYUserGlu; the read counterpart is doTYGetGlu.
     */
    public void doTYUserGlu(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandTYUserGlu().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * ty-package CommandTYGetGlu.
     */
    public void doTYGetGlu(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> a_parms) {
        new CommandTYGetGlu().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandTYUserDiary.
     */
    public void doTYUserDiary(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandTYUserDiary().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Base-package CommandCostPrices.
     */
    public void doCostPrices(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandCostPrices().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Base-package tracking through CommandOrderTrack.
     */
    public void doOrderTrack(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandOrderTrack().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandEditOrder, which is distinct from the update-order commands.
     */
    public void doEditOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandEditOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Base-package CommandGetCoupons.
     */
    public void doGetCoupons(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> a_parms) {
        new CommandGetCoupons().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Base-package user cancel through CommandUserCancelOrder.
     */
    public void doUserCancelOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> a_parms) {
        new CommandUserCancelOrder().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * CommandGeo from the base package.
     */
    public void doGeo(CoreMsgListener a_delegate, CoreData a_coredata,
                      HashMap<String, String> a_parms) {
        new CommandGeo().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Runs CommandChatGroup.
     */
    public void doChatGroup(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> a_parms) {
        new CommandChatGroup().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * CommandImUser.
     */
    public void doImUser(CoreMsgListener a_delegate, CoreData a_coredata,
                         HashMap<String, String> a_parms) {
        new CommandImUser().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Uses CommandReadyGo.
     */
    public void doReadyGo(CoreMsgListener a_delegate, CoreData a_coredata,
                          HashMap<String, String> a_parms) {
        new CommandReadyGo().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * No DJ prefix, but CommandOrderCoupon is imported from the dj subpackage.
     */
    public void doOrderCoupon(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> a_parms) {
        new CommandOrderCoupon().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Base-package CommandGetText; unlike CommandDJGetText, this file uses no cache entry for it.
     */
    public void doGetText(CoreMsgListener a_delegate, CoreData a_coredata,
                          HashMap<String, String> a_parms) {
        new CommandGetText().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * The method name says GetTG, but it builds CommandTG.
     */
    public void doGetTG(CoreMsgListener a_delegate, CoreData a_coredata,
                        HashMap<String, String> a_parms) {
        new CommandTG().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * dj-package CommandDJPrices.
     */
    public void doDJPrices(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> a_parms) {
        new CommandDJPrices().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * Push cancel through CommandDJPushCancel.
     */
    public void doDJPushCancel(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> a_parms) {
        new CommandDJPushCancel().excute(a_delegate, a_coredata, a_parms);
    }

    /**
     * From here on the parameter map is named p instead of a_parms; it plays the same role and is
     * forwarded in the same way.
     */
    public void doCrashLog(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> p) {
        new CommandCrashLog().excute(a_delegate, a_coredata, p);
    }

    /**
     * CommandTime is imported from the dj subpackage.
     */
    public void doTime(CoreMsgListener a_delegate, CoreData a_coredata,
                       HashMap<String, String> p) {
        new CommandTime().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandDJPartnerInfo.
     */
    public void doDJPartnerInfo(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        new CommandDJPartnerInfo().excute(a_delegate, a_coredata, p);
    }

    /**
     * The method name spells task in lower case; the class it builds is CommandDJPartnerTask.
     */
    public void doDJPartnertask(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        new CommandDJPartnerTask().excute(a_delegate, a_coredata, p);
    }

    /**
     * Despite the DJ prefix, CommandPartnerCheckin comes from the base command package.
     */
    public void doDJPartnerCheckin(CoreMsgListener a_delegate, CoreData a_coredata,
                                   HashMap<String, String> p) {
        new CommandPartnerCheckin().excute(a_delegate, a_coredata, p);
    }

    /**
     * Base-package CommandPartnerSafeback behind a DJ-prefixed name.
     */
    public void doDJPartnerSafeback(CoreMsgListener a_delegate, CoreData a_coredata,
                                    HashMap<String, String> p) {
        new CommandPartnerSafeback().excute(a_delegate, a_coredata, p);
    }

    /**
     * dj-package CommandDJStationSpaces.
     */
    public void doDJStationSpaces(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> p) {
        new CommandDJStationSpaces().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandThrowOrder from the base package.
     */
    public void doThrowOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        new CommandThrowOrder().excute(a_delegate, a_coredata, p);
    }

    /**
     * CommandUploadImgs is in the dj subpackage; the map is forwarded as given.
     */
    public void doUploadImgs(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        new CommandUploadImgs().excute(a_delegate, a_coredata, p);
    }

    /**
     * Base-package CommandParkingStation.
     */
    public void doParkingStation(CoreMsgListener a_delegate, CoreData a_coredata,
                                 HashMap<String, String> p) {
        new CommandParkingStation().excute(a_delegate, a_coredata, p);
    }

    /**
     * DJ-prefixed, but CommandBridge is a base-package class.
     */
    public void doDJBridge(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> p) {
        new CommandBridge().excute(a_delegate, a_coredata, p);
    }

    /**
     * Base-package CommandUnionBridge.
     */
    public void doDJUnionBridge(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        new CommandUnionBridge().excute(a_delegate, a_coredata, p);
    }

    /**
     * The name is all capitals, but the class it builds is CommandLMOrderList from the dj
     * subpackage.
     */
    public void doLMORDERLIST(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        new CommandLMOrderList().excute(a_delegate, a_coredata, p);
    }

    /**
     * dj-package CommandLMEdit_Customer.
     */
    public void doLMEditCustomer(CoreMsgListener a_delegate, CoreData a_coredata,
                                 HashMap<String, String> p) {
        new CommandLMEdit_Customer().excute(a_delegate, a_coredata, p);
    }

    /**
     * CommandUserEdit here is the dj-subpackage class, not a base-package one.
     */
    public void doUserEdit(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> p) {
        new CommandUserEdit().excute(a_delegate, a_coredata, p);
    }

    /**
     * The name has no DJ prefix, but it builds CommandDJPriceTemplate.
     */
    public void doPriceTemplate(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        new CommandDJPriceTemplate().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandAgentOrder.
     */
    public void doAgentOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        new CommandAgentOrder().excute(a_delegate, a_coredata, p);
    }

    /**
     * Base-package CommandPushOrder.
     */
    public void doPushOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> p) {
        new CommandPushOrder().excute(a_delegate, a_coredata, p);
    }

    /**
     * CommandGetWeb.
     */
    public void doGetWeb(CoreMsgListener a_delegate, CoreData a_coredata,
                         HashMap<String, String> p) {
        new CommandGetWeb().excute(a_delegate, a_coredata, p);
    }

    /**
     * Uses CommandGetWXPay, a different class from the CommandGetWXOrderPay built by
     * doGetWXPayOrder.
     */
    public void doGetWXPay(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> p) {
        new CommandGetWXPay().excute(a_delegate, a_coredata, p);
    }

    /**
     * 更换手机号
     */
    public void doReplePhone(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        // The method name is doReplePhone; the class it builds is CommandDJReplacePhone.
        new CommandDJReplacePhone().excute(a_delegate, a_coredata, p);
    }

    /**
     * 保存常用模版
     */
    public void doKeepTemplate(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> p) {
        // Saving goes to dj-package CommandDJKeepTemplate, while listing, updating and switching
        // templates use base-package classes.
        new CommandDJKeepTemplate().excute(a_delegate, a_coredata, p);
    }

    /**
     * 预约查询可接单的司机
     */
    public void doexpect(CoreMsgListener a_delegate, CoreData a_coredata,
                         HashMap<String, String> p) {
        // Lower-case name; it dispatches to dj-package CommandExpect.
        new CommandExpect().excute(a_delegate, a_coredata, p);
    }

    /**
     * 检测终端在线状态
     */
    public void docheckonline(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        // Lower-case name; the command class is CommandDJCheckLine.
        new CommandDJCheckLine().excute(a_delegate, a_coredata, p);
    }

    /**
     * 检测终端最新版本信息
     */
    public void doDJUpdateVersion(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> p) {
        // One of three version-related dispatchers, each with its own class; see doCheckVersion
        // and doUpdateCheck.
        new CommandDJUpdateVersion().excute(a_delegate, a_coredata, p);
    }

    /**
     * 拉取产商类型
     */
    public void doShangjiaTypes(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        // Routed to dj-package CommandShangjiaTypes.
        new CommandShangjiaTypes().excute(a_delegate, a_coredata, p);
    }

    /**
     * 获取微信预支付订单
     */
    public void doGetWXPayOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        // The class is CommandGetWXOrderPay, not CommandGetWXPay.
        new CommandGetWXOrderPay().excute(a_delegate, a_coredata, p);
    }

    /**
     * 获取易联预支付订单
     */
    public void doGetYLPayOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        // Builds CommandGetYLOrderPay from the base package.
        new CommandGetYLOrderPay().excute(a_delegate, a_coredata, p);
    }

    /**
     * 车主端 商家的接单成功信息
     */
    public void doDJPartnerViewDetail(CoreMsgListener a_delegate, CoreData a_coredata,
                                      HashMap<String, String> p) {
        // CommandDJPartnerViewDetail is also built by doDJUserViewDetail, so the two methods
        // behave the same.
        new CommandDJPartnerViewDetail().excute(a_delegate, a_coredata, p);
    }

    /**
     * 佣金明细
     */
    public void doCheckYongJin(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> p) {
        // Runs base-package CommandCheckYongJin.
        new CommandCheckYongJin().excute(a_delegate, a_coredata, p);
    }

    /**
     * 账号查询
     */
    public void doUserVerify(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        // Routed to CommandUserVerify.
        new CommandUserVerify().excute(a_delegate, a_coredata, p);
    }

    /***
     * 获取常用模版列表
     */
    public void doTemplateView(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> p) {
        // Base-package CommandTemplateView.
        new CommandTemplateView().excute(a_delegate, a_coredata, p);
    }

    /**
     * CommandUpdateTemplate, used alongside the other template dispatchers.
     */
    public void doUpdateTemplate(CoreMsgListener a_delegate, CoreData a_coredata,
                                 HashMap<String, String> p) {
        new CommandUpdateTemplate().excute(a_delegate, a_coredata, p);
    }

    /**
     * 司机端接单时上传自己位置
     */
    public void doOrderPickup(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        // Base-package CommandOrderPickup, separate from CommandPartnerPickup and CommandDJPickup.
        new CommandOrderPickup().excute(a_delegate, a_coredata, p);
    }

    /**
     * 切换常用模板
     */
    public void doDefaultTemplate(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> p) {
        // Runs CommandDefaultTemplate.
        new CommandDefaultTemplate().excute(a_delegate, a_coredata, p);
    }

    /**
     * 审核交单接口
     */
    public void doVerifyOrder(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        // Base-package CommandVerifyOrder.
        new CommandVerifyOrder().excute(a_delegate, a_coredata, p);
    }

    /**
     * 停车厂入驻列表
     */
    public void doParkingManage(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        // CommandParkingManage; updates go through doYZParkingManage, which builds a different
        // class.
        new CommandParkingManage().excute(a_delegate, a_coredata, p);
    }

    /**
     * 车位列表
     */
    public void doParkingSpace(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> p) {
        // Runs CommandParkingSpace.
        new CommandParkingSpace().excute(a_delegate, a_coredata, p);
    }

    /**
     * 车主端 商家的接单成功信息
     */
    public void doYZPartnerViewDetail(CoreMsgListener a_delegate, CoreData a_coredata,
                                      HashMap<String, String> p) {
        // Its Javadoc matches doDJPartnerViewDetail, but it builds a different class,
        // CommandYZPartnerView, from the dj subpackage.
        new CommandYZPartnerView().excute(a_delegate, a_coredata, p);
    }

    /**
     * 停车厂评价
     */
    public void doParkingEvaluate(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> p) {
        // The command is dj-package CommandDJParkingEvaluate.
        new CommandDJParkingEvaluate().excute(a_delegate, a_coredata, p);
    }

    /**
     * 停车场评论回复
     */
    public void doParkingEvaluateReply(CoreMsgListener a_delegate, CoreData a_coredata,
                                       HashMap<String, String> p) {
        // Base-package CommandParkingEvaluateReply.
        new CommandParkingEvaluateReply().excute(a_delegate, a_coredata, p);
    }

    /**
     * 停车厂类型
     */
    public void doParkingTypes(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> p) {
        // Runs CommandParkingTypes.
        new CommandParkingTypes().excute(a_delegate, a_coredata, p);
    }

    /**
     * 停车厂管理信息更新
     */
    public void doYZParkingManage(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> p) {
        // Despite the YZ prefix, this builds base-package CommandParkingManageUpdate.
        new CommandParkingManageUpdate().excute(a_delegate, a_coredata, p);
    }

    /**
     * 车主服务
     */
    public void doOwneService(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        // The method name is doOwneService; the class it builds is CommandOwnerService.
        new CommandOwnerService().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs base-package CommandParkingLot.
     */
    public void doParkingLot(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        new CommandParkingLot().excute(a_delegate, a_coredata, p);
    }

    /**
     * CommandParkingCheck.
     */
    public void doParkingCheck(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> p) {
        new CommandParkingCheck().excute(a_delegate, a_coredata, p);
    }

    /**
     * 车位件入库接口
     */
    public void doAddParking(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        // Routed to CommandAddParking.
        new CommandAddParking().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandZD_partner; the audit and search variants that follow each build a different
     * class.
     */
    public void doZD_partner(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        new CommandZD_partner().excute(a_delegate, a_coredata, p);
    }

    /**
     * Commandaudit_partner, whose lower-case name is used as declared.
     */
    public void doaudit_partner(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        new Commandaudit_partner().excute(a_delegate, a_coredata, p);
    }

    /**
     * Builds Commandsjd_audit_partner, a separate class from the other two audit paths.
     */
    public void dosjd_audit_partner(CoreMsgListener a_delegate, CoreData a_coredata,
                                    HashMap<String, String> p) {
        new Commandsjd_audit_partner().excute(a_delegate, a_coredata, p);
    }

    /**
     * Despite the ZD_partner prefix, this builds the general CommandAudit.
     */
    public void doZD_partner_audit(CoreMsgListener a_delegate, CoreData a_coredata,
                                   HashMap<String, String> p) {
        new CommandAudit().excute(a_delegate, a_coredata, p);
    }

    /**
     * Builds the general CommandSearch.
     */
    public void doZD_partner_search(CoreMsgListener a_delegate, CoreData a_coredata,
                                    HashMap<String, String> p) {
        new CommandSearch().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandBaoXian; doBaoXianChoice is backed by a separate class.
     */
    public void doBaoXian(CoreMsgListener a_delegate, CoreData a_coredata,
                          HashMap<String, String> p) {
        new CommandBaoXian().excute(a_delegate, a_coredata, p);
    }

    /**
     * CommandBaoXianChoice.
     */
    public void doBaoXianChoice(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        new CommandBaoXianChoice().excute(a_delegate, a_coredata, p);
    }

    /**
     * Builds CommandWXAuthorized.
     */
    public void doweixin_authorized_login(CoreMsgListener a_delegate, CoreData a_coredata,
                                          HashMap<String, String> p) {
        new CommandWXAuthorized().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandAliPay.
     */
    public void doAlipay(CoreMsgListener a_delegate, CoreData a_coredata,
                         HashMap<String, String> p) {
        new CommandAliPay().excute(a_delegate, a_coredata, p);
    }

    /**
     * Lower-case name; the class is CommandZDVIP.
     */
    public void dozdvip(CoreMsgListener a_delegate, CoreData a_coredata,
                        HashMap<String, String> p) {
        new CommandZDVIP().excute(a_delegate, a_coredata, p);
    }

    /**
     * DJ-prefixed, but CommandPartnerIncome is a base-package class.
     */
    public void doDJPartnerIncome(CoreMsgListener a_delegate, CoreData a_coredata,
                                  HashMap<String, String> p) {
        new CommandPartnerIncome().excute(a_delegate, a_coredata, p);
    }

    /**
     * Base-package CommandTGIncome.
     */
    public void doDJTGIncome(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        new CommandTGIncome().excute(a_delegate, a_coredata, p);
    }

    /**
     * Builds CommandPartnerdjf.
     */
    public void doDJPartnerdjf(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> p) {
        new CommandPartnerdjf().excute(a_delegate, a_coredata, p);
    }

    /**
     * CommandTiXianLog from the base package.
     */
    public void doDJTiXianLog(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        new CommandTiXianLog().excute(a_delegate, a_coredata, p);
    }

    /**
     * Base-package CommandBankInfo.
     */
    public void doDJBankInfo(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        new CommandBankInfo().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandInvite.
     */
    public void doDJInvite(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> p) {
        new CommandInvite().excute(a_delegate, a_coredata, p);
    }

    /**
     * Builds CommandTixian, spelled with a lower-case x, distinct from CommandTiXianLog.
     */
    public void doDJTiXian(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> p) {
        new CommandTixian().excute(a_delegate, a_coredata, p);
    }

    /**
     * The name says GetCode, but the class is CommandWorthSendCode from the worth subpackage.
     */
    public void doWorthGetCode(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> p) {
        new CommandWorthSendCode().excute(a_delegate, a_coredata, p);
    }

    /**
     * worth-package CommandWorthLogin.
     */
    public void doWorthLogin(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        new CommandWorthLogin().excute(a_delegate, a_coredata, p);
    }

    /**
     * Dispatches to CommandXDM.
     */
    public void doxdm(CoreMsgListener a_delegate, CoreData a_coredata,
                      HashMap<String, String> p) {
        new CommandXDM().excute(a_delegate, a_coredata, p);
    }

    /**
     * The class name as declared is CommandParnerDocs.
     */
    public void doPartnerDocs(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        new CommandParnerDocs().excute(a_delegate, a_coredata, p);
    }

    /**
     * Plural CommandNotices; the singular doNotice uses a separate class.
     */
    public void doNotices(CoreMsgListener a_delegate, CoreData a_coredata,
                          HashMap<String, String> p) {
        new CommandNotices().excute(a_delegate, a_coredata, p);
    }

    /**
     * Builds CommandNotice.
     */
    public void doNotice(CoreMsgListener a_delegate, CoreData a_coredata,
                         HashMap<String, String> p) {
        new CommandNotice().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandPushTest.
     */
    public void doPushTest(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> p) {
        new CommandPushTest().excute(a_delegate, a_coredata, p);
    }

    /**
     * CommandUpdateCheck is independent of both CommandCheckVersion and CommandDJUpdateVersion.
     */
    public void doUpdateCheck(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        new CommandUpdateCheck().excute(a_delegate, a_coredata, p);
    }

    /**
     * Base-package CommandCheckFace behind a DJ-prefixed name.
     */
    public void doDJCheckFace(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        new CommandCheckFace().excute(a_delegate, a_coredata, p);
    }

    /**
     * Plural CommandOrderPrices from the base package; doOrderPrice builds the singular dj-package
     * class.
     */
    public void doDJOrderPrices(CoreMsgListener a_delegate, CoreData a_coredata,
                                HashMap<String, String> p) {
        new CommandOrderPrices().excute(a_delegate, a_coredata, p);
    }

    /**
     * Base-package CommandUserView, not CommandDJUserView.
     */
    public void doUserView(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> p) {
        new CommandUserView().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandThirdapks.
     */
    public void doThirdapks(CoreMsgListener a_delegate, CoreData a_coredata,
                            HashMap<String, String> p) {
        new CommandThirdapks().excute(a_delegate, a_coredata, p);
    }

    /**
     * Builds CommandWApp.
     */
    public void doWApp(CoreMsgListener a_delegate, CoreData a_coredata,
                       HashMap<String, String> p) {
        new CommandWApp().excute(a_delegate, a_coredata, p);
    }

    /**
     * Singular CommandOrderPrice, imported from the dj subpackage.
     */
    public void doOrderPrice(CoreMsgListener a_delegate, CoreData a_coredata,
                             HashMap<String, String> p) {
        new CommandOrderPrice().excute(a_delegate, a_coredata, p);
    }

    //查看商家接单信息
    public void doDJUserViewDetail(CoreMsgListener a_delegate, CoreData a_coredata,
                                   HashMap<String, String> p) {
        // Builds the same CommandDJPartnerViewDetail as doDJPartnerViewDetail, so the same map
        // gives the same behaviour through either method.
        new CommandDJPartnerViewDetail().excute(a_delegate, a_coredata, p);
    }

    /**
     * Returns void despite the get prefix; dj-package CommandDJPartner does the work.
     */
    public void getPartner(CoreMsgListener a_delegate, CoreData a_coredata,
                           HashMap<String, String> p) {
        new CommandDJPartner().excute(a_delegate, a_coredata, p);
    }

    /**
     * Single-address command CommandFav_Address; the list form is getFav_AddressList.
     */
    public void getFav_Address(CoreMsgListener a_delegate, CoreData a_coredata,
                               HashMap<String, String> p) {
        new CommandFav_Address().excute(a_delegate, a_coredata, p);
    }

    /**
     * Builds CommandFav_AddressList.
     */
    public void getFav_AddressList(CoreMsgListener a_delegate, CoreData a_coredata,
                                   HashMap<String, String> p) {
        new CommandFav_AddressList().excute(a_delegate, a_coredata, p);
    }

    /**
     * Runs CommandInvoice; history goes through doinvoice_log.
     */
    public void doInvoice(CoreMsgListener a_delegate, CoreData a_coredata,
                          HashMap<String, String> p) {
        new CommandInvoice().excute(a_delegate, a_coredata, p);
    }

    /**
     * Builds CommandInvoiceLog.
     */
    public void doinvoice_log(CoreMsgListener a_delegate, CoreData a_coredata,
                              HashMap<String, String> p) {
        new CommandInvoiceLog().excute(a_delegate, a_coredata, p);
    }

    /**
     * Dispatches to CommandDiTui in the base command package.
     */
    public void doDJDitui(CoreMsgListener a_delegate, CoreData a_coredata,
                          HashMap<String, String> p) {
        new CommandDiTui().excute(a_delegate, a_coredata, p);
    }

}
