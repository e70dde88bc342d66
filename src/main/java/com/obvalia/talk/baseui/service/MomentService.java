/*
 * ARouter provider contract for moments: fetching a DataList by id, updating one with an arbitrary
 * object, and building a list view with orientation and a change notifier.
 */
package com.obvalia.talk.baseui.service;

import android.content.Context;

import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.data.list.DataList;
import cn.cydevex.ui.DataListView;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MomentService extends IProvider {

    void updateMoment(DataList moment, Object object);

    DataList getMoment(long id);

    DataListView newMomentView(Context context, boolean bVertical, DataChangeNotifier dataChangeNotifier);
}
