/*
 * Sends two account requests about a peer member, a play record and a remark. Each is bound to the
 * context's lifecycle and reports straight to the caller's listener.
 */
package com.rendavel.profile.operation;

import android.content.Context;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

/**
 * 用户信息操作
 */
public class UserOperation {

  /**
   * 上报播放记录
   *
   * @param context 当前Context
   * @param lPeerMemberId 对方成员Id
   */
  public static void fetchPlayRecord(Context context, long lPeerMemberId, HttpTask.Listener listener) {

    // The peer is sent as "owner"; the response goes unparsed to the caller's listener.
    new HttpTaskBuilder("/account/play/record")
        .putParam("owner", lPeerMemberId)
        .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
        .setListener(listener)
        .build();
  }

  public static void setRemark(Context context, long peerId, String webImg, HttpTask.Listener listener) {

    // The remark text travels as "name", taken from the webImg argument.
    new HttpTaskBuilder("/account/set/remark")
        .putParam("peer", peerId)
        .putParam("name", webImg)
        .setListener(listener)
        .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
        .build();

  }


}
