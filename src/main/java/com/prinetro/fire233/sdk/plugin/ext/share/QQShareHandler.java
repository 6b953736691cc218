/*
 * Shares a link card through the Tencent SDK for share data whose type is "qq", posting the
 * outcome under "shareCallback". share bypasses the base class's icon download and calls
 * onSendShareData with a null bundle, so the image is sent as a URL instead. The SDK result
 * reaches the listener only when the host forwards activity results to onActivityResult.
 */
package com.prinetro.fire233.sdk.plugin.ext.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

public class QQShareHandler extends ThirdShareHandler {

	private Tencent mTencent;
	private BaseUiListener mBaseUiListener;
	
	public QQShareHandler(Context ctx,GamePluginCallbackContext callbackContext){
		super(ctx,callbackContext);
	}

	@Override
	public void share(ShareData data) {
		// The SDK instance is recreated on every qualifying share call. Data of any other type is
		// ignored.
		if (data != null && data.type.equals(SHARE_TYPE_QQ)) { //QQ
			mTencent = Tencent.createInstance(GameSDKAndroid.gethGameQQAppId(), mContext);
			onSendShareData(null, data);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mTencent is set only in share, so results that arrive before any share are not
		// forwarded.
		if (mTencent != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, mBaseUiListener);
		}
	}

	@Override
	public void onSendShareData(Bundle bundle,ShareData data) {
		// The bundle argument is ignored. The share keys are built from the share data plus the
		// client name, and the SDK call itself is posted to the context Activity's UI thread.
		Bundle params = new Bundle();  
		params.putString("title", data.title);  
		params.putString("summary", data.message);  
		params.putString("targetUrl", data.url);  
		params.putString("imageUrl", data.img_url);  
		params.putString("appName", GameSDKAndroid.gethGameMicroClientName());  
		
		// The listener is created once and reused, because onActivityResult passes this same
		// instance to the SDK.
		if (mBaseUiListener == null) {
			mBaseUiListener = new BaseUiListener();
		}
		
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mTencent.shareToQQ((Activity) mContext, params, mBaseUiListener);
			}
		});
	}

	@Override
	public void onHandleShareResponse(Object resp) {
		
	}
	
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
        	GameSDKAndroid.onPostResult("shareCallback",
					new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "分享成功",""));
		}

		@Override
		public void onError(UiError e) {
			GameSDKAndroid.onPostResult("shareCallback",
					new GamePluginResult(GamePluginResult.Status.ERROR, "error", "分享失败",""));
		}

		@Override
		public void onCancel() {
			GameSDKAndroid.onPostResult("shareCallback",
					new GamePluginResult(GamePluginResult.Status.CANCEL, "cancel", "分享取消",""));
		}

		@Override
		public void onWarning(int code) {
			
		}
	}

}
