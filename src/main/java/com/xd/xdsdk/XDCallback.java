/*
 * Defines the listener a game implements to receive SDK outcomes, one method per event. Every
 * failure method takes a reason String, login success takes userInfo as a String, and
 * XDSDK.setCallback passes an implementation straight to XDCore.
 */
package com.xd.xdsdk;

/**
 * SDK回调接口
 */
public interface XDCallback {
	public void onInitSucceed(); // 初始化成功

	public void onInitFailed(String reason); // 初始化失败

	public void onLoginSucceed(String userInfo); // 登录成功

	public void onLoginFailed(String reason); // 登录失败

	public void onLoginCanceled(); // 取消登录

	public void onGuestBindSucceed(String reason); // 游客绑定成功

	public void onGuestBindFailed(String reason); // 游客绑定失败

	public void onRealNameSucceed();		//实名认证成功

	public void onRealNameFailed(String reason);		//实名认证失败

	public void onLogoutSucceed(); // 注销成功

	public void onPayCompleted(); // 支付完成

	public void onPayFailed(String reason); // 支付失败

	public void onPayCanceled(); // 支付取消

	public void onProtocolAgreed(); // 用户协议，隐私保护协议同意

	public void onProtocolOpenFailed(String reason);

	public void onProtocolOpenSucceed();
}
