/*
 * Holds the shared constants for the taxi client: server endpoints, HTTP settings, order type,
 * status and source codes, vehicle and gearbox labels, rating values and broadcast action names.
 * The endpoint fields and DJ_TYPE are plain mutable statics, and several endpoints are built from
 * HOST or NET_URL when the class initializes. The codes are final compile-time constants that
 * dependent classes copy in directly.
 */
package com.gartetia.taxi.core;

public class CoreConsts {
	
	/**
	 * HOST is not final, so it can be reassigned at run time, but API_URL and KJC_WEB_JS_URL are
	 * concatenated from it only once, at class initialization, so a later change to HOST does not
	 * reach them.
	 */
	public static String HOST = "uapi.taxi-core.example";
	public static String NET_URL = "https://m.taxi-core.example";
	public static String API_URL = "https://" + CoreConsts.HOST + "/api/data.php";
	public static String API_UPLOAD_URL = " https://upload.taxi-core.example/api/data.php";
	public static String API_TRACK_URL = "https://track.taxi-core.example/api/data.php";
	public static String API_RECORD_URL = "https://record.taxi-core.example/api/data.php";
	public static String UPSTATUS_URL = "https://upstatus.taxi-core.example/api/data.php";

	/**
	 * A final int with a constant initializer is a compile-time constant, so 30*1000 folds to
	 * 30000 and is copied into each class that reads it; changing it needs those classes
	 * recompiled.
	 */
	public final static int    HTTP_TIME_OUT = 30*1000;
	
	public static final String HTTP = "https";
	
	public static final String TEST_HOST = "test.taxi-core.example";
	/**
	 * RELEASE_HOST has the same value that HOST starts with; nothing in this class switches HOST
	 * between the two.
	 */
	public static final String RELEASE_HOST = "uapi.taxi-core.example";

	
	public static final String ARGU_CAR_TYPE_MT = "手动档";

	public static final String ARGU_CAR_TYPE_AT = "自动档";
	/**
	 * The gender codes and the limit codes below reuse the values "1" and "2", so a value alone
	 * does not show which group it came from; the field being read decides.
	 */
	public static final String ARGU_TY_MALE = "1";
	public static final String ARGU_TY_FEMALE = "2";
	public static final String ARGU_TY_KONGFU = "1";		// 扣分一个月拨打次数限制
	public static final String ARGU_TY_CANHOU = "2";	// 剐蹭后拔打次数限制
	public static final String ARGU_ORDER_STATUS_WAITING = "WAITING"; 	// 等待接单
	public static final String ARGU_ORDER_STATUS_UNDERWAY = "COMING"; 	 // 司机报单，订单进行中，无法取消
	public static final String ARGU_ORDER_STATUS_REPORT = "BAO"; 	 // 该单已经被抢
	public static final String ARGU_ORDER_STATUS_COMPLETE = "COMPLETE"; 	 // 交易成功，等待评价
	public static final String ARGU_ORDER_STATUS_CANCEL = "CANCEL"; 	 // 已经取消
	public static final String ARGU_ORDER_STATUS_CANCEL2 = "CANCEL2"; 	 // 他人报单时 可以被取消 等待另外的司机
	
