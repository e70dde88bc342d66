/*
 * Declares a source-only annotation that lint uses to limit String values to ten fixed UI name
 * constants, five portrait and five landscape.
 */
package com.rendavel.main.junior.fastapp.model

import androidx.annotation.StringDef

@StringDef(
    FastAppMainUiName.PORTRAIT_XIAO_YU_HAO_KE,
    FastAppMainUiName.PORTRAIT_BAN_YU_YOU_XUE,
    FastAppMainUiName.PORTRAIT_JING_ZHUN_XUE,
    FastAppMainUiName.PORTRAIT_XIAO_YU_XUE_YUAN,
    FastAppMainUiName.PORTRAIT_XIAO_YU_KE_CHENG,
    FastAppMainUiName.LAND_JING_ZHUN_XUE,
    FastAppMainUiName.LAND_XIAO_YU_HAO_KE,
    FastAppMainUiName.LAND_XIAO_YU_XUE_YUAN,
    FastAppMainUiName.LAND_YOU_XUE,
    FastAppMainUiName.LAND_XIAO_YU_KE_CHENG
)
/**
 * With SOURCE retention the annotation is absent from class files, so only static analysis
 * enforces it.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.LOCAL_VARIABLE
)
annotation class FastAppMainUiName {

    companion object {
        /**
         * Portrait values end in -竖屏 and landscape values carry no suffix, so no two of the ten
         * values collide.
         */
        const val PORTRAIT_XIAO_YU_HAO_KE = "小鱼乐学-竖屏"
        const val PORTRAIT_BAN_YU_YOU_XUE = "伴鱼成长慧学-竖屏"
        const val PORTRAIT_JING_ZHUN_XUE = "精准学-竖屏"
        const val PORTRAIT_XIAO_YU_XUE_YUAN = "小鱼学园-竖屏"
        const val PORTRAIT_XIAO_YU_KE_CHENG = "小鱼课程-竖屏"
        const val LAND_JING_ZHUN_XUE = "伴鱼成长学园"
        const val LAND_XIAO_YU_HAO_KE = "小鱼乐学"
        const val LAND_XIAO_YU_XUE_YUAN = "小鱼学园"
        const val LAND_YOU_XUE = "伴鱼成长慧学"
        const val LAND_XIAO_YU_KE_CHENG = "小鱼课程"
    }
}
