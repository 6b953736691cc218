/*
 * Parses a gateway reply: parse runs the common checks, reads smsSeq from the top level, then
 * reads code, status, msgId and timeCost from the nested "data" object before handing that same
 * object to the subclass's parseData. A null data object or a nonzero code is turned into flag,
 * errorCode and msg values.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * gw返回结果解析基类
 */
public abstract class BaseGwResponse extends BaseResponse {

    protected int code;

    protected String status;

    protected String errorMsg;

    protected String msgId;

    protected int timeCost;

    protected String smsSeq;

    private void parseResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            flag = 104000;
            errorCode = 104001;
            msg = "gw jsonObject is null";
            return;
        }
        parseBaseFields(jsonObject);
        parseData(jsonObject);
        // errorMsg is not read in this class, so only parseData can fill it before it goes into
        // msg; code 0 leaves flag at 0.
        if (code != 0) {
            flag = 104002;
            errorCode = code;
            msg = errorMsg + " , status= " + status;
        }
    }

    private void parseBaseFields(JSONObject jsonObject) {
        code = jsonObject.optInt("code");
        status = jsonObject.optString("status");
        msgId = jsonObject.optString("msgId");
        timeCost = jsonObject.optInt("timeCost");
        Logger.d("YSDK.Phone", "code= " + code + " , status= " + status + " ,msgID= " + msgId);
    }

    protected abstract void parseData(JSONObject data);

    @Override
    public void parse(ResponseJson result) {
        super.parseCommon(result);

        if (flag != 0) {
            return;
        }
        smsSeq = result.optString("smsSeq");
        parseResponse(result.optJSONObject("data"));
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSmsSeq() {
        return smsSeq;
    }

}
