/*
 * Callbacks for a socket connect success, with four strings, and a failure, with three.
 */
package com.obvalia.log.net;

public interface SockerConnectListener {

  void onConnected(String service, String sessionId1, String sessionId2, String sessionId3);

  void onConnectFailed(String service, String sessionId1, String sessionId2);

}
