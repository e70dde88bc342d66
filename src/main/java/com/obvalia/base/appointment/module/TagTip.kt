package com.obvalia.base.appointment.module

/**
 *  标签和tips
 */
class TagTip(var title: String, var tip: String)
