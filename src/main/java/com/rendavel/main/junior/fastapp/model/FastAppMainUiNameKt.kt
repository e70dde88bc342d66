@file:JvmName("FastAppMainUiNameKt")

package com.rendavel.main.junior.fastapp.model

/**
 * 快应用mainUI名称
 */
const val FAST_APP_MAIN_UI_NAME = "fastMainUiName"
