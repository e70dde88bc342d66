/*
 * Moment-list contract resolved as an ARouter IProvider: getMomentList gives a user's XCQueryList,
 * and createMomentAdapter wraps a BaseList using several display flags.
 */
package com.obvalia.talk.baseservice.service;

import android.content.Context;

import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.XCQueryList;

public interface MomentService extends IProvider {

    XCQueryList getMomentList(long userId);

    BaseListAdapter createMomentAdapter(Context context, boolean needShowHead, BaseList baseList
    , boolean selectTopic, boolean needShowAllSupports, boolean autoClick);
}
