package com.tencent.ysdk.module.user;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a user info query: the persons found when ret is 0.
 */
public class UserRelationRet {
    public int ret = -1;
    public int flag = -1;
    public String msg = "";
    public int platform;
    public int info_type;
    /**
     * Defaults to an empty list, never null unless it is reassigned.
     */
    public List<PersonInfo> persons = new ArrayList<>();
}
