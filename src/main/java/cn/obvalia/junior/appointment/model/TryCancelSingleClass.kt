/*
 * Holds what is shown before cancelling a single trial class: the tip, the cancel reasons and the
 * fill-in reminder, whose timestamp defaults to zero.
 */
package cn.obvalia.junior.appointment.model

data class TryCancelSingleClass(
    //可取消提示
    val tip: String?,
    val autoHoldAlert: String?,
    //试听课程开课时间
    val tryStartTime: Int,
    //可取消原因列表
    val reasons: ArrayList<CancelReason>,
    //课程名称
    val courseName: String?,
    //补位提醒内容提示
    val lessonTip: String?,
    //补位提醒的弹框提示内容
    val lessonAlert: String?,
    //补位提醒的时间戳
    val lessonStamp: Long = 0L,
    //防串课拦截时的提示
    val lessonProtectionTip: String? = null
)
