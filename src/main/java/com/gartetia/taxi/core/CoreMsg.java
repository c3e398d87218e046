/*
 * Carries one event between modules as a plain mutable holder: mEventType says what happened,
 * mEventCode gives a status number, mEventMsg a text, mEventObject and mObject untyped payloads,
 * jsonStr a raw JSON body and time a long value. The int constants are the values for mEventType,
 * grouped in blocks whose leading digits mark an area: 100s common, 200s user, 300s partner, 400s
 * and 500s for later calls, 600s for TY, and six-digit blocks from 100001 and 200001. A sender
 * builds an instance with the empty constructor and sets fields, and CoreMsgListener.onCoreMsg
 * takes it as its only argument.
 */
package com.gartetia.taxi.core;

public class CoreMsg {

	/**
	 * Defaults to 0, which none of the constants below uses (the lowest is KJC_EVT_TYPE_APP_SETUP
	 * at 20), so an instance whose type was never set matches no event.
	 */
	public int mEventType = 0;
	/**
	 * Also starts at 0; no code declared in CoreMsgCode is 0 (the smallest is K_CMC_OK at 200), so
	 * an unset code cannot be mistaken for success.
	 */
	public int mEventCode = 0;
	/**
	 * Starts null, unlike jsonStr, so a reader must check it before calling String methods on it.
	 */
	public String mEventMsg = null;
	/**
	 * Typed Object and null by default, so a reader has to know from mEventType what type to cast
	 * it to.
	 */
	public Object mEventObject = null;
	/**
	 * A second payload slot, independent of mEventObject; nothing in this class ties the two
	 * together.
	 */
	public Object mObject = null;
	/**
	 * Starts as an empty string rather than null, so length or equals calls on it work on a fresh
	 * instance.
	 */
	public String jsonStr = "";
	/**
	 * Starts at 0 and is never set by this class, so it holds only what a sender assigns.
	 */
	public long time = 0;
	/**
	 * Block bases: each member is base plus a small offset, e.g. KJC_EVT_TYPE_COMMON_CHECKVERSION
	 * is 100 + 1 = 101; no member of this group reuses the base value itself.
	 */
	public static final int KJC_EVT_TYPE_COMMON_BASE = 100;
	public static final int KJC_EVT_TYPE_COMMON_CHECKVERSION = 101;
	public static final int KJC_EVT_TYPE_COMMON_GIVEADVICE = 102;
	/**
	 * Offsets 3 and 4 (103, 104) are not assigned; the group jumps from 102 to 105.
	 */
	public static final int KJC_EVT_TYPE_COMMON_RECOMMENDPARTNER = 105;
	public static final int KJC_EVT_TYPE_COMMON_RECOMMENDUSER = 106;
	public static final int KJC_EVT_TYPE_COMMON_GETRULE = 107;
	public static final int KJC_EVT_TYPE_COMMON_QUERYCOUPON = 108;//投诉查询优惠券
	public static final int KJC_EVT_TYPE_COMMON_CASHCOUPON = 109;//兑换优惠券
	public static final int KJC_EVT_TYPE_COMMON_GEO = 110;//经纬度转位置
	public static final int KJC_EVT_TYPE_COMMON_GET_TEXT = 111;//获取文案


	// user登录,
	public static final int KJC_EVT_TYPE_USER_BASE = 200;
	/**
	 * User block at base 200: 201 and 202 here, then 204 onward, with 203 left unassigned.
	 */
	public static final int KJC_EVT_TYPE_USER_GETCODE = 201;
	public static final int KJC_EVT_TYPE_USER_LOGIN = 202;
	public static final int KJC_EVT_TYPE_USER_NEARBYTAXI = 204;
	// 预定单
	public static final int KJC_EVT_TYPE_USER_ORDERTAXI = 205;
	// 查询订单
	public static final int KJC_EVT_TYPE_USER_QUERYORDER = 206;
	// 更新订单
	public static final int KJC_EVT_TYPE_USER_UPDATEORDER = 207;
	// 评价司机
	public static final int KJC_EVT_TYPE_USER_EVALUATE = 208;
	// 打电话
	public static final int KJC_EVT_TYPE_CALL = 209;
	//抢红包
	public static final int KJC_EVT_TYPE_GRABGIFT = 210;
	//司机取消订单
	public static final int KJC_EVT_TYPE_USER_CANCEL_ORDER = 210;

