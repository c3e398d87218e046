/*
 * A plain holder of seven public string fields with no parsing; all start null.
 */
package com.gartetia.taxi.core.entity;

public class LMClerkAndYJ {
		//到财务里面去充值
	public String chongzhi;//充值，
	public String more;
	public String clerk;//小弟管理，
	public String money_log;//中介流水，客户流水
	public String customer;
	public String yongjin;//佣金秀，
	public String add_customer;
}
