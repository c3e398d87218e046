/*
 * Groups the pieces of one parsed server response: an action status, the raw JSON, a pushed order,
 * a user, order and car lists, tip text, an order id and a match count. Apart from mAction and
 * mUser, fields stay null or zero until assigned elsewhere.
 */
package com.gartetia.taxi.core_pc.entity_pc;

import java.io.Serializable;
import java.util.ArrayList;

public class CEDataBox_PC implements Serializable {
	
	private static final long serialVersionUID = 3L;
	
	//响应状态
	public String mAction = "";
	
	//解出的各种原始数字段
	public String mJson;
	
	//顺风车对象
	public CEOrder_PC mPushOrder;
	
	//用户相关
	public CEUser_PC mUser = null;
	public ArrayList<CEOrder_PC> mArrUserOrders; //我发起过的或抢到的订单
	public ArrayList<CEOrder_PC> mArrNearbyOrders; //附近的顺风车
	public ArrayList<CECar_PC> mArrCars; // 汽车对象
	public CEText_PC mTipText;
	
	public String order_id;
	
	public int match_num;
	
}
