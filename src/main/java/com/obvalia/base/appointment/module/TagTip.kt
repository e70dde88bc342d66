package com.obvalia.base.appointment.module

/**
 *  标签和tips
 */
class TagTip(private var title: String, private var tip: String)
