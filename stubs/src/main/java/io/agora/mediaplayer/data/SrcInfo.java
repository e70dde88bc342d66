// Stand-in for the Agora RTC SDK 4.x media player (io.agora.rtc:full-sdk, package io.agora.mediaplayer): it
// decodes through native code that does not run on this JVM. Only the members this app calls.
package io.agora.mediaplayer.data;

public class SrcInfo {
}
