/*
 * A plain holder for one task list item, whose public string fields are set and read directly,
 * with no methods or checks.
 */
package com.pridatra.moa.model;

public class TaskItemInfo {

    public String tid;
    public String suid;
    public String url;
    public String subject;
    public String status;
    public String endtime;
    public String sname;    // 发布者的名字
    public String desc;
    public String sjid;   // 发布者的ID
    public String fname;
    public String is_urgent;    // 是否紧急审核事务 0:不是紧急事务 1：是紧急事务
    public String rate;     // 完成率

}