	public static final String ARGU_TRANS_TYPE_CAR = "小轿车"; 
	public static final String ARGU_TRANS_TYPE_CAR_A = "经济型小轿车"; 		
	public static final String ARGU_TRANS_TYPE_CAR_B = "舒适型小轿车"; 		
	public static final String ARGU_TRANS_TYPE_CAR_C = "豪华型小轿车"; 
	public static final String ARGU_TRANS_TYPE_CAR_BPV = "商务车"; 
	public static final String ARGU_TRANS_TYPE_SUV = "SUV"; 				
	public static final String ARGU_TRANS_TYPE_MPV = "7-12座面包车"; 
	public static final String ARGU_TRANS_TYPE_BUS_MID = "12-32座中巴";
	public static final String ARGU_TRANS_TYPE_BUS_BIG = "33-60座大巴";
	
	
	/**
	 * These six values are identical to the matching ORDER_TYPE_ constants below, so either name
	 * compares equal against the same order type string.
	 */
	public static final String ARGU_ORDER_TYPE_YYPL = "training";	         // 驾培
	public static final String ARGU_ORDER_TYPE_SSJH = "drunk";		     	 // 酒后拨打
	public static final String ARGU_ORDER_TYPE_YYJH = "rdrunk";  			 // 酒后预约
	public static final String ARGU_ORDER_TYPE_YYBC = "baoche";  			 // 预约包车
	public static final String ARGU_ORDER_TYPE_YYCT = "long";    			 // 预约长途
	public static final String ARGU_ORDER_TYPE_YYSW = "business";    		 // 预约商务
	
	
	public static final String ORDER_TYPE_TRAINING  ="training";		// 学员单
	public static final String ORDER_TYPE_DRUNK     ="drunk";			// 散单
	public static final String ORDER_TYPE_RDRUNK    ="rdrunk";			// 预约
	public static final String ORDER_TYPE_BAOCHE    ="baoche";			// 包车
	public static final String ORDER_TYPE_LONG      ="long";			// 长途
	public static final String ORDER_TYPE_BUSINESS  ="business";		// 商务
	public static final String ORDER_TYPE_DJC       ="djc";
	public static final String ORDER_TYPE_PAOTUI    ="paotui";			// 跑腿
	public static final String ORDER_TYPE_PARKING   ="parking";			// 泊车
	
	
	/**
	 * ORDER_FROM_VOICE and ORDER_FROM_APP share the value "APP", so an order tagged with either
	 * source reads back the same.
	 */
	public static final String ORDER_FROM_VOICE ="APP"; 			// 听写订单
	public static final String ORDER_FROM_APP ="APP";
	public static final String ORDER_FROM_WEB ="WEB";
	public static final String ORDER_FROM_ORDER_ADD ="HELP";
	public static final String ORDER_FROM_CUSTOMER_CALL ="CUSTOMERCALL";
	public static final String ORDER_FROM_CALL_CENTER ="CALLCENTER";
	public static final String ORDER_FROM_OTHER ="OTHER";
	
	
	/**
	 * Unlike DJ_DRIVER and DJ_PAOTUI, DJ_TYPE is not final and starts at 3, a value neither of
	 * those constants uses.
	 */
	public static int DJ_TYPE = 3;
	public static final int DJ_DRIVER = 1;	     // 1、司机 
	public static final int DJ_PAOTUI = 2;	     // 2、泊车
	
	
	public static final String EVALUATE_FLOWER = "FLOWER";
	public static final String EVALUATE_VERYGOOD = "VERYGOOD";
	public static final String EVALUATE_NORMAL = "NORMAL";
	public static final String EVALUATE_TILE = "TILE";
	
	// 广播用的字符串 
	public static final String ACTION_VIEW_ORDER = "view_order" ;
	public static final String ACTION_PENDING_ORDER = "pending_order" ;
	
	public static final String ACTION_VIEW_EVALUATE = "view_evaluate" ;
	public static final String ACTION_BRIDGE = "config" ;
	
	// 用户视图同步广播用的字符串
	public static final String ACTION_USERVIEW_ORDERLIST = "view_order" ;   // 通知订单列表有变更
	/**
	 * ACTION_USERVIEW_ORDERLIST above has the same string as ACTION_VIEW_ORDER, so a receiver
	 * filtering on that action also gets broadcasts sent under either name.
	 */
	public static final String ACTION_USERVIEW_ORDERDETAIL = "order_detail" ; // 通知订单详情有变更
	
	public static final String KJC_WEB_TY_URL = "http://sugar.mobile-vendor.example/api/data.php";
	public static final String KJC_WEB_JS_URL = "https://"+CoreConsts.HOST+"/api/data.php";
	public static final String KJC_WEB_V2_SETUP_URL = "https://push.push-vendor.example/rest/message/v2.0/app/setup.json";
	/**
	 * Built from NET_URL at class initialization; this works because static fields initialize in
	 * declaration order and NET_URL is declared earlier.
	 */
	public static final String KJC_WEB_WXPAY_URL = CoreConsts.NET_URL+"/m/pay/wepay/order.php";
	public static final String WORTH_WEB_DJ_URL = "https://worth.parking-partner.example/api";
	
	public final static  String 	YZ_ORDER_STATUS_WAITING = "WAITING"; 	// 等待接单
	public final static  String 	YZ_ORDER_STATUS_COMING = "COMING"; 	 // 司机报单，订单进行中，无法取消
	 public final static  String 	YZ_ORDER_STATUS_CANCEL = "CANCEL"; 	 // 已经取消
	 public final static  String 	YZ_ORDER_STATUS_BAO = "BAO"; 	 // 该单已经被抢
	 public final static  String 	YZ_ORDER_STATUS_TIMEOUT = "TIMEOUT"; 	  // 超时
	 
	 /**
	  * String comparison with equals is case-sensitive, so these lowercase values never match the
	  * uppercase statuses above.
	  */
	 public final static  String 	YZ_ORDER_STATUS_SOON_WAITING = "soon_waiting";  //即将开始的预约订单，不能取消、不出推送
	 public final static  String 	YZ_ORDER_STATUS_SOON_BAO = "soon_bao"; 		//即将开始的预约订单，被抢了，不出推送，隐藏这个单子
	 public final static  String 	YZ_ORDER_STATUS_ALL = "all";					//本地临时的状态
}
