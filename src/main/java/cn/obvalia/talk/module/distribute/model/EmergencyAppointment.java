/*
 * Turns a nested JSON payload into an appointment record. It reads id, stamp, title, dtype and
 * ctype from ent.info, the first user's name from ext.users, and tip and tipopen from ext.
 * Equality and hashing use only the appointment id, and the time text is built on demand from the
 * stored seconds.
 */
package cn.obvalia.talk.module.distribute.model;

import cn.cydevex.utils.DateFormatter;
import cn.obvalia.talk.module.course.model.CourseClassType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyAppointment {

    /**
     * Marker annotation with no members, kept only at source level and allowed on type parameters,
     * fields and methods.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.TYPE_PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface EmergencyAppointmentType {

    }

    private long appointmentId;
    private String title;
    private long timestamp;
    private String userName;
    private String tip;
    private String tipOpen;
    private CourseClassType category;
    private int displayType;

    /**
     * Returns null rather than a half-filled object when ent, ext, ent.info, ext.users or the
     * first element of users is absent. In each of those cases the org.json opt lookup gives null
     * and the next dereference throws the NullPointerException caught below. Absent leaf values
     * fall back to the opt defaults: 0 for numbers and an empty string for text.
     */
    public static EmergencyAppointment fromJson(JSONObject jsonObject) {
        EmergencyAppointment appointment = new EmergencyAppointment();
        try {
            JSONObject ent = jsonObject.optJSONObject("ent");
            JSONObject ext = jsonObject.optJSONObject("ext");
            JSONObject info = ent.optJSONObject("info");
            JSONArray users = ext.optJSONArray("users");
            JSONObject user = users.optJSONObject(0);

            appointment.appointmentId = info.optLong("id");
            appointment.timestamp = info.optLong("stamp");
            appointment.title = info.optString("title");
            appointment.displayType = info.optInt("dtype");
            appointment.category = CourseClassType.fromValue(info.optInt("ctype"));
            appointment.userName = user.optString("name");
            appointment.tip = ext.optString("tip");
            appointment.tipOpen = ext.optString("tipopen");
        } catch (NullPointerException e) {
            appointment = null;
        }
        return appointment;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The stamp is held in seconds, and multiplying by 1000 gives the milliseconds passed to
     * DateFormatter; for example 1500000000 becomes 1500000000000.
     */
    public String getTimeText() {
        return DateFormatter.format(timestamp *1000);
    }

    public String getUserName() {
        return userName;
    }

    public String getTip() {
        return tip;
    }

    public String getTipOpen() {
        return tipOpen;
    }

    public int getDisplayType() {
        return displayType;
    }

    @Override
    public boolean equals(Object o) {
        boolean b = false;
        if (o instanceof EmergencyAppointment) {
            EmergencyAppointment foundAppointment = (EmergencyAppointment) o;
            b = this.appointmentId == foundAppointment.getAppointmentId();
        }
        return b;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, which stays consistent with equals because both
        // use only appointmentId; for example id 0x100000002 hashes to 1 ^ 2 = 3.
        return (int) (appointmentId ^ (appointmentId >>> 32));
    }
}
