/*
 * Lets a component receive a TableJump it can call later.
 */
package cn.obvalia.talk.module.selectteacher.interfaces

interface TableJumpUser {

    fun setTableJump(tableJump: TableJump)

}
