/*
 * Declares a callback that moves a view to a given position.
 */
package cn.obvalia.talk.module.selectteacher.interfaces

interface TableJump {

    fun jumpToPosition(position: Int)

}
