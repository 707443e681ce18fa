/*
 * A member group that holds only the name used when articles are pushed by group.
 */
package com.dradalia.entity;

/**
 * 会员分组，文章按分组推送时用到它的名称。
 */
public class UserGroupInfo {
    private String name;//分组名称

    public String getName() {
        return name;
    }
}
