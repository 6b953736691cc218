/*
 * Shares through PoolSdkHelper.openShareSDK for share data whose type is "yyb" and posts the
 * outcome under "shareCallback". It skips the base class's icon download and passes the image URL
 * straight to the share call. The inner listener maps complete, error and cancel to SUCCESS, ERROR
 * and CANCEL results and logs each one.
 */
package com.prinetro.fire233.sdk.plugin.ext.share;

import android.content.Context;
import android.os.Bundle;

import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.alvador.fengniao.sdk.framework.PoolSdkLog;
import com.alvador.fengniao.sdk.framework.PoolShareListener;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

public class YYBShareHandler extends ThirdShareHandler {

	public YYBShareHandler(Context ctx,GamePluginCallbackContext callbackContext){
		super(ctx,callbackContext);
	}

	@Override
	public void share(ShareData data) {
		// Null data and data of any other type are ignored.
		if (data != null && data.type.equals(SHARE_TYPE_YYB)) {
			onSendShareData(null, data);
		}
	}

	/**
	 * The bundle is unused; only the title, message and image URL are passed to the share call.
	 */
	@Override
	public void onSendShareData(Bundle bundle,ShareData data) {
		PoolSdkHelper.openShareSDK(data.title, data.message, data.img_url, new ShareResultListener());

	}

	@Override
	public void onHandleShareResponse(Object resp) {
		
	}
	
	class ShareResultListener implements PoolShareListener  {

		@Override
		public void onComplete() {
			PoolSdkLog.i("share onComplete: ");
        	GameSDKAndroid.onPostResult("shareCallback",
					new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "分享成功",""));
		}

		@Override
		public void onError() {
			PoolSdkLog.i("share onError: ");
			GameSDKAndroid.onPostResult("shareCallback",
					new GamePluginResult(GamePluginResult.Status.ERROR, "error", "分享失败",""));
		}

		@Override
		public void onCancel() {
			PoolSdkLog.i("share onCancel: ");
			GameSDKAndroid.onPostResult("shareCallback",
					new GamePluginResult(GamePluginResult.Status.CANCEL, "cancel", "分享取消",""));
		}
	}

}
