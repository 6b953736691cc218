package com.tencent.ysdk.shell;

/**
 * Receives a task's result on the scheduler's thread.
 */
public interface ResultCallback {
    /**
     * Callers cast result; RelationQueryTask passes a RelationResult.
     */
    void onResult(Object result);
}
