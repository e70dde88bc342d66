/*
 * Subclasses NormToast without adding members, so it keeps NormToast's forwarding behaviour.
 */
package com.obvalia.talk.baseui.toast

class NormSuccessToast : NormToast() {

}
