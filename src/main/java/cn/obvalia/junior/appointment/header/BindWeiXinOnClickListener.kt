/*
 * Declares no members; IAppointmentHeader accepts it through setBindWeiXinOnClickListener.
 */
package cn.obvalia.junior.appointment.header

interface BindWeiXinOnClickListener
