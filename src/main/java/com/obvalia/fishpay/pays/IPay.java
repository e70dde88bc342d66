package com.obvalia.fishpay.pays;

/**
 * 支付接口，支付完成后可以执行一个信息查询，再返回给界面层
 */
public interface IPay {

    /**
     * 查询当前的状态信息
     *
     * @return 当前的状态信息
     */
    String getMessage();

    /**
     * 支付是否成功
     *
     * @return 支付是否成功
     */
    boolean isSuccess();

    /**
     * 查询支付过程遇到的错误
     *
     * @return 支付过程遇到的错误
     */
    int getErrorCode();
}
