/*
 * Runs a login through PoolSdkHelper and reports the outcome as a GameHuoshuLoginResult posted
 * under the "loginCallback" name. login registers a listener whose success and failure branches
 * feed onHuoshuLoginSuccess and onHuoshuLoginFail. Those methods build the payload and hand it to
 * GameSDKAndroid.onPostResult. onHuoshuLoginCancel posts in the same way with a cancel status.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.content.Context;
import android.util.Log;

import com.alvador.fengniao.sdk.framework.PoolLoginInfo;
import com.alvador.fengniao.sdk.framework.PoolLoginListener;
import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.alvador.fengniao.sdk.framework.PoolSdkLog;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

public class HuoshuLoginHandler {

	private static final String TAG = "HuoshuLoginHandler";

	private GamePluginCallbackContext mCallbackContext;
	public Context mContext;
	
	public HuoshuLoginHandler(Context ctx,GamePluginCallbackContext callbackContext){
		this.mContext=ctx;
		this.mCallbackContext = callbackContext;
	}

	public void login() {
		Log.i(TAG,"HuoshuLoginHandler:login");
		// The first argument is a fixed custom field string sent with every login request.
		PoolSdkHelper.login("登录自定义字段", new PoolLoginListener() {
			@Override
			public void onLoginSuccess(PoolLoginInfo info) {
				final String userType=info.getUserType();
				final String timestamp = info.getTimestamp();
				final String serverSign=info.getServerSign();
				//用户id
				final String openId = info.getOpenID();
				// These two values are passed on unchanged: custom ends up in the pf field and
				// other in the pfKey field.
				String custom = info.getCustom();
				String other = info.getOther();
                final String token = info.getToken();
				PoolSdkLog.i("HuoshuLoginHandler:openId" + info.toString());
				onHuoshuLoginSuccess(userType,timestamp,serverSign,openId,custom,other,token);
			}

			@Override
			public void onLoginFailed(String msg) {
				Log.i(TAG,"HuoshuLoginHandler:登录失败 errorMsg:" + msg);
				System.out.println("登录失败  = " + msg);
				onHuoshuLoginFail(msg);
			}
		});
	}


	public void onHuoshuLoginSuccess(String userType,String timestamp,String serverSign,String openID, String custom,String other,String token){
	
		GameHuoshuLoginResult.HGameHuoshuLoginResultData data = new GameHuoshuLoginResult.HGameHuoshuLoginResultData();

		data.setOpenId(openID);
		data.setServerSign(serverSign);
		data.setTimestamp(timestamp);
		data.setUserType(userType);
		data.setCode(GamePluginResult.RESULT_CODE_SUCCESS);
		// The channel id is read from PoolSdkHelper at the moment of success rather than taken
		// from the login info.
		data.setGamechannelid(PoolSdkHelper.getGameChannelId());
		data.setPfKey(other);
		data.setPf(custom);
		data.setToken(token);

		GameSDKAndroid.onPostResult("loginCallback", new GameHuoshuLoginResult(GamePluginResult.Status.SUCCESS, data));
	}
	
	/**
	 * The error text is only logged and is not part of the payload. The result carries just the
	 * source "h5app", RESULT_CODE_FAIL and ERROR status.
	 */
	public void onHuoshuLoginFail(String error){
		GameHuoshuLoginResult.HGameHuoshuLoginFailData data = new GameHuoshuLoginResult.HGameHuoshuLoginFailData("h5app", GamePluginResult.RESULT_CODE_FAIL);
		GameHuoshuLoginResult result  = new GameHuoshuLoginResult(GamePluginResult.Status.ERROR, data);

		GameSDKAndroid.onPostResult("loginCallback", result);
		Log.i(TAG,"HuoshuLoginHandler:onHuoshuLoginFail"+result);
	}
	
	/**
	 * Builds the same payload shape as a failure but with the cancel code and CANCEL status. The
	 * msg argument is not used.
	 */
	public void onHuoshuLoginCancel(String msg){
		GameHuoshuLoginResult.HGameHuoshuLoginFailData data = new GameHuoshuLoginResult.HGameHuoshuLoginFailData("h5app", GamePluginResult.RESULT_CODE_CANCEL);
		GameSDKAndroid.onPostResult("loginCallback", new GameHuoshuLoginResult(GamePluginResult.Status.CANCEL, data));
	}
}
