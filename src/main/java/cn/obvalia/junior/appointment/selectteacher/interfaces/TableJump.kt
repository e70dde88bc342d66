/*
 * Contract for moving a table to the position given by an index.
 */
package cn.obvalia.junior.appointment.selectteacher.interfaces

interface TableJump {

    fun jumpTo(index: Int)
}
