/*
 * Declares an abstract class with no fields, methods or constructors.
 */
package com.obvalia.base.appointment.adapter;

public abstract class AppointmentAdapterSibling {
}
