package com.rendavel.face.interfaces;

/**
 * SystemError回调
 * */
public interface ISystemErrorListener {

    /**
     * @param errorType
     * sdk定义的error的类型
     * @param errorMessage
     * error消息
     * */
    void onSystemError(int errorType, String errorMessage);

}
