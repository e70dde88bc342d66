/*
 * Builds log lines holding only a direction or operation name, a message type, byte lengths,
 * presence flags and exception class names, never the ids, query text or payload bytes themselves.
 */
package cn.weldalor.push;

import jalsalix.Push;

final class PushLogSanitizer {

    static String talkLog(String direction, Push.Talk talk) {
        return direction + "_talk"
                + ",type=" + talk.getType().name()
                + ",length=" + talk.getSerializedSize();
    }

    static String frameLog(String direction, byte[] frame) {
        // A null frame is logged as length 0.
        int length = frame == null ? 0 : frame.length;
        return direction + "_frame,length=" + length;
    }

    static String installIdLoadedLog(String installId, String source) {
        return "install_id_loaded,source=" + source + ",present=" + isPresent(installId);
    }

    static String clientIdAssignedLog(String clientId) {
        return "client_id_assigned,present=" + isPresent(clientId);
    }

    static String routeRequestLog(String channelUri) {
        return "route_request_prepared,present=" + isPresent(channelUri);
    }

    static String failureLog(String operation, Throwable throwable) {
        // A null throwable is reported with category Unknown.
        return operation + "_failed,category="
                + (throwable == null ? "Unknown" : throwable.getClass().getSimpleName());
    }

    private static boolean isPresent(String value) {
        return value != null && !value.isEmpty();
    }
}
