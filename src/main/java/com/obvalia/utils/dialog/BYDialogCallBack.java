package com.obvalia.utils.dialog;

/**
 * 对话框回调接口
 */
public interface BYDialogCallBack {
    
}
