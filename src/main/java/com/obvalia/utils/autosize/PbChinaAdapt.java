package com.obvalia.utils.autosize;

//使用国内版自定义适配策略的页面实现此接口
public interface PbChinaAdapt {
}
