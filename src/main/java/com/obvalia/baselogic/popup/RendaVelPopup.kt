/*
 * Declares an empty class that adds nothing to PopupEntity.
 */
package com.obvalia.baselogic.popup

import com.obvalia.talk.baseui.dialog.base.PopupEntity

class RendaVelPopup : PopupEntity {



}
