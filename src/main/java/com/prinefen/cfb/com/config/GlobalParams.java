/*
 * Holds process-wide mutable state in public static fields that any class reads or writes
 * directly: session values, flags and a registry of live activities.
 */
package com.prinefen.cfb.com.config;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class GlobalParams {

	//V2版身份识别码和新用户名
	public static String id,name,V2_sKey,V2_userID,V2_userName,v2_secUID;	
	/**
	 * Starts false and stays so until some caller sets it.
	 */
	public static boolean V2_isLogin = false;
	public static boolean V2_bankIsBlinding = false;//V2 存管账户是否绑定了银行卡 ,true 绑定了
	public static int trunUserId;//债券认证使用
	
	//债券转让
	public static String 	touzi_id,
	borrowNid,
	apr,
	term,
	surplusAccount,
	redeemId,
	canPayBack,
	invCode,
	ordid,
	addTime,
	ivtFlag,
	time;	
	
	public static String 	up_address,
	user_name,
	some_body_name,
	realname,
	accountNo;	
	
	public static String province_id;
	public static int number = 5;
	public static String version,version_now;
	public static boolean loginOverTime;
	public static ProgressDialog processDia;
	public static String v2_go_back = "0";//是否点击了我的愿望；“1”为是，"0"为否（决定我的愿望界面返回跳转的界面，跳到充值/提现/投资记录界面）
	public static String v2_tiaozhuan = "0";//是否点击了用户没有绑定银行卡（”1“为是，”0“为否，来决定到了投资界面该什么时候给Dialog）
	public static String rateId;//赎回v2接口获取的rate的ID；
	public static int what = 0;//赎回v2接口获取的what；
	
	public static String OrderId;//满额支付后 条约跳转成功支付界面所需的opdId
	/**
	 * The rates are stored as strings, so callers must parse them before doing arithmetic.
	 */
	public static String apr0 = "8.0",
			apr1 = "8.3",
	apr2 ="8.6",
	apr3 = "9.0",
	apr4 = "9.4",
	apr5 ="9.8",
	apr6 ="10.2",
	apr7 = "11.0",
	apr8 = "12.0";
	
 /**
  * BaseActivity adds each instance in onCreate and removes it in onDestroy, so this list holds the
  * activities currently created.
  */
 public static List<Activity> activityList = new ArrayList<Activity>();
	
}
