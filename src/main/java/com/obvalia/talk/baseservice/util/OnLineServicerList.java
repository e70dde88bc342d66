/*
 * Lazily creates one shared MemberInfoList whose query suffix is fixed to the online-service path.
 * Every later getInstance call returns that same object.
 */
package com.obvalia.talk.baseservice.util;

public class OnLineServicerList extends MemberInfoList {

    private static OnLineServicerList instance;
    private OnLineServicerList() {
        super("/ugc/curriculum/onlineservice/get");
    }

    public static OnLineServicerList getInstance() {
        if (null == instance) {
            instance = new OnLineServicerList();
        }

        return instance;
    }
}
