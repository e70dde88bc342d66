/*
 * Implemented by activities that may host the feedback icon; returning false keeps it hidden.
 */
package com.obvalia.baselogic.feedback

interface FloatingFeedbackViewSupport {

    fun supportFloatingFeedbackView(): Boolean
}
