package com.prinetro.fire233.sdk.plugin.ext.login;

import android.content.Context;

import com.prinetro.fire233.sdk.util.LOG;

/**
 * Base of a platform's single sign-on: login starts it, the callbacks post its outcome.
 */
public abstract class SSOLoginHandler {
	protected Context mContext;

	public SSOLoginHandler(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * The base only logs the handler's class name under tag "sso"; subclasses add the platform's
	 * steps.
	 */
	public void login() {
		LOG.d("sso", getClass().getSimpleName() + " login");
	}

	/**
	 * Subclasses report each login outcome through exactly one of these callbacks.
	 */
	public abstract void onSSOLoginSuccess(String expireTime, String uid, String accessToken, String unionID);

	public abstract void onSSOLoginFail(String error);

	public abstract void onSSOLoginCancel(String msg);

	public abstract void onHandleAuthResponse(Object resp);
}
