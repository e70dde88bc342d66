package com.rendavel.face.interfaces;

/**
 * 日志回调，返回AR SDK相关log
 * */
public interface IFaceLogListener {

    /**
     * log
     * @param eventType
     * log类型
     * @param logValue
     * log的值
     * */
    void onFaceLog(String eventType, String logValue);

}