	// -----------------------------------------------
	public static final int KJC_EVT_TYPE_TIXIAN = 501;
	/**
	 * This 500 to 503 run shares numbers with the pickup block below: 501, 502 and 503 equal the
	 * JS pickup login, status and nearby codes, so comparing mEventType against one of these names
	 * also matches its twin, and a switch can hold only one case label per number.
	 */
	public static final int KJC_EVT_TYPE_SENDCODE = 502;
	/**
	 * Same value, 500, as KJC_EVT_TYPE_JS_BASE below.
	 */
	public static final int KJC_EVT_TYPE_INVITE = 500;
	public static final int KJC_EVT_TYPE_LOGIN = 503;
	// 接机
	public static final int KJC_EVT_TYPE_JS_BASE = 500;
	/**
	 * Pickup codes run 501 to 504 above base 500; 504 is also the value of
	 * KJC_EVT_TYPE_DJ_YLORDERPAY further down.
	 */
	public static final int KJC_EVT_TYPE_JS_PICKUP_LOGIN = 501;
	public static final int KJC_EVT_TYPE_JS_PICKUP_STATUS = 502;
	public static final int KJC_EVT_TYPE_JS_PICKUP_NEARBY = 503;
	public static final int KJC_EVT_TYPE_JS_NEARBY_TAXI_PICKUP = 504;

	// partner
	public static final int KJC_EVT_TYPE_PARTNER_BASE = 300;
	// 登录
	public static final int KJC_EVT_TYPE_PARTNER_LOGIN = 301;
	// 注册
	public static final int KJC_EVT_TYPE_PARTNER_REGISTER = 302;
	// 修改
	public static final int KJC_EVT_TYPE_PARTNER_EDIT = 303;
	// 状态
	public static final int KJC_EVT_TYPE_PARTNER_STATUS = 304;
	// 抢单
	public static final int KJC_EVT_TYPE_PARTNER_GRABORDER = 305;
	// 取消订单
	public static final int KJC_EVT_TYPE_PARTNER_PICKUP = 306;
	// 评价用户
	public static final int KJC_EVT_TYPE_PARTNER_EVALUATE = 307;
	// 更新密码
	public static final int KJC_EVT_TYPE_PARTNER_PASSWORD = 308;
	// 获取密码
	public static final int KJC_EVT_TYPE_PARTNER_GETPASSWORD = 309;


