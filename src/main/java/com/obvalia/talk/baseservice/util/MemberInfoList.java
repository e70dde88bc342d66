/*
 * Adapts QueryList to MemberInfo items. Each JSON object becomes a MemberInfo through fromJson,
 * and the URL suffix given at construction is handed back to the base class on request.
 */
package com.obvalia.talk.baseservice.util;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONObject;

public class MemberInfoList extends QueryList<MemberInfo> {

    private final String mQueryUrlSuffix;

    @Override
    protected MemberInfo parseItem(JSONObject item) {
        return new MemberInfo().fromJson(item);
    }

    public MemberInfoList(String queryUrlSuffix) {
        mQueryUrlSuffix = queryUrlSuffix;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return mQueryUrlSuffix;
    }
}
