/*
 * Supplies the URI string that identifies a clip in action callbacks.
 */
package com.obvalia.talk.baseui.utils.voice;

public interface VoicePlayerTagInterface {
    String getUriTag();
}
