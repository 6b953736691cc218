/*
 * Fills the common fields, then builds personInfo from the "person" object only when ret is 0.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

/**
 * The server's answer to a person query; personInfo stays null when the answer has none.
 */
public class RelationResult extends BaseResponse {
    public UserPersonInfo personInfo;

    @Override
    public void parse(ResponseJson result) {
        parseCommon(result);
        // When the answer is null, parseCommon sets ret to 1, so this test also keeps result from
        // being dereferenced.
        JSONObject person = ret == 0 ? result.optJSONObject("person") : null;
        if (person == null) {
            return;
        }
        personInfo = new UserPersonInfo();
        personInfo.openId = person.optString("openid");
        personInfo.userId = person.optString("user_id");
        personInfo.nickName = person.optString("nickname");
        personInfo.gender = person.optString("gender");
        // The picture is stored as the QQ platform's picture URL.
        personInfo.setPictureUrl(ePlatform.QQ, person.optString("picture"));
        personInfo.country = person.optString("country");
        personInfo.province = person.optString("province");
        personInfo.city = person.optString("city");
    }
}
