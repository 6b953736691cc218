/*
 * Checks how BaseGwResponse turns a gateway reply into flag, errorCode, msgId and smsSeq. It uses
 * a subclass that keeps whatever object parseData receives, so the test can also see which JSON
 * reached it.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseGwResponseTest {
    /**
     * Keeps the argument of parseData so the assertions can read the inner data object.
     */
    static class Gw extends BaseGwResponse {
        JSONObject data;

        @Override
        protected void parseData(JSONObject data) {
            this.data = data;
        }
    }

    static Gw parse(String body) throws Exception {
        Gw gw = new Gw();
        // A null body passes null instead of a ResponseJson, which exercises the case where no
        // reply arrived at all.
        gw.parse(body == null ? null : new ResponseJson(body));
        return gw;
    }

    @Test
    public void flagsFollowNetworkDataAndGatewayCode() throws Exception {
        // Worked cases: a null reply gives flag -65; ret 0 without data gives flag 104000 and
        // errorCode 104001; data with code 0 gives flag 0 and exposes msgId and smsSeq.
        assertEquals(-65, parse(null).flag);
        Gw noData = parse("{\"ret\":0,\"smsSeq\":\"s1\"}");
        assertEquals(104000, noData.flag);
        assertEquals(104001, noData.errorCode);
        Gw ok = parse("{\"ret\":0,\"smsSeq\":\"s1\",\"data\":{\"code\":0,\"msgId\":\"m1\",\"v\":3}}");
        assertEquals(0, ok.flag);
        assertEquals("m1", ok.getMsgId());
        assertEquals("s1", ok.getSmsSeq());
        assertEquals(3, ok.data.getInt("v"));
        // A non-zero code inside data gives flag 104002 and copies the code, here 7, into
        // errorCode, while parseData still receives the data.
        Gw refused = parse("{\"ret\":0,\"data\":{\"code\":7,\"status\":\"no\"}}");
        assertEquals(104002, refused.flag);
        assertEquals(7, refused.errorCode);
        assertEquals("no", refused.data.getString("status"));
    }
}
