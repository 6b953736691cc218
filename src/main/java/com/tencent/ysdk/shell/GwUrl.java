/*
 * Holds one gateway address parsed from JSON, with its channel and carrier type, plus a timestamp
 * that stays 0 until updateTimestamp is called. Null JSON or a parse failure yields the shared
 * UNKNOWN instance, and isValid accepts a value only when channel, carrier type and URL were all
 * present.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public class GwUrl {

    /**
     * Shared sentinel with channel and carrier type -1 and url "UNKNOWN", so isValid rejects it.
     */
    private static final GwUrl UNKNOWN = new GwUrl("UNKNOWN");

    private long timestamp;

    private int channel;

    private int channelCarrierType;

    private String url;

    private GwUrl() {
    }

    private GwUrl(String url) {
        this.channel = -1;
        this.channelCarrierType = -1;
        this.url = url;
    }

    public static GwUrl parse(JSONObject json) {
        if (json == null) {
            return UNKNOWN;
        }
        GwUrl gwUrl = new GwUrl();
        try {
            gwUrl.channel = json.optInt("channel", -1);
            gwUrl.channelCarrierType = json.optInt("channelCarrierType", -1);
            // The key is upper-case "URL"; for example {"channel":2,"channelCarrierType":1} keeps
            // url "UNKNOWN" and fails isValid.
            gwUrl.url = json.optString("URL", "UNKNOWN");
        } catch (Exception e) {
            gwUrl = UNKNOWN;
        }
        return gwUrl;
    }

    public static boolean isValid(GwUrl gwUrl) {
        if (gwUrl == null) {
            return false;
        }
        return gwUrl.channel != -1
                && gwUrl.channelCarrierType != -1
                && !"UNKNOWN".equals(gwUrl.url);
    }

    public int getChannel() {
        return channel;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "GwUrl{" +
                "channel=" + channel +
                ", channelCarrierType=" + channelCarrierType +
                ", url='" + url + '\'' +
                '}';
    }
}
