/*
 * Declares an empty RendaVelDialog subclass with a null activity and layout 0.
 */
package cn.obvalia.common.advertise.dialog

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class CommonAdDialog protected constructor() : RendaVelDialog(null, 0) {}
