package com.rendavel.web.javasrcipt

/**
 * Callback 构造工厂接口。
 *
 * 当前实现为空标记接口，仅作为封装语义使用。
 */
interface ICallBackFactory
