package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.PersonInfo;

/**
 * A QQ user's profile as the module reads it from the server or the user table.
 */
public class UserPersonInfo extends PersonInfo {
}