	// 滴聚信息
	public static final int KJC_EVT_TYPE_DJ_BASE = 400;
	/**
	 * Block at base 400; these two sit at offsets 1 and 2, and the numbering below continues past
	 * 499 into the 500s.
	 */
	public static final int KJC_EVT_TYPE_DJPARTNER_LOGIN = 401;
	public static final int KJC_EVT_TYPE_DJPARTNER_STATUS = 402;
	// 滴聚抢单
	public static final int KJC_EVT_TYPE_DJ_GRAB_ORDER = 403;
	// 详情+状态
	public static final int KJC_EVT_TYPE_DJ_UPDATE_ORDER = 404;
	// 详情+状态 司机取消订单
	public static final int KJC_EVT_TYPE_DJ_CANCEL_ORDER = 405;
	// 添加订单
	public static final int KJC_EVT_TYPE_DJ_ADD_ORDER = 406;
	// 乘客上车,费用结算
	public static final int KJC_EVT_TYPE_DJ_CHECK_ORDER = 407;
	// 用户个人信息终点
	public static final int KJC_EVT_TYPE_DJ_PARTNER_VIEW = 408;
	// 用户更新
	public static final int KJC_EVT_TYPE_DJ_PARTNER_PASSWORD = 409;
	// 第一次注册获取密码
	public static final int KJC_EVT_TYPE_DJ_GETCODE = 410;
	//用户找回密码修改
	public static final int KJC_EVT_TYPE_DJ_PARTNER_GETPASSWORD = 411;
	//获取附近的车主
	public static final int KJC_EVT_TYPE_DJ_NEARBY = 412;
	//用户登录,注册,找回密码
	public static final int KJC_EVT_TYPE_DJ_USER_LOGIN = 413;
	//查询订单详情
	public static final int KJC_EVT_TYPE_DJ_ORDER = 414;
	//重新下单
	public static final int KJC_EVT_TYPE_DJ_REORDER = 415;
	//我的订单
	public static final int KJC_EVT_TYPE_DJ_QUERYORDER = 416;
	//司机评价
	public static final int KJC_EVT_TYPE_DJ_COMMENTS = 417;
	//优惠券查询，兑换
	public static final int KJC_EVT_TYPE_DJ_CASHCOUPON = 418;
	//司机登出
	public static final int KJC_EVT_TYPE_DJ_LOGOUT = 420;
	//司机用户
	public static final int KJC_EVT_TYPE_DJ_USER = 419;
	//客户端日志
	public static final int KJC_EVT_TYPE_DJ_CLIENTLOG = 421;
	//配置信息
	public static final int KJC_EVT_TYPE_DJ_CONFIG = 422;
	//司机接入推送接口
	public static final int KJC_EVT_TYPE_DJ_PUSHRECEIVE = 423;
	//司机拉取配置信息
	public static final int KJC_EVT_TYPE_DJ_PARTNERCONFIG = 424;
	//用户获取家人信息
	public static final int KJC_EVT_TYPE_DJ_GET_FAMILY = 425;
	//用户同步家人信息
	public static final int KJC_EVT_TYPE_DJ_SYNC_FAMILY = 426;
	//查询停车场车位信息（剩余多少车位）
	public static final int KJC_EVT_TYPE_DJ_STATION_SPACES = 427;
	//用户个人信息
	public static final int KJC_EVT_TYPE_DJ_USER_VIEW = 428;
	//参考价格，查询车址自动提示
	public static final int KJC_EVT_TYPE_DJ_REFER_PRICE = 429;
	//用户接入推送，发送状态
	public static final int KJC_EVT_TYPE_DJ_USER_STATUS = 430;
	//获取常用语
	public static final int KJC_EVT_TYPE_DJ_USER_FAQ = 431;
	//获取文案
	public static final int KJC_EVT_TYPE_DJ_GET_TEXT = 432;
	//乘客对车主的评价
	public static final int KJC_EVT_TYPE_DJ_USER_EVALUATE = 433;
	//查询司机经纬度位置
	public static final int KJC_EVT_TYPE_DJ_PARTNER_GEO = 434;
	//乘客上车开始计时
	public static final int KJC_EVT_TYPE_DJ_PICKUP = 435;
	//我的优惠券
	public static final int KJC_EVT_TYPE_DJ_GET_COUPONS = 436;
	//查询用户联系方式
	public static final int KJC_EVT_TYPE_DJ_USER_CONTACT = 437;
	//乘客取消订单
	public static final int KJC_EVT_TYPE_DJ_USER_CANCEL_ORDER = 438;
	//乘客修改信息，签名血型隐私等
	public static final int KJC_EVT_TYPE_DJ_USER_EDIT = 439;
	//自动使用最优惠券
	public static final int KJC_EVT_TYPE_GET_COUPONS = 440;
	//优惠券查询,用于下单
	public static final int KJC_EVT_TYPE_ORDER_COUPON = 441;
	//司机确认查询价格
	public static final int KJC_EVT_TYPE_DJ_PRICES = 442;
	//乘客确认方案推送
	public static final int KJC_EVT_TYPE_DJ_PUSH_CANCEL = 443;
	//司机复制订单
	public static final int KJC_EVT_TYPE_DJ_COPY_ORDER  = 444;
	//查询实时轨迹
	public static final int KJC_EVT_TYPE_DJ_REAL_TRACK   = 445;
	//崩溃日志
	public static final int KJC_EVT_TYPE_CRASH_LOG   = 446;
	//查询后台当前时间
	public static final int KJC_EVT_TYPE_TIME   = 447;


