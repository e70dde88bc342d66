package com.obvalia.baselogic

/**
 * @className: FontScaleController
 * @description: 由 Activity 或 Fragment 实现，对实现此接口的 Activity 或 Fragment 及其所有子 View
 * 的数字/英文字体大小进行特殊处理。
 * 注意：该接口不影响一般中文字体的大小
 */
interface FontScaleController
