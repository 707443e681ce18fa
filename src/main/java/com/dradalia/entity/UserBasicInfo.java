package com.dradalia.entity;

import java.util.List;

/**
 * The choices offered when editing a member: the merchant's member groups and the lists of
 * industries, occupations and spending levels.
 */
public class UserBasicInfo {
    private List<VipGroupInfo> userGroup;// 客户分组
    private List<String> industry;// 行业
    private List<String> occupation;// 职业
    private List<String> capacity;// 消费能力

    public List<VipGroupInfo> getUserGroup() {
        return userGroup;
    }

    public List<String> getIndustry() {
        return industry;
    }

    public List<String> getOccupation() {
        return occupation;
    }

    public List<String> getCapacity() {
        return capacity;
    }
}
