/*
 * Holds a generic callback that hands back either a parsed result or an error message.
 */
package cn.obvalia.junior.afterclass.operation

object ConsumptionLevelOperation {
    interface OnGetApplyAuditionStatus<T> {

        fun onSuccess(data: T)

        fun onFailure(message: String)
    }
}
