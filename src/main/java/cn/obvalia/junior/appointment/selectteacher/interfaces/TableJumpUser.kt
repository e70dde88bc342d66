package cn.obvalia.junior.appointment.selectteacher.interfaces

/**
 * Implemented by views that are given a TableJump.
 */
interface TableJumpUser {

    /**
     * 设置要使用的[TableJump]对象。
     *
     * @param jump [TableJump]对象。
     */
    fun setTableJump(jump: TableJump)
}
