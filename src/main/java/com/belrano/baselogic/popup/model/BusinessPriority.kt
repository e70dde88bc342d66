/*
 * Declares an empty class whose only member is a bare companion object.
 */
package com.belrano.baselogic.popup.model

/**
 * @description 业务优先级
 */
class BusinessPriority {
    companion object
}