	//个人信息
	public static final int KJC_EVT_TYPE_PARTNER_INFO   = 448;
	//司机签到
	public static final int KJC_EVT_TYPE_PARTNER_CHECKIN   = 449;
	//员工群组抢单
	public static final int KJC_EVT_TYPE_PARTNER_THROW_ORDER   = 450;
	//上传停车场实景照片
	public static final int KJC_EVT_TYPE_PARTNER_UPLOADS_IMGS   = 451;
	//司机预定车位信息
	public static final int KJC_EVT_TYPE_PARTNER_PARKING_STATION   = 452;
	//车价模板
	public static final int KJC_EVT_TYPE_PRICE_TEMPLATE   = 453;
	//桥接交互
	public static final int KJC_EVT_TYPE_PARTNER_BRIDGE   = 454;
	//更新乘客信息
	public static final int KJC_EVT_TYPE_USER_EDIT   = 455;
	//经纪人订单
	public static final int KJC_EVT_TYPE_AGENT_ORDER   = 456;
	//获取网站信息
	public static final int KJC_EVT_TYPE_GET_WEB   = 457;

	//查询车主订单评论
	public static final int KJC_EVT_TYPE_DJ_ORDER_COMMENT   = 458;
	//车主更新班次信息
	public static final int KJC_EVT_TYPE_DJ_UPDATECONFIG   = 459;
	//车主微信支付
	public static final int KJC_EVT_TYPE_DJ_WXPAY   = 460;
	//更换手机
	public static final int KJC_EVT_TYPE_DJ_REPLACE_PHONE   = 461;
	//司机接单后，维持发现模板
	public static final int KJC_EVT_TYPE_DJ_KEEP_TEMPLATE   = 462;
	//司机查询是否可以上线
	public static final int KJC_EVT_TYPE_DJ_CHECK_ONLINE   = 462;
	//司机更新版本
	public static final int KJC_EVT_TYPE_DJ_UPDATEVERSION   = 463;
	//司机查询上班类型
	public static final int KJC_EVT_TYPE_SHANGJIA_TYPES   = 464;
	//车主微信预付款
	public static final int KJC_EVT_TYPE_DJ_WXORDERPAY   = 465;
	//车主查询佣金
	public static final int KJC_EVT_TYPE_DJ_CHECK_YONGJIN   = 466;
	//用户注册验证是否可以通过
	public static final int KJC_EVT_TYPE_USER_VERIFY   = 467;
	//车主修改个人信息
	public static final int KJC_EVT_TYPE_DJ_EDIT_CUDTOMER   = 468;
	//车主聊天模板
	public static final int KJC_EVT_TYPE_DJ_TEMPLATE_VIEW   = 469;
	//车主更新聊天模板t，　用司机发现模板接口　　１　２　３
	public static final int KJC_EVT_TYPE_UPDATE_TEMPLATE   = 470;
	//司机绑定推送
	public static final int KJC_EVT_TYPE_PUSH_ORDER = 471;
	//获取默认的模板
	public static final int KJC_EVT_TYPE_DEFAULT_TEMPLATE= 472;
	//校验订单
	public static final int KJC_EVT_TYPE_VERIFY_ORDER= 473;
	//车位管理, 车主添加车位信息，查询车位信息，查询停车场信息增量添加
	public static final int KJC_EVT_TYPE_PARKING_MANAGE= 474;
	//车位取车操作
	public static final int KJC_EVT_TYPE_ORDER_PICIUP = 475;
	//车位信息
	public static final int KJC_EVT_TYPE_PARKING_SPACE = 476;
	//查询停车场列表
	public static final int KJC_EVT_TYPE_YZ_PARTNER_VIEW = 477;
	//停车场评价
	public static final int KJC_EVT_TYPE_DJ_PARKING_EVALUATE = 478;
	//停车场评价回复
	public static final int KJC_EVT_TYPE_DJ_PARKING_EVALUATE_REPLY = 479;
	//停车场类型
	public static final int KJC_EVT_TYPE_DJ_PARKING_TYPES = 480;
	//停车场更新信息
	public static final int KJC_EVT_TYPE_DJ_PARKING_UPDATE = 481;
	//车主保留金开关
	public static final int KJC_EVT_TYPE_OWNER_SERVICE = 482;
	//停车场条形码接入系统
	public static final int KJC_EVT_TYPE_PARKING_LOT = 483;
	//停车场条形码接入系统
	public static final int KJC_EVT_TYPE_PARKING_CHECK  = 484;
	//图片
	public static final int KJC_EVT_TYPE_PARKING_UPLOADS_IMGS   = 485;
	//停车场预约
	public static final int KJC_EVT_TYPE_ADD_PARKING   = 486;
	//哗啦啦桥接
	public static final int KJC_EVT_TYPE_UNION_BRIDGE   = 487;
	//指点熟人加入
	public static final int KJC_EVT_TYPE_ZD_PARTNER   = 488;
	//指点师傅审核
	public static final int KJC_EVT_TYPE_ZD_PARTNER_AUDIT   = 489;
	//指点师傅查询
	public static final int KJC_EVT_TYPE_ZD_PARTNER_SEARCH   = 490;
	//代驾提前预约
	public static final int KJC_EVT_TYPE_DJ_EXPECT   = 491;
	//查询车主保险信息
	public static final int KJC_EVT_TYPE_BAOXIAN   = 492;
	//关闭保险或者新增账号
	public static final int KJC_EVT_TYPE_BAOXIAN_CHOICE   = 493;
	//微信授权登录
	public static final int KJC_EVT_TYPE_WX_AUTHORIZED_LOGIN   = 494;
	//alipay支付
	public static final int KJC_EVT_TYPE_DJ_ALIPAY   = 495;
	//车主收入
	public static final int KJC_EVT_TYPE_PANNERINCOME   = 496;
	//提现记录
	public static final int KJC_EVT_TYPE_TIXIAN_LOG   = 497;
	/**
	 * Offset 98 of the 400 base; the entries that follow fill 499 and then step into the 500s.
	 */
	public static final int KJC_EVT_TYPE_ZDVIP   = 498;
	//添加银行卡
	public static final int KJC_EVT_TYPE_BANKINFO   = 499;
	/**
	 * Values in this stretch are not in declaration order (505, 504, 511, 506, 507, 508, 509,
	 * 510), so find a free number by scanning the literals, not by adding one to the previous
	 * line.
	 */
	public static final int KJC_EVT_TYPE_DJ_XDM   = 505;
	/**
	 * Same value as KJC_EVT_TYPE_JS_NEARBY_TAXI_PICKUP.
	 */
	public static final int KJC_EVT_TYPE_DJ_YLORDERPAY   = 504;
	//哗啦啦支付宝
	public static final int KJC_EVT_TYPE_DJ_ALPAY   = 511;
	//模拟推送，接呆单，接代驾单用到
	public static final int KJC_EVT_TYPE_PUSH_TEST   = 506;
	//检查更新
	public static final int KJC_EVT_TYPE_UPDATE_CHECK   = 507;
	public static final int KJC_EVT_TYPE_WAPP   = 508;
	//预估价格
	public static final int KJC_EVT_TYPE_YUGUJIA   = 509;
	/**
	 * With 511 declared above as KJC_EVT_TYPE_DJ_ALPAY, this fills the run up to 512 below.
	 */
	public static final int KJC_EVT_TYPE_USER   = 510;

