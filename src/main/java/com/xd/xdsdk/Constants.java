/*
 * Declares int codes as public static final fields: results of SDK actions, payment results,
 * protocol agreement and opening events, and a separate set of protocol type values. Nothing here
 * checks or maps them, so code comparing a received int should use these fields rather than raw
 * numbers. Because each is a compile-time constant, callers compiled against an older value keep
 * that value until they are rebuilt.
 */
package com.xd.xdsdk;

public class Constants {
	public static final int XD_ACTION_RET_INIT_SUCCESS = 0; // 初始化成功
	public static final int XD_ACTION_RET_INIT_FAIL = 1; // 初始化失败
	public static final int XD_ACTION_RET_LOGIN_SUCCESS = 2; // 登录成功
	public static final int XD_ACTION_RET_LOGIN_TIMEOUT = 3; // 登录超时
	public static final int XD_ACTION_RET_LOGIN_NO_NEED = 4; // 不需要登录
	public static final int XD_ACTION_RET_LOGIN_CANCEL = 5; // 取消登录
	public static final int XD_ACTION_RET_LOGIN_FAIL = 6; // 登录失败

	public static final int XD_ACTION_RET_LOGOUT_SUCCESS = 7; // 注销成功
	public static final int XD_ACTION_RET_LOGOUT_FAIL = 8; // 注销失败

	public static final int XD_ACTION_RET_PLATFORM_ENTER = 9; // 平台进入
	public static final int XD_ACTION_RET_PLATFORM_BACK = 10; // 平台返回

	public static final int XD_ACTION_RET_PAUSE_PAGE = 11; // 暂停界面

	public static final int XD_ACTION_RET_EXIT_PAGE = 12; // 退出游戏界面
	public static final int XD_ACTION_RET_ANTIADDICTIONQUERY = 13; // 防沉迷查询界面返回
	public static final int XD_ACTION_RET_REALNAMEREGISTER = 14; // 实名认证界面返回

	public static final int XD_ACTION_RET_ACCOUNTSWITCH_SUCCESS = 15; // 切换账号成功
	public static final int XD_ACTION_RET_ACCOUNTSWITCH_FAIL = 16; // 切换账号失败

	/**
	 * Payment results continue the same sequence after the account-switch codes, so the values 0
	 * to 31 stay distinct and one int can name any of them.
	 */
	public static final int XD_PAYRESULT_SUCCESS = 17; // 支付成功
	public static final int XD_PAYRESULT_FAIL = 18; // 支付失败
	public static final int XD_PAYRESULT_CANCEL = 19; // 支付取消
	public static final int XD_PAYRESULT_NETWORK_ERROR = 20; // 网络异常
	public static final int XD_PAYRESULT_PRODUCTIONINFOR_INCOMPLETE = 21; // 商品信息不完整
	public static final int XD_PLATFORM_ERROR_ORDER_SERIAL_SUBMITTED = 22; // 订单流水重复加载错误

	/**
	 * Guest-mode login sits at 23, after the payment codes, so a value's position in the range
	 * does not tell which group it belongs to.
	 */
	public static final int XD_ACTION_RET_LOGIN_GUESTMODE = 23; // 游客模式登录

	public static final int XD_ACTION_GUEST_BIND_SUCCESS = 24; // 游客绑定成功
	public static final int XD_ACTION_RET_REALNAME_SUCCESS = 25; // 实名认证成功
	public static final int XD_ACTION_RET_REALNAME_FAILED = 26; // 实名认证失败
	public static final int XD_ACTION_GUEST_BIND_FAILED = 27; // 游客绑定失败
	public static final int XD_ACTION_RET_BINDMOBILE_SUCCESS = 28; // 实名手机绑定成功
	public static final int XD_ACTION_RET_BINDMOBILE_FAILED = 29;  // 实名手机绑定失败
	public static final int XD_ACTION_BIND_TAP_RESULT = 30; //绑定taptap结果
	public static final int XD_ACTION_GET_TAP_TOKEN_RESULT = 31; //taptapToken查询结果

	/**
	 * Protocol events jump to 100, leaving 32 to 99 unassigned.
	 */
	public static final int XD_ACTION_AGREE_PROTOCOL = 100; // 获得用户协议、隐私协议同意状态
	public static final int XD_ACTION_OPEN_PROTOCOL_SUCCESS = 101;
	public static final int XD_ACTION_OPEN_PROTOCOL_FAIL = 102;

	/**
	 * Protocol types restart at 0 and overlap the init and login results, so a bare int only reads
	 * as a protocol type where one is expected.
	 */
	public static final int XD_PROTOCOL_TYPE_USER = 0; // 用户使用协议
	public static final int XD_PROTOCOL_TYPE_GAME = 1; // 用户游戏协议
	public static final int XD_PROTOCOL_TYPE_PRIVACY = 2; // 隐私协议
}
