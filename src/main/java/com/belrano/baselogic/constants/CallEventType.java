package com.belrano.baselogic.constants;

/**
 * Event types for the call and session flow.
 */
public enum CallEventType {
  /**
   * 收到来电
   */
  kReceivedCall,

  /**
   * 已建立会话消息监听
   * 业务:        销毁拨号界面，在拨号界面中写
   */
  kSessionUpdate,

  /**
   * 已结束会话消息监听
   * 业务:        销毁所有界面，包括拨号界面相关、呼叫记录界面相关
   * 注意：       目前只有直播 其他页面用这个会乱
   */
  kSessionCloseFinish

}
