/*
 * A page result for an SSO login whose text is only the Gson JSON of a success or failure data
 * object. The status passed in is kept but not sent, because getPackageResultStr returns the data
 * alone. Which constructor runs picks the payload shape by its argument type.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

/**
 * SSO login result whose payload is the JSON form of a success or a failure data object.
 */
public class GameSSOLoginResult extends GamePluginResult {

	public GameSSOLoginResult(Status status, HGameSSOLoginResultData message) {
		// Code and message stay null. Gson leaves out null fields by default, so unset strings in
		// the data object are absent from the JSON.
		super(status, null, null, new Gson().toJson(message));
	}

	public GameSSOLoginResult(Status status, HGameSSOLoginFailData message) {
		super(status, null, null, new Gson().toJson(message));
	}

	@Override
	public String getPackageResultStr() {
		// Example: fail data built from "qq" with code 2 gives {"code":2,"_from":"qq"} instead of
		// the status wrapper.
		return getEncodeData();
	}

	public static class HGameSSOLoginFailData {
		@SerializedName("code")
		int code;

		@SerializedName("_from")
		String _from;

		public HGameSSOLoginFailData(String from, int code) {
			this.code = code;
			this._from = from;
		}
	}

	public static class HGameSSOLoginResultData {
		@SerializedName("code")
		int code;

		@SerializedName("uid")
		String uid;

		@SerializedName("accesstoken")
		String accesstoken;

		@SerializedName("expiretime")
		String expiretime;

		@SerializedName("platform")
		String platform;

		@SerializedName("unionid")
		String unionid;

		public void setCode(int code) {
			this.code = code;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setAccesstoken(String accesstoken) {
			this.accesstoken = accesstoken;
		}

		public void setExpiretime(String expiretime) {
			this.expiretime = expiretime;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public void setUnionid(String unionid) {
			this.unionid = unionid;
		}
	}
}
