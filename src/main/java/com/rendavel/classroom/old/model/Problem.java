package com.rendavel.classroom.old.model;

/**
 * A problem reported from the old classroom (the help dialog's text): its key and its description. Written from
 * its callers (ClassRoom.reportProblem reads getId and getDesc; the help dialog makes it from the text alone); as
 * the older copies' one-argument form does, such a problem is filed under "other".
 */
public class Problem {
    private final String id;
    private final String desc;

    public Problem(String desc) {
        this.id = "other";
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
