/*
 * Shared constants: integer event codes built from private bases, and string values for user
 * types, order types and states, match options, genders and actions.
 */
package com.gartetia.taxi.core_pc;

public class CoreConsts_PC {

	/**
	 * Each code is a base plus an offset, so CHECKVERSION is 100+1 = 101; the bases themselves are
	 * not exported.
	 */
	private static final int KJC_EVT_TYPE_COMMON_BASE = 100;
	public static final int KJC_EVT_TYPE_PC_COMMON_CHECKVERSION = (KJC_EVT_TYPE_COMMON_BASE+1);

	/**
	 * User-area codes run from 201 to 213, with KJC_EVT_TYPE_PC_RYZ at 200+13 = 213, so a new code
	 * at offset 14 would not collide with the others.
	 */
	private static final int KJC_EVT_TYPE_PC_USER_BASE = 200;
	public static final int KJC_EVT_TYPE_PC_USER_GETCODE = (KJC_EVT_TYPE_PC_USER_BASE+1);
	public static final int KJC_EVT_TYPE_PC_USER_LOGIN = (KJC_EVT_TYPE_PC_USER_BASE+2);
	public static final int KJC_EVT_TYPE_PC_USER_EDIT = (KJC_EVT_TYPE_PC_USER_BASE+3);
	public static final int KJC_EVT_TYPE_PC_ORDER = (KJC_EVT_TYPE_PC_USER_BASE+4);
	public static final int KJC_EVT_TYPE_PC_USER_VIEW = (KJC_EVT_TYPE_PC_USER_BASE+5);
	public static final int KJC_EVT_TYPE_PC_NEARBY = (KJC_EVT_TYPE_PC_USER_BASE+6);
	public static final int KJC_EVT_TYPE_PC_CLIENTLOG = (KJC_EVT_TYPE_PC_USER_BASE+7);
	public static final int KJC_EVT_TYPE_PC_USERSTATUS = (KJC_EVT_TYPE_PC_USER_BASE+8);
	public static final int KJC_EVT_TYPE_PC_MATCH = (KJC_EVT_TYPE_PC_USER_BASE+9);
	public static final int KJC_EVT_TYPE_PC_DEAL_ORDER = (KJC_EVT_TYPE_PC_USER_BASE+10);
	public static final int KJC_EVT_TYPE_PC_GETTEXT = (KJC_EVT_TYPE_PC_USER_BASE+11);
	public static final int KJC_EVT_TYPE_PC_GETCAR = (KJC_EVT_TYPE_PC_USER_BASE+12);
	public static final int KJC_EVT_TYPE_PC_RYZ = (KJC_EVT_TYPE_PC_USER_BASE+13);

	public static final String KJC_WEB_PC_URL = "http://service.example/api/data.php";

	// pc 
	public static final String PC_TYPE_USER = "user";
	public static final String PC_TYPE_PARTNER = "partner";
	
	/**
	 * These two repeat the values of PC_TYPE_USER and PC_TYPE_PARTNER under separate names.
	 */
	public static final String PC_ORDER_TYPE_USER = "user";
	public static final String PC_ORDER_TYPE_PARTNER = "partner";
	
	/**
	 * These are lowercase, while PC_ORDER_STATE_NOW and PC_ORDER_STATE_HISTORY hold the same words
	 * in uppercase, so the pairs differ under a case-sensitive comparison.
	 */
	public static final String PC_STATUS_NOW = "now";
	public static final String PC_STATUS_HISTORY = "history";
	
	/**
	 * The match option and gender constants are numeric strings, not ints, so they are compared as
	 * strings.
	 */
	public static final String MATCH_OPTION_ROUTE = "1";
	public static final String MATCH_OPTION_NEARBY = "2";
	
	
	public static final String PC_GENDER_MAN = "1";
	public static final String PC_GENDER_WOMAN = "2";

	public static final String PC_ORDER_STATE_NOW = "NOW";
	public static final String PC_ORDER_STATE_HISTORY = "HISTORY";

	/**
	 * Action values mix cases: ACCEPT, REFUSE, CANCEL and REFUSE_ALL are uppercase, and the rest
	 * are lowercase.
	 */
	public static final String PC_ACTION_ACCEPT = "ACCEPT";
	public static final String PC_ACTION_REFUSE = "REFUSE";
	public static final String PC_ACTION_CANCEL = "CANCEL";
	public static final String PC_ACTION_MATCH = "match";
	public static final String PC_ACTION_REFUSE_ALL = "REFUSE_ALL";
	public static final String PC_ACTION_ORDER_DETAIL = "order_detail";
	public static final String PC_ACTION_PARTNER_ORDER_DETAIL = "partner_order_detail";
	public static final String PC_ACTION_USER_ORDER_DETAIL = "user_order_detail";
	public static final String PC_ACTION_VIEW_ORDER = "view_order";
	public static final String PC_ACTION_CAR_MODEL = "model";
	public static final String PC_ACTION_CAR_BRAND = "brand";
	public static final String PC_ACTION_USER_MATCH = "user_match";
}
