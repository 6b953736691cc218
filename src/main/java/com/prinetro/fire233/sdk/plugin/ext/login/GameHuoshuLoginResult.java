/*
 * Builds the result object for a login attempt, carrying one of two JSON payloads: success data or
 * a failure record. Either nested payload is turned into a JSON string at construction and passed
 * as the last base-class argument, with the two middle arguments left null. Changes made to the
 * payload object after the result is built therefore do not reach the result.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

public class GameHuoshuLoginResult extends GamePluginResult {
	
	public GameHuoshuLoginResult(Status status, HGameHuoshuLoginResultData message) {
		super(status, null, null, message.toJsonString());
	}
	
	public GameHuoshuLoginResult(Status status, HGameHuoshuLoginFailData message) {
		super(status, null, null, message.toJsonString());
	}
	
	/**
	 * Returns the base class's encoded data instead of any other packaging of the result.
	 */
	@Override
	public String getPackageResultStr() {
		return getEncodeData();
	}
	
	public static class HGameHuoshuLoginFailData {
		
		@SerializedName("code")
		int code;
		
		@SerializedName("_from")
		String _from;
		
		public HGameHuoshuLoginFailData(String from, int code) {
			this.code = code;
			this._from = from;
		}
		
		public String toJsonString() {
			return new Gson().toJson(this, getClass());
		}
	}
	
	public static class HGameHuoshuLoginResultData {
		
		@SerializedName("openId")
		String openId;
		
		@SerializedName("code")
		int code;
		
		@SerializedName("userType")
		String userType;
		
		@SerializedName("timestamp")
		String timestamp;
		
		@SerializedName("serverSign")
		String serverSign;
		
		@SerializedName("gamechannelid")
		String gamechannelid;
		
		@SerializedName("pfKey")
		String pfKey;
		
		@SerializedName("pf")
		String pf;
		
		@SerializedName("token")
		String token;
		
		public void setToken(String token) {
			this.token = token;
		}
		
		public void setPf(String pf) {
			this.pf = pf;
		}
		
		public void setPfKey(String pfKey) {
			this.pfKey = pfKey;
		}
		
		public void setGamechannelid(String gamechannelid) {
			this.gamechannelid = gamechannelid;
		}
		
		/**
		 * This field has no annotation but is still serialized by Gson because it is not
		 * transient. When it is null, as after the no-argument constructor, Gson leaves it out by
		 * default.
		 */
		String jsonStr;
		
		public void setCode(int code) {
			this.code = code;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public void setServerSign(String serverSign) {
			this.serverSign = serverSign;
		}

		public void setOpenId(String openId) {
			this.openId = openId;
		}
		
		/**
		 * Wraps a ready-made JSON string. toJsonString then returns that string verbatim and
		 * ignores any values set through the setters.
		 */
		public HGameHuoshuLoginResultData(String jsonStr) {
			this.jsonStr = jsonStr;
		}
		
		public HGameHuoshuLoginResultData() {
			
		}
		
		public String toJsonString() {
			// TextUtils.isEmpty treats both null and "" as empty, so only a non-empty preset
			// string skips Gson serialization.
			if (!TextUtils.isEmpty(jsonStr))
				return jsonStr;
			return new Gson().toJson(this, getClass());
		}
	}
}