	//司机接单价格
	public static final int KJC_EVT_TYPE_ORDER_PRICES   = 512;
	//人脸验证
	public static final int KJC_EVT_TYPE_CHECK_FACE   = 513;

	//订单中心设置
	public static final int KJC_EVT_TYPE_APP_SETUP   = 20;

	//司机认证
	public static final int KJC_EVT_TYPE_DJ_PARTNER   = 514;
	//第三方apk市场
	public static final int KJC_EVT_TYPE_DJ_THRIDAPKS   = 515;

	//公告
	public static final int KJC_EVT_TYPE_DJ_NOTICES   = 516;

	//阅读某一条公告
	public static final int KJC_EVT_TYPE_DJ_NOTICE   = 517;

	//审核合作商
	public static final int KJC_EVT_TYPE_AUDIT_PARTNER   = 518;
	//合作商安全问题，重置密码

	public static final int KJC_EVT_TYPE_SAFE_BACK   = 519;

	//查询车主大冀分佣
	public static final int KJC_EVT_TYPE_PANNER_DJF   = 520;
	//乘客未抢单，
	public static final int KJC_EVT_TYPE_DJ_PUSHGROB   = 521;
	//司机查询订单相关计费
	public static final int KJC_EVT_TYPE_DJ_PARTNERTASK   = 522;
	//司机获取常用地址
	public static final int KJC_EVT_TYPE_DJ_FAV_ADDRESS   = 523;
	//司机获取常用地址列表
	public static final int KJC_EVT_TYPE_DJ_FAV_ADDRESSLIST   = 524;
	//司机开发票
	public static final int KJC_EVT_TYPE_DJ_INVOICE   = 525;
	//司机开发票账单
	public static final int KJC_EVT_TYPE_DJ_INVOICELOG   = 526;
	//地推
	public static final int KJC_EVT_TYPE_DJ_DITUI   = 527;
	//车主推广
	public static final int KJC_EVT_TYPE_DJ_TG   = 528;
	//车主推广收入
	public static final int KJC_EVT_TYPE_DJ_TG_INCOME   = 529;
	//车主热力图
	public static final int KJC_EVT_TYPE_DJ_HOTMAP = 530;
	//乘客取消，车主确认删除订单
	public static final int KJC_EVT_TYPE_DJ_CONFIRMDELETE = 531;
	//乘客取消，已确认直接删除订单，只删除数据库记录，同时更新订单表中当前订单信息到最新状态，标记很重要
	public static final int KJC_EVT_TYPE_DJ_USER_DELETE = 532;

