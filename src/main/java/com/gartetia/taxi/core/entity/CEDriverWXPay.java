/*
 * Plain holder for payment prepay parameters; it has no parsing logic, and callers assign each
 * field directly.
 */
package com.gartetia.taxi.core.entity;

public class CEDriverWXPay
{
	/* 可以生成预支付 */
	public String appid;
	public String partnerid;
	public String prepayid;
	public String noncestr;
	public String timestamp; //类型需要转成int类型
	public String pack_age; // 即 package 参数
	public String sign;
}
