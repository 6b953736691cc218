/*
 * Performs a login through the Tencent SDK and turns its callback into a GameSSOLoginResult posted
 * under "ssoLoginCallback". login creates a fresh Tencent instance each time and starts the login
 * with the inner BaseUiListener. That listener routes onComplete, onError and onCancel to
 * onSSOLoginSuccess, onSSOLoginFail and onSSOLoginCancel. The context from the base handler is
 * cast to Activity, so it must be one.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.util.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class QQSSOLoginHandler extends SSOLoginHandler {
	private GamePluginCallbackContext mCallbackContext;

	private Tencent mTencent;

	public QQSSOLoginHandler(Context ctx,GamePluginCallbackContext callbackContext){
		super(ctx);

		this.mCallbackContext = callbackContext;
	}

	@Override
	public void login() {
		// The base-class login runs first, before the SDK instance is created.
		super.login();
		
		mTencent = Tencent.createInstance(GameSDKAndroid.gethGameQQAppId(), mContext);
        mTencent.login((Activity) mContext, GameSDKAndroid.gethGameQQScope(), new BaseUiListener());
	}
	
	/**
	 * Fills the success payload with the platform fixed to "QQ_APP". The value received as
	 * expireTime is the SDK's "expires_in" string and uid is its "openid".
	 */
	@Override
	public void onSSOLoginSuccess(String expireTime,String uid,String accessToken,String unionID){
		GameSSOLoginResult.HGameSSOLoginResultData data = new GameSSOLoginResult.HGameSSOLoginResultData();

		data.setAccesstoken(accessToken);
		data.setExpiretime(expireTime);
		data.setUid(uid);
		data.setPlatform("QQ_APP");
		data.setUnionid(unionID);
		data.setCode(GamePluginResult.RESULT_CODE_SUCCESS);

		GameSSOLoginResult result = new GameSSOLoginResult(GamePluginResult.Status.SUCCESS, data);
		LOG.d("sso","onSSOLoginSuccess");
		GameSDKAndroid.onPostResult("ssoLoginCallback", result);
	}
	
	/**
	 * The error text is dropped; only the "h5app" source and the fail code are sent.
	 */
	@Override
	public void onSSOLoginFail(String error){
		GameSSOLoginResult.HGameSSOLoginFailData data = new GameSSOLoginResult.HGameSSOLoginFailData("h5app", GamePluginResult.RESULT_CODE_FAIL);
		GameSDKAndroid.onPostResult("ssoLoginCallback", new GameSSOLoginResult(GamePluginResult.Status.ERROR, data));
	}
	
	@Override
	public void onSSOLoginCancel(String msg){
		GameSSOLoginResult.HGameSSOLoginFailData data = new GameSSOLoginResult.HGameSSOLoginFailData("h5app", GamePluginResult.RESULT_CODE_CANCEL);
		GameSDKAndroid.onPostResult("ssoLoginCallback", new GameSSOLoginResult(GamePluginResult.Status.CANCEL, data));
	}

	@Override
	public void onHandleAuthResponse(Object resp) {
		
	}
	
	class BaseUiListener implements IUiListener  {

		@Override
		public void onComplete(Object response) {
			// Only a JSONObject response is handled. The three keys are read with getString, which
			// throws JSONException if any of them is missing.
			if (response instanceof JSONObject) {
				JSONObject obj = (JSONObject) response;
				
				try {
					String openID = obj.getString("openid");
					String expires = obj.getString("expires_in");
					String accessToken = obj.getString("access_token");
					
					// This flow has no union id to report, so an empty string is sent in its
					// place.
					String unionID = "";
					onSSOLoginSuccess(expires,openID,accessToken,unionID);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(UiError e) {
			onSSOLoginFail(e.errorMessage);
		}

		@Override
		public void onCancel() {
			onSSOLoginCancel("");
		}

		@Override
		public void onWarning(int code) {
			
		}
	}

}