	// TY
	public static final int KJC_EVT_TYPE_TY_BASE = 600;
	/**
	 * TY block at base 600 uses offsets 1 through 6 with no gaps, ending at 606.
	 */
	public static final int KJC_EVT_TYPE_TY_GET_CODE = 601;
	public static final int KJC_EVT_TYPE_TY_USER_REGISTER = 602;
	public static final int KJC_EVT_TYPE_TY_USER_UPDATE = 603;
	public static final int KJC_EVT_TYPE_TY_USER_GLU = 604;
	public static final int KJC_EVT_TYPE_TY_GET_GLU = 605;
	public static final int KJC_EVT_TYPE_TY_USER_DIARY = 606;



	//----------------------新代驾司机相关计价接口-------------------------
	public static final int KJC_EVT_TYPE_COST_PRICES = 100001;
	/**
	 * Six-digit values sit far above every hundred-based block, so this group can grow without
	 * meeting the 20 to 606 numbers; 100001 and 100002 are consecutive.
	 */
	public static final int KJC_EVT_TYPE_ORDER_TRACK = 100002;

	//----------------------订单编辑及聊天相关-------------------------
	public static final int KJC_EVT_TYPE_EDIT_ORDER = 200001;
	/**
	 * Second six-digit block at 200001, running consecutively to 200004.
	 */
	public static final int KJC_EVT_TYPE_CHAT_GROUP = 200002;
	public static final int KJC_EVT_TYPE_IM_USER = 200003;
	public static final int KJC_EVT_TYPE_READY_GO = 200004;

	/**
	 * Assigns nothing, so each field keeps its declared initial value (0, null or the empty
	 * string) until a caller sets it.
	 */
	public CoreMsg() {
	}

}
