/*
 * Named holder for an observable list of appointments. Equality and hashing rest on the name
 * alone, so two packs with the same name are equal whatever lists they hold.
 */
package cn.obvalia.talk.module.appointment.model;

import androidx.databinding.ObservableArrayList;

import java.util.Objects;

public class AppointmentPack {
    /**
     * Null until setAppointments is called, which stores the given list reference directly.
     */
    private ObservableArrayList<Appointment> appointments;

    public ObservableArrayList<Appointment> getAppointments() {
        return appointments;
    }

    public AppointmentPack(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String name;

    public void setAppointments(ObservableArrayList<Appointment> appointments) {
        this.appointments = appointments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppointmentPack that = (AppointmentPack) o;
        return Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}
