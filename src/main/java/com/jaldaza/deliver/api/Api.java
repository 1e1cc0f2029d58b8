/*
 * Holds the server endpoint URLs the app calls, as string constants built by appending a service
 * path to one shared host. HOST is read once, when the class is initialized, from the system
 * property daihuo.host, falling back to a built-in address, so setting that property after the
 * class has loaded leaves every URL unchanged. Most paths sit under the idh-service context and a
 * few under idaihuo-service. The lower block builds its paths from SPACE_NAMES with explicit
 * slashes, which gives the same form as the literal paths above it. No methods are declared;
 * callers read the fields directly.
 */
package com.jaldaza.deliver.api;

/**
 * Static fields are initialized in declaration order, and HOST comes from a method call, so it is
 * not a compile-time constant. Every URL field must therefore stay below HOST, because the
 * compiler rejects a forward reference to it by simple name. The upper block's URLs are final and
 * fixed once the class has loaded. The lower block's fields are public static but not final, so
 * any code can reassign them at runtime.
 */
public class Api {


	/**
	 * 服务器IP
	 */
	private static final String    HTTP_SERVER         = "Http://203.0.113.10:8080/idaihuo-service/";
	/**
	 * 服务器IP2
	 */
	private static final String HTTP_SERVERS = "Http://203.0.113.10:8080/idh-service/";
	/**
	 * A compile-time constant that fills the context segment of each URL in the lower block. Some
	 * of those URLs repeat earlier ones. HOST + "/" + SPACE_NAMES + "/loginUser/doLogin" equals
	 * ACTION_DOLOGIN, ACTION_WITHDRAW equals ACTION_MESSAGE_FIND_WITHDRAW, and
	 * ACTION_UPDATE_USE_STATUS equals ACTION_UPDATE_USER_STATUS. Changing the path in one of a
	 * pair leaves the other pointing at the old endpoint.
	 */
	private static final String    SPACE_NAMES         = "idh-service";
	private static final String    SPACE_NAME          = "idaihuo-service";

	//公共部分的域名
	public static final String HOST = System.getProperty("daihuo.host", "Http://203.0.113.10:8080");
	//用户登录
	public static final String ACTION_DOLOGIN = HOST+"/idh-service/loginUser/doLogin";
	//查询订单的详情
	public static final String ACTION_FINT_ORDER = HOST+"/idh-service/distributionOrder/findOrder";
	//添加短信下单的网点
	public static final String ACTION_SELECT_SITE_ADD = HOST+"/idh-service/collectionSite/AddSite";

	//获取车辆类型
	public static final String ACTION_CAR_TYPE = HOST+"/idaihuo-service/loginUser/getAllCarType";
	//注册
	public static final String ACTION_REGISTER = HOST+"/idh-service/loginUser/registeredLoginUser";
	public static final String ACTION_REGISTER1 = HOST+"/idh-service/test1";
	//注册时验证手机号
	public static final String ACTION_REGISTER_PHONE = HOST+"/idh-service/loginUser/validationPhone";
	//注册时验证短信验证码
	public static final String ACTION_REGISTER_SMS = HOST+"/idh-service/loginUser/validationSMSCode";
	//注册发送短信给改手机号
	public static final String ACTION_SEND_SMS = HOST+"/idh-service/loginUser/sendSMSCode";
	//查询短信验证码
	public static final String ACTION_FIND_SMS = HOST+"/idh-service/loginUser/findSMSCode";
	//忘记密码中的判断手机号
	public static final String ACTION_FORGRT_PHONE = HOST+"/idh-service/loginUser/updatepwd";
	//忘记密码中，修改密码
	public static final String ACTION_FORGRT_UPDATA_PASS = HOST+"/idaihuo-service/loginUser/resetpwd";
	//更新用户详细信息
	public static final String ACTION_MANS_DETAILS_UPDATE = HOST+"/idh-service/loginUser/updateUsers";
	//查询历史定单的页面
		public static final String ACTION_FINT_ADMINORDER = HOST+"/idh-service/distributionOrder/findAdminOrder";
	
