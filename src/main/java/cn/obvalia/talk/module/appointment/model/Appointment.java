/*
 * Wraps one dated entry of the appointment list: a kind tag, a stamp and a payload object whose
 * class depends on the kind. Appointments order by stamp, so a list of them sorts by time.
 */
package cn.obvalia.talk.module.appointment.model;

import java.io.Serializable;

public class Appointment implements Serializable, Comparable<Appointment> {

    public enum AppointType {
        kSchedule,
        kCourseClass,
        kLiveCast,
        kOfficialClass,
        kSingleClass,
        kRecordLesson
    }

    private AppointType type;
    private Object target;
    private long stamp;


    public Appointment(AppointType type, long timestamp, Object target) {
        this.type = type;
        this.target = target;
        this.stamp = timestamp;
    }

    @Override
    public int compareTo(Appointment o) {
        // The sign of the long difference gives -1, 0 or 1. For example, stamps 100 and 250 give
        // -1. Casting the difference straight to int could flip the sign for gaps beyond the int
        // range.
        return (int) Math.signum(getStamp() - o.getStamp());
    }

    public Object getTarget() {
        return target;
    }

    public long getStamp() {
        return stamp;
    }

    public AppointType getType() {
        return type;
    }

    public void setTip(String tip) {

    }
}
