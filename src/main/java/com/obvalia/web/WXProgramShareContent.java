/*
 * Builds a WeChat mini-program share object from a Param: the page URL, the mini-program id and
 * the page path, each defaulting to empty. A share ticket is always requested.
 */
package com.obvalia.web;

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.log.Param;

public class WXProgramShareContent {

    public static WXMiniProgramObject fromParam(Param param) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();

        miniProgramObject.webpageUrl = param.getString("url", "");
        miniProgramObject.userName = param.getString("miniprogram_id", "");     // 小程序原始id
        miniProgramObject.path = param.getString("miniprogram_path", "");            //小程序页面路径
        miniProgramObject.withShareTicket = true;   // 是否携带Ticket

        return miniProgramObject;
    }
}
