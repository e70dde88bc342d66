/*
 * Event types raised when a picture-book task submits or study info loads.
 */
package com.obvalia.baselogic.constants;

public enum PicBookProductEvent {
    TaskSubmitSuccess,//用户提交任务成功事件
    GetStudyInfoSuccess//获取学情信息成功事件
}
