package com.obvalia.baselogic.constants

/**
 *  页面浏览SPM
 */
object SPMKeyConstant
