package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * The server's answer to a token check: what it adds to the login and its anti-addiction part.
 */
public class TokenCheckRet extends BaseResponse {
    public int isFirst;
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";
    public JSONObject antiAddictInfo;
    public String antiAddictExtra = "";

    @Override
    public void parse(ResponseJson result) {
        parseCommon(result);
        // On a failed check the fields keep their defaults: "", 0 and a null antiAddictInfo.
        if (ret != 0) {
            return;
        }
        // The opt reads give 0, "" or null for missing keys instead of throwing.
        isFirst = result.optInt("is_first");
        pf = result.optString("pf");
        pfKey = result.optString("pf_key");
        regChannel = result.optString("reg_channel");
        antiAddictInfo = result.optJSONObject("anti_addict");
        antiAddictExtra = result.optString("anti_addict_extra");
    }
}
