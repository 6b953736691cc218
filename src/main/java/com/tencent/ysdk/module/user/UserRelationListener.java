/*
 * Callback for queryUserInfo; it receives the answer with the persons found.
 */
package com.tencent.ysdk.module.user;

public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}
