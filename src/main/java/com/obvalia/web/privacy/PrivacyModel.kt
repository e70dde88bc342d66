package com.obvalia.web.privacy

import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * Adds nothing to RendaVelViewModel. It serves as the activity's model type.
 */
class PrivacyModel : RendaVelViewModel() {
}
