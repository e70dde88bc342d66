/*
 * Carries one group-buy offer parsed from a server JSON object. It also carries a Course, which is
 * attached afterwards through setCourse because parseJson never sets it. Every other field is read
 * through getters only.
 */
package com.obvalia.course.base;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupBuyInfo implements Serializable {

    private long groupId;
    private long teacherId;
    private long userId;
    private int groupLeftCount;
    private int directPrice;
    private int price;
    private long deadline;
    private int sectionCount;
    private long classId;
    private Course course;

    public long getClassId() {
        return classId;
    }

    public Course getCourse() {
        return course;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getDirectPrice() {
        return directPrice;
    }


    public long getGroupId() {
        return groupId;
    }

    public int getGroupLeftCount() {
        return groupLeftCount;
    }

    public int getPrice() {
        return price;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    /**
     * Maps server keys onto fields: the teacher id comes from "kid", the user id from "uid", and
     * the counts from "groupleftcn" and "sectioncn". Missing keys yield 0, and a null object
     * leaves every field as it was. Returns this for chaining.
     */
    public GroupBuyInfo parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            groupId = jsonObject.optLong("groupid");
            teacherId = jsonObject.optLong("kid");
            userId = jsonObject.optLong("uid");
            groupLeftCount = jsonObject.optInt("groupleftcn");
            directPrice = jsonObject.optInt("directprice");
            price = jsonObject.optInt("price");
            deadline = jsonObject.optLong("deadline");
            sectionCount = jsonObject.optInt("sectioncn");
            classId = jsonObject.optLong("classid");
        }
        return this;
    }

    public void setCourse(Course course) {
        this.course = course;
    }
}