	//意见反馈
	public static final String ACTION_FINT_FEED_BACK1 = HOST+"/idh-service/feedBack/addFeedBack";
	
	
	
	//意见反馈
	public static final String ACTION_FINT_FEED_BACK = HOST+"/idh-service/feedbook/savefeedb";
		
	//查询储值余额
	public static final String ACTION_FIND_BLANCE= HOST+"/idh-service/account/findbalance";
	
	//处理消息中心的请求的提现
	public static final String ACTION_MESSAGE_FIND_WITHDRAW = HOST+"/idh-service/account/findPay";
	
	//查询所有订单
	public static final String ACTION_FIND_STROKE_LIST = HOST+"/idh-service/distributionOrder/findByPhone";
	
	
	//根据url里面订单跟卖家
	public static final String FIND_BY_ORDER_CODE = HOST+"/idh-service/distributionOrder/findByOrdercode";

	
	// 消息中心
	public static final String ACTION_FIND_MESSAGE_TYPE = HOST+"/idh-service/messageCenter/findMessageType";
	// 消息中心的站内信
	public static final String ACTION_FIND_MESSAGE_LIST = HOST+"/idh-service/messageCenter/findMessage";
	//消息中心查询消息
	public static final String ACTION_FIND_MESSAGE_TYPE_NEW = HOST+"/idh-service/messageCenter/findMessTy";
	//消息中心查询物流
	public static final String ACTION_MESSAGE_FIND_YUNCOST_BACK = HOST+"/idh-service/messageCenter/costMessage";
	//消息中心查询提款
	public static final String ACTION_MESSAGE_FIND_WITHDRAW_BACK = HOST+"/idh-service/messageCenter/findUserPay";
	//提现列表
		public static final String ACTION_ACCOUNT_RECORD_FIND_RECORD= HOST+"/idh-service/accuntrecord/findByphone";
		//充值列表
		public static final String ACTION_ACCOUNTRECORD_FIND_RECORD= HOST+"/idh-service/account/findAccountRecord";
		//查询当前登录的角色和现在账户的状态，用来判断角色处于哪个状态
		public static final String ACTION_FIND_USER_STATUS= HOST+"/idh-service/loginUser/checkUseStatus";
		//进度页面
		public static final String ACTION_FIND_PROGRESS = HOST+"/idh-service/progress/findOrderProgress";
		//充值加载订单
				//储值充值，保存订单
			public static final String ACTION_RECHARGE_SAVE_ORDER= HOST+"/idh-service/partorder/getcode";
				//储值充值，获取订单
				public static final String ACTION_RECHARGE_GET_ORDER= HOST+"/idh-service/account/doCharge";
		//设置支付密码
		public static final String ACTION_SETTING_PAY_PASSWORD= HOST+"/idh-service/account/setPwd";
		//充值完后验证手机号
		public static final String ACTION_PAY_SMS= HOST+"/idh-service/account/confirmPhone";
		
		//找到工作状态
		public static final String ACTION_FIND_USING_CAR= HOST+"/idh-service/userCar/findUsingCar";
		
		//更新工作状态
	public static final String ACTION_UPDATE_USER_STATUS= HOST+"/idh-service/loginUser/updateUseStatus";
	//用户修改支付密码
	public static final String ACTION_UPDATE_PAY_PASSWORD= HOST+"/idh-service/account/restpwd";
	//忘记支付密码，通过手机号重置
	public static final String ACTION_UPDATE_PAY_PASSWORD_FORGET= HOST+"/idh-service/account/resetByphone";
	
	//修改密码
	public static final String ACTION_UPDATE_USER_PASSWORD_REMEMBER= HOST+"/idh-service/loginUser/modifypwd";
	
	//写日志
	public static final String ACTION_WRITELOG= HOST +"/idh-service/logs/writeLog";
	
	//根据信息判断订单列表
	public static final String ACTION_FINT_BY_telephone= HOST +"/idh-service/distributionOrder/findBytelephone";
	
