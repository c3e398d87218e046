/*
 * Turns an order-status string into the TXOrderStatus enum through a chain of case-insensitive
 * comparisons in getStatus_obj.
 */
package com.gartetia.taxi.core;

public class CoreMisc {
	public enum TXOrderStatus{
		ORDER_STATUS_SUCCESS,
		ORDER_STATUS_WAITING,
		ORDER_STATUS_TIMEOUT,
		ORDER_STATUS_DEAL,
		ORDER_STATUS_COMING,		// 报单成功，司机在路上
		ORDER_STATUS_BAO,	// 别人已经报单 相当于取消
		ORDER_STATUS_UNKNOWN,
		ORDER_STATUS_CENCAL,	// 已取消
	};
	
	/**
	 * The first matching branch wins. For example, "Coming" gives ORDER_STATUS_COMING, and any
	 * text not listed, such as "CANCEL2", gives ORDER_STATUS_UNKNOWN.
	 */
	public static TXOrderStatus getStatus_obj(String a_status){
		
		if (a_status != null) {
			if (a_status.equalsIgnoreCase("success")) {
				return TXOrderStatus.ORDER_STATUS_SUCCESS;
			}
			else if(a_status.equalsIgnoreCase("coming")){
				return TXOrderStatus.ORDER_STATUS_COMING; 
			}
			else if(a_status.equalsIgnoreCase("waiting")){
				return TXOrderStatus.ORDER_STATUS_WAITING; 
			}
			else if(a_status.equalsIgnoreCase("deal")){
				return TXOrderStatus.ORDER_STATUS_DEAL; 
			}
			else if(a_status.equalsIgnoreCase("timeout")){
				return TXOrderStatus.ORDER_STATUS_TIMEOUT; 
			}
			else if(a_status.equalsIgnoreCase("bao")){
				return TXOrderStatus.ORDER_STATUS_BAO; 
			}
			else if(a_status.equalsIgnoreCase("CANCEL")){
				return TXOrderStatus.ORDER_STATUS_CENCAL;
			}
			else if(a_status.equalsIgnoreCase("")){
				return TXOrderStatus.ORDER_STATUS_WAITING;
			}
			return TXOrderStatus.ORDER_STATUS_UNKNOWN;
		}
		return TXOrderStatus.ORDER_STATUS_WAITING;
	}
}
