/*
 * A fixed set of three call event kinds, with no codes or fields attached.
 */
package com.obvalia.baselogic.constants;

public enum CallEventType {

  kReceivedCall,
  kSessionUpdate,
  kSessionCloseFinish
}