	//根据城市判断订单列表
	public static final String ACTION_FINT_BY_CITY= HOST +"/idh-service/distributionOrder/findByCity";
	//根据订单号判断是否存在
	public static final String ACTION_FINT_BY_Code= HOST +"/idh-service/distributionOrder/findByCode";
	//获取省市区目录
		public static final String ACTION_FIND_CITYADDRESS_BY_CITYCODE = HOST+"/idh-service/city/findByCitycode";
	
	
	//根据订单号，城市名称，用户账号判断用户是否已经取消了订单
			public static final String ACTION_CANCEL_ORDER = HOST+"/idh-service/distributionOrder/cancelorder_1";
	
	
	
	//登录注册公共部分请求Url(start)
	/**
	 * 发送短信验证码
	 */
	public static String ACTION_SEND_SMS_CODE =HOST + "/" + SPACE_NAMES + "/smsCode/sendSmsCode";
	/**
	 * 发送短信验证码 注册的时候判断 手机号是否存在
	 */
	public static String ACTION_SEND_SMS_RESGIST =HOST + "/" + SPACE_NAMES + "/smsCode/registSendSmsCode";
	/**
	 * 验证短信验证码
	 */
	public static String ACTION_VALIDATE_SMS_CODE =HOST + "/" + SPACE_NAMES + "/smsCode/validateSmsCode";
	/**
	 * 注册接口
	 */
	public static String ACTION_LOGIIN_REGIST_USER =HOST + "/" + SPACE_NAMES + "/loginUser/registUser";
	/**
	 * 获取车辆类型
	 */
	public static String ACTION_LIST_CAR_TYPE =HOST + "/" + SPACE_NAMES + "/carType/listCarType";
	
	/**
	 * 用户登录接口
	 */
	public static String ACTION_DO_LOGIN =HOST + "/" + SPACE_NAMES + "/loginUser/doLogin";
	
	/**
	 * 根据用户id获取用户绑定车辆信息
	 */
	public static String ACTION_FIND_USER_CAR =HOST + "/" + SPACE_NAMES + "/userCar/findUserCar";
	
	/**
	 * 新增绑定车辆信息
	 */
	public static String ACTION_ADD_CAR =HOST + "/" + SPACE_NAMES + "/userCar/addCar";
	
	/**
	 * 更新车辆绑定（包含换车）
	 */
	public static String ACTION_UPDATE_CAR =HOST + "/" + SPACE_NAMES + "/userCar/updateCar";
	
	/**
	 * 更新设备信息
	 */
	public static String ACTION_UPDATE =HOST + "/" + SPACE_NAMES + "/idhUpdate/idhUp";

	/**
	 * 更新用户信息
	 */
	public static String ACTION_UPDATE_USER =HOST + "/" + SPACE_NAMES + "/loginUser/updateUser";
	
	/**
	 * 申请提现
	 */
	public static String ACTION_WITHDRAW =HOST + "/" + SPACE_NAMES + "/account/findPay";
	
	/**
	 * 更新当前用户的工作状态
	 */
	public static String ACTION_UPDATE_USE_STATUS =HOST + "/" + SPACE_NAMES + "/loginUser/updateUseStatus";
	
	/**
	 * 根据参数更新用户的头像
	 */
	public static String ACTION_UPDATE_USE_PIC =HOST + "/" + SPACE_NAMES + "/loginUser/updateUserPic";
		
	
	/**
	 * 忘记密码修改密码
	 */
	public static String ACTION_RESETUSERPASS =HOST + "/" + SPACE_NAMES + "/loginUser/resetUserPass";
	//登录注册公共部分请求Url(end)
	
	/**
	 * 更新用户的城市信息
	 */
	public static String ACTION_UPDATE_CITY =HOST + "/" + SPACE_NAMES + "/loginUser/updateUserCity";
	
	
	/**
	 * 保存用户的推送通道ID
	 */
	public static String ACTION_UPDATEUSERCHANNEID=HOST + "/" + SPACE_NAMES + "/loginUser/savechannel";
	
}
