/*
 * Status codes and texts for event results: 200 for success, 300 for a manual offline state, app
 * failures at 7000 plus an offset, and server failures at 8000 plus an offset, so
 * K_CMC_INVALID_TOKEN is 8000 + 10 = 8010. Each app failure code has a paired message string.
 */
package com.gartetia.taxi.core;

/**
 * Core相关消息代码<br>
 */
public class CoreMsgCode {

	// 普通成功消息
	public static final int K_CMC_OK = 200;

	/**
	 * Kept private so only the derived codes, 7001 to 7003, are public.
	 */
	private static final int K_CMC_APP_FAILURE_BASE = 7000;
	// 人工设定断网
	public static final int K_CMC_MANUAL_OFFLINE = 300;

	// IO错误失败, 网络故障
	public static final int K_CMC_APP_FAILURE = K_CMC_APP_FAILURE_BASE + 1;// 返回失败消息.
	/**
	 * The text ends with its code, 7001, matching K_CMC_APP_FAILURE.
	 */
	public static final String APP_MSG_ERR_FAILURE = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
	public static final int K_CMC_ERR_APP_NETWORK = K_CMC_APP_FAILURE_BASE + 2;// 无法连接到服务器，请检查你的网络或稍后重试！
	public static final String APP_MSG_ERR_NETWORK = "无法连接到服务器，请检查你的网络或稍后重试！7002";
	public static final int K_CMC_ERR_APP_DATA = K_CMC_APP_FAILURE_BASE + 3;// 无法连接到服务器，请检查你的网络或稍后重试！
	public static final String APP_MSG_ERR_DATA = "无法连接到服务器，请检查你的网络或稍后重试！7003";

	// 服务器Json处理处理错误
	private static final int K_CMC_FAILURE_BASE = 8000;
	// 放映服务器处理失败信息
	public static final int K_CMC_FAILURE = K_CMC_FAILURE_BASE + 1;

	// 账户余额不足
	public static final int K_CMC_ACCOUNT_MONEY_FROZEN = K_CMC_FAILURE_BASE + 8;
	// 账户被冻结
	public static final int K_CMC_ACCOUNT_FROZEN = K_CMC_FAILURE_BASE + 9;
	// TOKEN长时间不登录过期
	public static final int K_CMC_INVALID_TOKEN = K_CMC_FAILURE_BASE + 10;
	// 订单被抢
	public static final int K_CMC_ORDER_GRABED = K_CMC_FAILURE_BASE + 11;
	// 订单被取消
	public static final int K_CMC_ORDER_CENCAL = K_CMC_FAILURE_BASE + 12;
	// 有新的订单生成
	public static final int K_CMC_NEW_ORDER = K_CMC_FAILURE_BASE + 13;
	// 有告警信息需要显示
	public static final int K_CMC_SETTING = K_CMC_FAILURE_BASE + 14;

	// 没有司机
	public static final int K_CMC_NO_DRIVERS = K_CMC_FAILURE_BASE + 404;
	// 无服务
	public static final int K_CMC_NO_SERVICE = K_CMC_FAILURE_BASE + 405;
	// 协议不一致，需要升级版本
	public static final int K_CMC_INVALID_AGREEMENT = K_CMC_FAILURE_BASE + 100;

}
