/*
 * Defines the server endpoint URLs as string constants, each built by appending a relative path to
 * the shared base ip. Callers add their own query parameters; ZqzrProtocolWebActivity, for
 * example, appends sKey, userID, TndId, trunUserId and type to BONDPROTOCAL. Some names share a
 * path: BINDBANKCARD and SELECTCRD point at the same one, as do LOANAGREEMENT and CHUJIEPROTOCAL,
 * so editing one leaves its twin unchanged. The paths fall under several prefixes (api/, apiBack/,
 * apibanner/, bind/ and fortune/), and all of them resolve against the same base.
 */
package com.prinefen.cfb.com.config;

/**
 * Because this is an interface, every field is implicitly public, static and final, including
 * OWNLIST, which leaves out the final modifier; none of them can be reassigned at runtime. Classes
 * read them as ConstantValue.NAME or by implementing the interface.
 */
public interface ConstantValue {

	/**
	 * Every endpoint is built on this base, which ends in a slash so each relative path is
	 * appended without a separator; changing it moves all endpoints together, e.g. BONDPROTOCAL is
	 * this value followed by "apiBack/Contart/ownDetail.do".
	 */
	public static final String ip = "https://www.p2p-lender.example/Melon/";

	//登录接口
	public static final String LOGIN = ip + "api/checkUserName.do";

	//登录接口(旧）
	public static final String LOGIN_OLD = ip + "api/adminlogin3.do";

	//注册接口
	public static final String REGISTER = ip + "api/registerUser3.do";

	//公告栏
	public static final String NOTICEQUERY = ip + "api/Notice/noticeQuery.do";

	//发送短信接口
	public static final String SENDSMS = ip + "api/sendSMS.do";

	//P2P 实名认证接口
	public static final String REALNAME = ip + "api/registerUserFuyou.do";
	//v2实名认证接口
	public static final String REALNAME2 = ip + "apiBack/registerUserFuyou2.do";

	//获得投资投资人列表
	public static final String INVESTMENT = ip + "apiBack/fortune/getWTenderList.do";

	//下载当前投资人协议
	public static final String INVERSTMENTPROTOCOL = ip + "apiBack/Contart/CFBDetail.do";

	//获取尹贷款协议
	public static final String LOANAGREEMENT = ip + "apiBack/Contart/LendDetail.do";

	//检查版本信息
	public static final String EDITION = ip + "api/versionInfo.do";

	//忘记密码获取验证码接口
	public static final String FORGETPASSCODE = ip + "api/password/phoneVery.do";

	//修改密码接口
	public static final String FORGETPASSCHANGE = ip + "api/password/changePass.do";

	//注册时信息完善绑定银行卡接口
	public static final String BANKBINDING = ip + "bind/tCrd.do";

	//p2p 借款信息接口
	public static final String CHUJIEINFO = ip + "apiBack/Contart/windDetail2.do";

	//注册时信息完善绑定银行卡接口
	public static final String BINDBANKCARD = ip + "apiBack/fortune/selectCrd.do";

	//查询银行卡接口
	public static final String SELECTCRD = ip + "apiBack/fortune/selectCrd.do";

	//借款详情接口
	public static final String CHUJIEDTAILSLIST = ip + "apiBack/Contart/LendList2.do";

	//借款详情列表下载协议接口
	public static final String CHUJIEPROTOCAL = ip + "apiBack/Contart/LendDetail.do";

	//债券转让下载协议接口
	public static final String BONDPROTOCAL = ip + "apiBack/Contart/ownDetail.do";

	//获取自己的 充值码和存管账户接口
	public static final String MYQUWEY = ip + "apiBack/myQuery.do";

	//获取p2p 首页放款信息的接口
	public static final String FKXXCX = ip + "apiBack/Contart/windListJson.do";

	//获取放款列表接口
	public static final String FKDETAILS = ip + "apiBack/Contart/windDetail.do";
	
	//债券转让获取合同接口
	public static String OWNLIST = ip + "apiBack/Contart/ownListJson.do";

	//检测是否存管账户已绑银行卡  和   返回存管账户余额和财富宝金额数
	public static final String NumberOfCfbAndIsBlindingBankCard = ip + "apiBack/myAccNumQuery.do";

	//交易记录（投资记录和赎回记录）
	public static final String GETTENDERLIST = ip + "apiBack/fortune/getTenderList.do";

	//充值
	public static final String GETINCIST = ip + "apiBack/fortune/invist.do";
	
	//V2 订单创建
	public static final String CREATEORDER = ip + "apiBack/invist/createOrder.do";
	
	//V2 订单创建2
	public static final String CREATEORDER_V2 = ip + "apiBack/invist/createOrder2.do";
	
	//V2 检测订单
	public static final String CHECKORDER = ip + "apiBack/fortune/checkOrder.do";
	
	//V2 查询安全中心信息接口
	public static final String QUERYINFO = ip + "apiBack/safeCent/queryInfo.do";
	
	//V2 获得V2修改密码接口
	public static final String CHANGEPASSWORD = ip + "apiBack/updatePaw.do";
	
	//V2 查询邮箱是否绑定接口
	public static final String CHANGEMAIL = ip + "apiBack/safeCent/changeMail.do";
	
	//V2 收益管理 V2 (CFB 或 2年或1年)
	public static final String GETPROFITALL2 = ip + "apiBack/Profit/getProfitAll2.do";
	
	//V2 收益管理 (p2p )
	public static final String GETPROFIALL = ip + "apiBack/Profit/getProfitAll.do";
	//收益管理 V2 查询一级投资人收益
	public static final String GETPROFITLEV1 = ip + "apiBack/Profit/getProfitLev1.do";
	
	//收益管理 V2 查询二级投资人收益
	public static final String GETPROFITSEC = ip + "apiBack/Profit/getProfitSec.do";
	
	//收益管理 V2 查询二级投资人收益
	public static final String GETPROFITLEV2 = ip + "apiBack/Profit/getProfitLev2.do";
	
	//收益管理 V2 查询标的收益列表
	public static final String GETPROFITTENDLIST = ip + "apiBack/Profit/getProfitTendList.do";
	
	//债券转让 获得赎回费率接口
	public static final String REDEEMFACTORAGE = ip + "apiBack/payBack/feeQeury.do";
	
	//债券转让 获得债转信息（债转投之前）
	public static final String GETTEDER = ip + "apiBack/fortune/getTender2.do";
	
	//债权转让 支付订单接口
	public static final String REDEEM = ip + "apiBack/fortune/payBack.do";
	
	//债券转让(赎回)申请接口
	public static final String REDEEMAPPLY = ip + "apiBack/fortune/payBack2.do";
	
	//财富宝 (赎回查询v2接口)
	public static final String GETRATE = ip + "fortune/getRate.do";
	
	//获得产品(v2)金额信息
	public static final String GETMAX = ip + "fortune/getMaxCaifuBao.do";
	
	//赎回v2接口 详情接口
	public static final String GETRANSOM = ip + "apiBack/fortune/getRansom2.do";
	
	//v1,v2 横幅对应地址
	public static final String VIEWPAGERIMAGEURL = ip + "apibanner/scrollpic/selectType.do";

	// V2 推荐管理接口
	public static final String RecommenderManagement = ip + "apiBack/credit/selectInvite.do";
	// V2 添加推荐人接口
	public static final String AddRecommenderManagement = ip + "apiBack/credit/addInvite.do";
}
