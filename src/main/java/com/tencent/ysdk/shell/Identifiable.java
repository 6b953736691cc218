/*
 * Lets callers read these ids without knowing the concrete response type.
 */
package com.tencent.ysdk.shell;

/**
 * 提供网关返回的msgId和smsSeq
 */
public interface Identifiable {

    String getMsgId();

    String getSmsSeq();
}
