/*
 * Holds the driver-side settings, balances, feature flags, ad banners and lists that a server
 * response carries, all filled by initWithJson from one JSONObject. Almost every field changes
 * only when its key is present, so field initializers and the constructor supply the defaults, and
 * a later call keeps values for keys that response leaves out. Keys read with opt* methods fall
 * back to 0, false or "" on an unusable value, while keys read with get* methods can throw
 * JSONException. Fields are assigned in sequence, so an exception part way through leaves earlier
 * fields updated and later ones unchanged. PaoTuiCar parses the k/v entries of the paotui_cats
 * list.
 */
package com.gartetia.taxi.core.djentity;

import com.gartetia.taxi.core.entity.ADInfo;
import com.gartetia.taxi.core.entity.CEDJContact;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJPartnerConfig extends CEDJBase
{
	private static final long		serialVersionUID	= 3L;
	public String					mPromotionVersion	= null;
	/**
	 * Filled from the "new_promotions" string in initWithJson; an absent or empty value leaves it
	 * at 0.
	 */
	public long						mNewPromotions		= 0L;
	public String					mTitle				= null;
	public String					mUrl				= null;
	/**
	 * mMoney, mScore, mIncome, mTotalIncome and mLevel arrive as JSON strings under "money",
	 * "score", "income", "total_income" and "level" and are parsed to numbers; an empty string
	 * keeps the current value.
	 */
	public double					mMoney				= 0;
	public double					tixian_money		= 0;
	public long						mScore				= 0;
	public double					mIncome				= 0;
	public double					mTotalIncome		= 0;
	public double					mLevel;
	/**
	 * mImUser and mImPwd are set from the "im_user" and "im_pwd" keys.
	 */
	public String					mImUser;
	public String					mImPwd;
	public int						sub_num;

	public String					notice				= "";//获取当前订单信息，获取通知消息，如果没有为空
	public String					protocol			= "";
	public String					driver_id			= "";
	/**
	 * Parsed from the text value of the short key "ot".
	 */
	public int						mOnlineTime			= 0;
	/**
	 * orders, max_money, min_money and checkin are assigned on every initWithJson call, so they
	 * become 0 or false whenever their key is missing, unlike most other fields.
	 */
	public int						orders				= 0;
	public CEDJContact				contact				= null;

	public CEVersionC				versionC;
	public int						max_money			= 0;
	public int						min_money			= 0;
	public boolean					checkin;
	/**
	 * cancel_reasons and parking_cancel_reasons are replaced by fresh lists on every call, so they
	 * hold only the latest response's reasons.
	 */
	public ArrayList<String>		cancel_reasons		= new ArrayList<String>();
	public ArrayList<String>		parking_cancel_reasons		= new ArrayList<String>();
	/**
	 * parkings, info, begin_bridge and loading_bridge are only appended to and never cleared here,
	 * so repeated initWithJson calls accumulate entries.
	 */
	public ArrayList<CEParking>		parkings			= new ArrayList<CEParking>();
	/**
	 * Filled from the JSON key "bridge", each entry taking its "img" as the URL and its "link" as
	 * the link.
	 */
	public ArrayList<ADInfo>		info 				= new ArrayList<ADInfo>();
	public ArrayList<ADInfo>		begin_bridge		= new ArrayList<ADInfo>();	//登录前的一些banner
	public ArrayList<ADInfo>		loading_bridge		= new ArrayList<ADInfo>();	//启动时的一些广告

	public String					audit_status		= "";
	public String					cancel_order_msg	= "";
	public String					charge_msg;					//银行卡信息
	public String					dj_card_url;				//代驾银行卡信息
	public String					daijiao_url;				//代驾设置地址
	public String					no_show_order;				//提示信息
	public String					bikan;						//必看
	public String					order_task_note;

	//添加早鸟模块
	public String					zd_msg				= "";		//早鸟消息
	public String					zd_card_url;					//早鸟银行卡信息
	public String					pt_msg				= "";		//跑腿消息

	//早鸟合伙人消息
	public String					zd_agent			= "";		//早鸟合伙人
	public String					zd_agent_msg		= "";		//新人合伙人
	public String					zd_income			= "";		//早鸟收入
	public String					zd_income_url		= "";		//早鸟收入明细地址

	public String					alert_msg;					//修改鉴权提示
	public String					end_vip_time;				//vip结束时间
	public boolean					is_zdvip;					//是否是vip
	public boolean					is_baoxian;					//是否是保险司机
	public boolean					is_monthpay;				//是否是包月司机
	public String					money_msg			= "";
	public int						OnlineLocTimeOut	= 180;		//线上司机坐标上报的时间间隔，单位：秒
	public int						OnlineLocMaxRadius	= 100;		//线上司机坐标上报的允许误差范围，单位：米
	public int						MinChargeMoney		= 30;		//30分

	public String					avatar;	
	public boolean					hide_daijiao;
	public boolean					has_duantu;
	public boolean					has_paotui;
	/**
	 * Stays true unless a response carries has_daijia.
	 */
	public boolean					has_daijia			= true;
	
	public boolean					can_igonre_notice;

	public boolean					task_ok;					//奖励标志   如果为true 全天候   按钮是灰色的
	public boolean					ShowUpload;
	public int						RestartMaxTime;				//进程重启间隔  单位小时
	public String					hongbaoTitle;
	public int						EndTrackMins;
	public int						EndRecordMins;
	public String					djf;
	public int						ZiPaiTimeOut;
	public boolean					ShowErrorLog;
	public String					payhd_msg;
	public String					payhd_url;
	public int						TgSmKdScore;
	public int						DenyAssignScore;
	public String					TgSmkdTip;
	public String					HelpOrderNote;
	public String					ZjDdTip; 					//强制派单提示
	public boolean					need_record;
	public boolean					zdy_one_origin;
	public boolean					zdy_fanli;
	public boolean					hide_zjhelp; 				//隐藏志愿者
	public boolean					hide_hongbao;
	/**
	 * Created only when "bmds" is a non-empty array; otherwise it keeps its previous value, which
	 * is null on a fresh object.
	 */
	public List<CEDJBmd>			bmdList;
	public String					BmdUrl;
	public int						db_locscan;
	public String					youtui_desc;
	public int						jiupian_interval;
	public boolean					hide_nearby_list;
	public int						dis_jiupian;
	public String					kefu;
	public String					face_id;
	public boolean					db_accuracy;
	public boolean					db_end;
	public int						ungrab_num;
	public String					honour;
	public boolean					daohang_multi;
	public int						assign_countdown;
	public int 						help_timeout_mins; 
	

	public String					mobile;					 //志愿者电话号码
	/**
	 * Receives the top-level "name" key; the price template's name goes into the lower-case name
	 * field instead.
	 */
	public String					Name;					 //志愿者姓名
	public int						youtui_num;				 //需要多少数量可以兑换
	public int						open_youtui;			 //有没有开启兑换活动
	
	public boolean 					close_chg_youtui;		  //是否关闭“提现”页面的电子券使用
	
	public String					template_id; 			  //价格模板id
	public String					name; 					  //价格模板名称
	
	public int						total_push_score;		  //订单推送总积分
	public int						today_push_score;		  //今日订单推送积分
	public String					sjyq_reward;			  //司机邀请
	public String					push_score_url;			  //订单推送积分页面
	public String					rank_push;				  //订单推送积分竞品页面
	public double					today_income; 			 //今日预计收入
	public ArrayList<PaoTuiCar>		paotui_cats;
	public String 					baidu_ak;

	/**
	 * Replaces the null initializers of the promotion fields with empty strings, so callers see ""
	 * rather than null until a response sets them.
	 */
	public CEDJPartnerConfig()
	{
		mNewPromotions = 0L;
		mPromotionVersion = "";
		mTitle = "";
		mUrl = "";
	}

	/**
	 * Copies each known key from json into its field, in the fixed order below, leaving fields
	 * whose keys are absent mostly as they were. Errors from parsing numeric strings, such as
	 * NumberFormatException, are not caught and reach the caller.
	 */
	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException
	{
		JSONArray sub_array ;
		
		// When present, paotui_cats replaces any earlier list with a new one built entry by entry
		// through PaoTuiCar.
		if (json.has("paotui_cats")) {
			sub_array = json.optJSONArray("paotui_cats");
			paotui_cats = new ArrayList<>();
			for(int i = 0; i < sub_array.length(); i ++){
				PaoTuiCar paotui = new PaoTuiCar();
				JSONObject item = sub_array.optJSONObject(i);
				paotui.initWithJson(item);
				paotui_cats.add(paotui);
			}
		}
		if (json.has("baidu_ak"))
		{
			baidu_ak = json.optString("baidu_ak");
		}
		if (json.has("daohang_multi"))
		{
			daohang_multi = json.optBoolean("daohang_multi");
		}
		
		if (json.has("help_timeout_mins"))
		{
			help_timeout_mins = json.optInt("help_timeout_mins");
		}
		if (json.has("honour"))
		{
			honour = json.optString("honour");
		}
		
		if (json.has("TgSmKdScore"))
		{
			TgSmKdScore = json.optInt("TgSmKdScore");
		}
		if (json.has("sjyq_reward"))
		{
			sjyq_reward = json.optString("sjyq_reward");
		}
		if (json.has("mobile"))
		{
			mobile = json.optString("mobile");
		}
		if (json.has("open_youtui"))
		{
			open_youtui = json.optInt("open_youtui");
		}
		// The top-level "name" lands in Name, not in name, which only the price_template block
		// sets.
		if (json.has("name"))
		{
			Name = json.optString("name");
		}
		if (json.has("close_chg_youtui"))
		{
			close_chg_youtui = json.optBoolean("close_chg_youtui");
		}
		 
		if (json.has("can_igonre_notice"))
		{
			can_igonre_notice = json.optBoolean("can_igonre_notice");
		}
		
		if (json.has("ZjDdTip"))
		{
			ZjDdTip = json.optString("ZjDdTip");
		}

		if (json.has("is_monthpay"))
		{
			is_monthpay = json.optBoolean("is_monthpay");
		}
		if (json.has("avatar"))
		{
			avatar = json.optString("avatar");
		}
		
		if (json.has("hide_daijiao"))
		{
			hide_daijiao = json.optBoolean("hide_daijiao");
		}
		if (json.has("has_duantu"))
		{
			has_duantu = json.optBoolean("has_duantu");
		}
		if (json.has("has_paotui"))
		{
			has_paotui = json.optBoolean("has_paotui");
		}
		if (json.has("has_daijia"))
		{
			has_daijia = json.optBoolean("has_daijia");
		}
		if (json.has("hide_nearby_list"))
		{
			hide_nearby_list = json.optBoolean("hide_nearby_list");
		}
		
		if (json.has("task_ok"))
		{
			task_ok = json.optBoolean("task_ok");
		}

		if (json.has("ShowUpload"))
		{
			ShowUpload = json.optBoolean("ShowUpload");
		}
		
		if (json.has("RestartMaxTime"))
		{
			RestartMaxTime = json.optInt("RestartMaxTime");
		}
		if (json.has("hongbaoTitle"))
		{
			hongbaoTitle = json.optString("hongbaoTitle");
		}
		if (json.has("EndTrackMins"))
		{
			EndTrackMins = json.optInt("EndTrackMins");
		}
		if (json.has("EndRecordMins"))
		{
			EndRecordMins = json.optInt("EndRecordMins");
		}
		if (json.has("djf"))
		{
			djf = json.optString("djf");
		}
		if (json.has("ZiPaiTimeOut"))
		{
			ZiPaiTimeOut = json.optInt("ZiPaiTimeOut");
		}
		if (json.has("ShowErrorLog"))
		{
			ShowErrorLog = json.optBoolean("ShowErrorLog");
		}
		if (json.has("payhd_msg"))
		{
			payhd_msg = json.optString("payhd_msg");
		}
		if (json.has("payhd_url"))
		{
			payhd_url = json.optString("payhd_url");
		}
		
		if (json.has("DenyAssignScore"))
		{
			DenyAssignScore = json.optInt("DenyAssignScore");
		}
		if (json.has("TgSmkdTip"))
		{
			TgSmkdTip = json.optString("TgSmkdTip");
		}
		
		if (json.has("HelpOrderNote"))
		{
			HelpOrderNote = json.optString("HelpOrderNote");
		}
		
		if (json.has("MinChargeMoney"))
		{
			MinChargeMoney = json.optInt("MinChargeMoney");
		}
		if (json.has("tixian_money"))
		{
			tixian_money = json.optDouble("tixian_money");
		}
		if (json.has("today_income"))
		{
			today_income = json.optDouble("today_income");
		}
		
		if (json.has("BmdUrl"))
		{
			BmdUrl = json.optString("BmdUrl");
		}
		if (json.has("ungrab_num"))
		{
			ungrab_num = json.optInt("ungrab_num");
		}
		if (json.has("OnlineLocTimeOut"))
		{
			OnlineLocTimeOut = json.optInt("OnlineLocTimeOut");
		}
		if (json.has("OnlineLocMaxRadius"))
		{
			OnlineLocMaxRadius = json.optInt("OnlineLocMaxRadius");
		}
		if (json.has("db_locscan"))
		{
			db_locscan = json.optInt("db_locscan");
		}
		if (json.has("youtui_desc"))
		{
			youtui_desc = json.optString("youtui_desc");
		}
		if (json.has("dis_jiupian"))
		{
			dis_jiupian = json.optInt("dis_jiupian");
		}
		if (json.has("jiupian_interval"))
		{
			jiupian_interval = json.optInt("jiupian_interval");
		}
		if (json.has("kefu"))
		{
			kefu = json.optString("kefu");
		}
		
		if (json.has("face_id"))
		{
			face_id = json.optString("face_id");
		}
		
		if (json.has("need_record"))
		{
			need_record = json.optBoolean("need_record");
		}
		if (json.has("zdy_one_origin"))
		{
			zdy_one_origin = json.optBoolean("zdy_one_origin");
		} 
		
		if (json.has("zdy_fanli"))
		{
			zdy_fanli = json.optBoolean("zdy_fanli");
		}
		if (json.has("hide_zjhelp"))
		{
			hide_zjhelp = json.optBoolean("hide_zjhelp");
		}
		if (json.has("hide_hongbao"))
		{
			hide_hongbao = json.optBoolean("hide_hongbao");
		}
		if (json.has("total_push_score"))
		{
			total_push_score = json.optInt("total_push_score");
		}
		if (json.has("today_push_score"))
		{
			today_push_score = json.optInt("today_push_score");
		}
		if (json.has("assign_countdown"))
		{
			assign_countdown = json.optInt("assign_countdown");
		}
		if (json.has("youtui_num"))
		{
			youtui_num = json.optInt("youtui_num");
		}
		
		// An empty bmds array leaves bmdList as it was instead of clearing it.
		if(json.has("bmds")) {
			sub_array = json.optJSONArray("bmds");
			if (sub_array.length() > 0) {
				bmdList = new ArrayList<>(); 
				for(int i = 0; i < sub_array.length(); i ++){
					CEDJBmd bmd = new CEDJBmd();
					JSONObject item = sub_array.optJSONObject(i);
					bmd.initWithJson(item);
					bmdList.add(bmd);
				}
			}
		}
		
		if (json.has("db_accuracy"))
		{
			db_accuracy = json.optBoolean("db_accuracy");
		}
		if (json.has("db_end"))
		{
			db_end = json.optBoolean("db_end");
		}
		// From here the reads use getBoolean, getString and getInt, which throw JSONException when
		// a present key holds a value they cannot convert, where the opt* reads above would fall
		// back to a default.
		if (json.has("is_baoxian"))
		{
			is_baoxian = json.getBoolean("is_baoxian");
		}
		if (json.has("charge_msg"))
		{
			charge_msg = json.getString("charge_msg");
		}
		if (json.has("dj_card_url"))
		{
			dj_card_url = json.getString("dj_card_url");
		}
		if (json.has("daijiao_url"))
		{
			daijiao_url = json.getString("daijiao_url");
		}
		if (json.has("no_show_order"))
		{
			no_show_order = json.getString("no_show_order");
		}
		if (json.has("bikan"))
		{
			bikan = json.getString("bikan");
		}
		if (json.has("alert_msg"))
		{
			alert_msg = json.getString("alert_msg");
		}
		if (json.has("end_vip_time"))
		{
			end_vip_time = json.getString("end_vip_time");
		}
		if (json.has("is_zdvip"))
		{
			is_zdvip = json.getBoolean("is_zdvip");
		}
		if (json.has("zd_card_url"))
		{
			zd_card_url = json.getString("zd_card_url");
		}
		if (json.has("sub_num"))
		{
			sub_num = json.getInt("sub_num");
		}
		if (json.has("order_task_note"))
		{
			order_task_note = json.getString("order_task_note");
		}
		if (json.has("money_msg"))
		{
			money_msg = json.getString("money_msg");
		}
		if (json.has("push_score_url"))
		{
			push_score_url = json.getString("push_score_url");
		}
		if (json.has("rank_push"))
		{
			rank_push = json.getString("rank_push");
		}
		
		
		if (json.has("zd_income"))
		{
			zd_income = json.getString("zd_income");
		}
		if (json.has("zd_income_url"))
		{
			zd_income_url = json.getString("zd_income_url");
		}
		if (json.has("zd_agent_msg"))
		{
			zd_agent_msg = json.getString("zd_agent_msg");
		}
		if (json.has("cancel_order_msg"))
		{
			cancel_order_msg = json.getString("cancel_order_msg");
		}
		if (json.has("zd_msg"))
		{
			zd_msg = json.getString("zd_msg");
		}
		if (json.has("zd_agent"))
		{
			zd_agent = json.getString("zd_agent");
		}
		if (json.has("pt_msg"))
		{
			pt_msg = json.getString("pt_msg");
		}
		
		// sPromotions is reused as a scratch string for every numeric value that arrives as text
		// before being parsed.
		String sPromotions = null;
		if (json.has("new_promotions"))
		{
			sPromotions = json.getString("new_promotions");
		}
		if (json.has("audit_status"))
		{
			audit_status = json.getString("audit_status");
		}
		// Integer.valueOf is then widened to long; for example "3" gives 3, an empty string leaves
		// 0, and non-numeric text throws NumberFormatException.
		if ((sPromotions != null) && sPromotions.length() > 0)
		{
			mNewPromotions = Integer.valueOf(sPromotions);
		}
		if (json.has("promotion_version"))
		{
			mPromotionVersion = json.getString("promotion_version");
		}
		if (json.has("promotion"))
		{
			// Only title and url inside promotion are read; a missing sub-key keeps the "" set by
			// the constructor or an earlier call.
			JSONObject jsonItem = (JSONObject) json.getJSONObject("promotion");
			if (jsonItem.has("title"))
			{
				mTitle = jsonItem.getString("title");
			}
			if (jsonItem.has("url"))
			{
				mUrl = jsonItem.getString("url");
			}
		}
		if (json.has("money"))
		{
			sPromotions = json.getString("money");
			if ((sPromotions != null) && sPromotions.length() > 0)
			{
				// For example a money value of "12.50" becomes 12.5.
				mMoney = Double.parseDouble(sPromotions);
			}
		}
		if (json.has("score"))
		{
			sPromotions = json.getString("score");
			if ((sPromotions != null) && sPromotions.length() > 0)
			{
				// Parsed as an int though stored in a long, so a value outside int range throws
				// NumberFormatException.
				mScore = Integer.parseInt(sPromotions);
			}
		}
		if (json.has("income"))
		{
			sPromotions = json.getString("income");
			if ((sPromotions != null) && sPromotions.length() > 0)
			{
				mIncome = Double.parseDouble(sPromotions);
			}
		}
		if (json.has("total_income"))
		{
			sPromotions = json.getString("total_income");
			if ((sPromotions != null) && sPromotions.length() > 0)
			{
				mTotalIncome = Double.parseDouble(sPromotions);
			}
		}
		if (json.has("level"))
		{
			sPromotions = json.getString("level");
			if ((sPromotions != null) && sPromotions.length() > 0)
			{
				mLevel = Double.parseDouble(sPromotions);
			}
		}
		if (json.has("im_user"))
		{
			mImUser = json.getString("im_user");
		}
		if (json.has("im_pwd"))
		{
			mImPwd = json.getString("im_pwd");
		}
		if (json.has("protocol"))
		{
			protocol = json.getString("protocol");
		}
		if (json.has("driver_id"))
		{
			driver_id = json.getString("driver_id");
		}
		if (json.has("ot"))
		{
			sPromotions = json.getString("ot");
			if ((sPromotions != null) && sPromotions.length() > 0)
			{
				mOnlineTime = Integer.valueOf(sPromotions);
			}
		}

		// notice keeps its "" default rather than null when the key is absent.
		if (json.has("notice"))
		{
			notice = json.getString("notice");
		}
		orders = json.optInt("orders");

		if (json.has("contact"))
		{
			contact = new CEDJContact();
			contact.initWithJson(json.getJSONObject("contact"));
		}
		if (json.has("audit_status"))
		{
			audit_status = json.getString("audit_status");
		}

		max_money = json.optInt("max_money");
		min_money = json.optInt("min_money");
		checkin = json.optBoolean("checkin");
		// A fresh list on each call; a missing or non-array key leaves it empty.
		cancel_reasons = new ArrayList<String>();
		JSONArray array = json.optJSONArray("cancel_reasons");
		if (array != null)
		{
			for (int i = 0; i < array.length(); i ++)
			{ 
				cancel_reasons.add(array.optString(i));
			}
		}
		
		parking_cancel_reasons = new ArrayList<String>();
		JSONArray p_array = json.optJSONArray("parking_cancel_reasons");
		if (p_array != null)
		{
			for (int i = 0; i < p_array.length(); i ++)
			{ 
				parking_cancel_reasons.add(p_array.optString(i));
			}
		}
		
		// Each parking is added only if its own parse succeeds; a failing entry is printed and
		// skipped while the rest are still read.
		JSONArray parking_array = json.optJSONArray("parkings");
		if (parking_array != null)
		{
			for (int i = 0; i < parking_array.length(); i ++)
			{ 
				CEParking parking = new CEParking();
				try {
					parking.initWithJson(parking_array.optJSONObject(i));
					parkings.add(parking);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Every bridge entry must be an object with string img and link, else getJSONObject or
		// getString throws and the remaining steps, including version and price_template, are not
		// applied.
		JSONArray bridge = json.optJSONArray("bridge");
		if (bridge != null){
		for (int i=0;i<bridge.length();i++){
			ADInfo info = new ADInfo();
			info.setUrl(bridge.getJSONObject(i).getString("img"));
			info.setLink(bridge.getJSONObject(i).getString("link"));
			this.info.add(info);
		   }  
		}
		
		JSONArray first_bridge = json.optJSONArray("begin_bridge");
		if (first_bridge != null){
		for (int i=0;i<first_bridge.length();i++){
			ADInfo info = new ADInfo();
			info.setUrl(first_bridge.getJSONObject(i).getString("img"));
			info.setLink(first_bridge.getJSONObject(i).getString("link"));
			this.begin_bridge.add(info);
		   }  
		}
		
		JSONArray curr_bridge = json.optJSONArray("loading_bridge");
		if (curr_bridge != null){
		for (int i=0;i<curr_bridge.length();i++){
			ADInfo info = new ADInfo();
			info.setUrl(curr_bridge.getJSONObject(i).getString("img"));
			info.setLink(curr_bridge.getJSONObject(i).getString("link"));
			this.loading_bridge.add(info);
		   }  
		}
		// versionC is replaced only when the response includes version.
		if(json.has("version"))
			versionC = new CEVersionC(json.optJSONObject("version"));
		
		// The template's id and name go into template_id and name.
		if (json.has("price_template")) {
			JSONObject pobj = json.optJSONObject("price_template");
			if (pobj.has("id"))
			{
				template_id = pobj.optString("id");
			}
			if (pobj.has("name"))
			{
				name = pobj.optString("name");
			}
		}
	}


	/**
	 * A non-static inner class, so each instance needs an enclosing CEDJPartnerConfig; k stays 0
	 * and v stays null when an entry lacks them.
	 */
	public class PaoTuiCar{
		public int k;
		public String v;
		public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException{
			if (json.has("k")) {
				k = json.optInt("k");
			}
			if (json.has("v")) {
				v = json.optString("v");
			}
		}
	}
}
