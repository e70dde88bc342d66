/*
 * Declares an empty class whose only member is an empty companion object.
 */
package cn.obvalia.badge.constans

class UMAnalyticsBadgeHelper {
    companion object
}
