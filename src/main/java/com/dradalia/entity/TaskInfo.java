package com.dradalia.entity;

/**
 * One of today's tasks (e.g. "每日签到", "分享好文", "分享好图"), from the today-task list.
 */
public class TaskInfo {
    private int id;
    private String name;
    /** Tea beans earned by completing the task. */
    private int teaBeansCount;
    /** 1 when done today, 0 when not. */
    private int isOpera;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTeaBeansCount() {
        return teaBeansCount;
    }

    public int getIsOpera() {
        return isOpera;
    }

    public void setIsOpera(int isOpera) {
        this.isOpera = isOpera;
    }
}
