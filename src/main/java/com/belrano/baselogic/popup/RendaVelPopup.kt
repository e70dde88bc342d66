/*
 * Declares an empty class implementing PopupEntity, with no members of its own.
 */
package com.belrano.baselogic.popup

import com.obvalia.talk.baseui.dialog.base.PopupEntity

class RendaVelPopup : PopupEntity
