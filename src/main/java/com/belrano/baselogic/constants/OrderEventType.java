package com.belrano.baselogic.constants;

/**
 * Event types for order changes.
 */
public enum OrderEventType {
  /**
   * 删除订单
   */
  kDelete,

  /**
   * 提交订单, 提交完后订单状态为待上课
   */
  kCommit,

  /**
   * 晒星返星成功
   */
  kShareStar,
}
