/*
 * One job posting of a store. It has an id and nine text fields, and all of them, salary included,
 * are strings shown as they arrive. There are no setters, so the values come only from parsing.
 * Being Serializable, a posting can travel between screens as an extra.
 */
package com.dradalia.entity;

import java.io.Serializable;

/**
 * 门店发布的一条招聘信息。
 */
public class RecruitmentListInfo implements Serializable {
    /**
     * id is the only number; equals is not overridden, so two postings compare by identity.
     */
    private int id;
    private String jobsName;//职位名称
    private String salary;//薪资
    private String address;//工作地点
    private String workingYear;//工作年限
    private String educationBackground;//学历
    private String jobRequirements;//职位要求
    private String contact;//联系人
    private String phone;//联系电话
    private String email;//邮箱

    public int getId() {
        return id;
    }

    public String getJobsName() {
        return jobsName;
    }

    public String getSalary() {
        return salary;
    }

    public String getAddress() {
        return address;
    }

    public String getWorkingYear() {
        return workingYear;
    }

    public String getEducationBackground() {
        return educationBackground;
    }

    public String getJobRequirements() {
        return jobRequirements;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
