/*
 * Folds network events into one shared UserNetworkBean, turning the numeric quality levels in each
 * report into good, bad, lost or unknow. A report is about the local user (tx side) when its uid
 * is 0 or equals the caller's uid, and otherwise about a remote user (rx side). The bean and a
 * counter of local reports are static, so every call updates and returns the same instance. The
 * counter climbs with consecutive local reports, is held at 2, and drops back to 0 on any remote
 * report.
 */
package com.rendavel.classroom.network;

import com.rendavel.classroom.model.NetWorkStatus;
import com.obvalia.log.Param;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetworkUtils {
    /**
     * Created on the first call with remote uid -1 and rx unknow, then mutated and returned by
     * every later call.
     */
    private static UserNetworkBean userNetworkBean;
    /**
     * Consecutive local-side quality reports since the last remote one, kept at no more than 2.
     */
    private static int countLocalEvent;

    /**
     * Chooses the case by event code, reads the report through Param.toJson() or Param.get(), and
     * writes only the fields that case covers. Fields from earlier events stay as they were.
     */
    public static UserNetworkBean updateNetworkStatus(long userId, int event, Param data) {

        if (userNetworkBean == null) {
            userNetworkBean = new UserNetworkBean(-1, NetWorkStatus.unknow);
        }
        switch (event) {
            case 8010: {
                // Quality levels reported on a 1..6 scale
                JSONObject network = data.toJson().optJSONObject("network");
                // optLong gives 0 when "uid" is absent, so a report without a uid is treated as
                // local.
                long reportUid = network.optLong("uid");
                if (userId == reportUid || reportUid == 0) {
                    // The pre-increment returns the new count. The second local report in a row
                    // reaches 2, and the count is then held at 2 however many more follow.
                    if (addCountLocalEvent() >= 2) {
                        userNetworkBean.setTxQuality(NetWorkStatus.unknow);
                        setCountLocalEvent(2);
                    }
                    userNetworkBean.setLocalUid(userId);
                    // optInt gives 0 for a missing key, and 0 is outside 1..6, so it falls to
                    // unknow. For example, txQuality 3 maps to bad and 6 maps to lost.
                    switch (network.optInt("txQuality")) {
                        case 1:
                        case 2:
                            userNetworkBean.setTxQuality(NetWorkStatus.good);
                            break;

                        case 3:
                        case 4:
                            userNetworkBean.setTxQuality(NetWorkStatus.bad);
                            break;

                        case 5:
                        case 6:
                            userNetworkBean.setTxQuality(NetWorkStatus.lost);
                            break;

                        default:
                            userNetworkBean.setTxQuality(NetWorkStatus.unknow);
                    }
                } else {
                    userNetworkBean.setRemoteUid(reportUid);
                    switch (network.optInt("rxQuality")) {
                        case 1:
                        case 2:
                            userNetworkBean.setRxQuality(NetWorkStatus.good);
                            break;

                        case 3:
                        case 4:
                            userNetworkBean.setRxQuality(NetWorkStatus.bad);
                            break;

                        case 5:
                        case 6:
                            userNetworkBean.setRxQuality(NetWorkStatus.lost);
                            break;

                        default:
                            userNetworkBean.setRxQuality(NetWorkStatus.unknow);
                    }
                    // A remote report breaks the run of local reports.
                    setCountLocalEvent(0);
                }
                break;
            }

            case 8009:
                long id = data.toJson().optJSONObject("rejoinChannel").optLong("uid");
                if ((userId == id) || id == 0) {
                    userNetworkBean.setLocalUid(userId);
                    userNetworkBean.setTxQuality(NetWorkStatus.good);
                } else {
                    userNetworkBean.setRemoteUid(id);
                    userNetworkBean.setRxQuality(NetWorkStatus.good);
                }
                break;

            case 8115:
                // Quality levels reported on a 0..4 scale
                JSONObject object = data.toJson().optJSONObject("network");
                long uid = object.optLong("uid");
                // Same local-versus-remote rule as the 1..6 report, but on the 0..4 scale a
                // missing quality key reads as 0 and maps to good.
                if (userId == uid || uid == 0) {
                    if (addCountLocalEvent() >= 2) {
                        userNetworkBean.setTxQuality(NetWorkStatus.unknow);
                        setCountLocalEvent(2);
                    }
                    userNetworkBean.setLocalUid(userId);
                    int txQuality = object.optInt("txQuality");
                    switch (txQuality) {
                        case 0:
                        case 1:
                            userNetworkBean.setTxQuality(NetWorkStatus.good);
                            break;

                        case 2:
                        case 3:
                            userNetworkBean.setTxQuality(NetWorkStatus.bad);
                            break;

                        case 4:
                            userNetworkBean.setTxQuality(NetWorkStatus.lost);
                            break;

                        default:
                            userNetworkBean.setTxQuality(NetWorkStatus.unknow);
                    }
                } else {
                    userNetworkBean.setRemoteUid(uid);
                    int rxQuality = object.optInt("rxQuality");
                    switch (rxQuality) {
                        case 0:
                        case 1:
                            userNetworkBean.setRxQuality(NetWorkStatus.good);
                            break;

                        case 2:
                        case 3:
                            userNetworkBean.setRxQuality(NetWorkStatus.bad);
                            break;

                        case 4:
                            userNetworkBean.setRxQuality(NetWorkStatus.lost);
                            break;

                        default:
                            userNetworkBean.setRxQuality(NetWorkStatus.unknow);
                    }
                    setCountLocalEvent(0);
                }
                break;

            // Both codes mark only the local side unknown and leave the remote uid and rx quality
            // as they were.
            case 8005:
            case 8006:
                userNetworkBean.setLocalUid(userId);
                userNetworkBean.setTxQuality(NetWorkStatus.unknow);
                break;

            case 8113:
                ArrayList<Long> uids = (ArrayList<Long>) ((Param) data.get("streamDeleted")).get("uids");
                // Only a removal of exactly one uid updates the remote side. With a null list or
                // any other count, the bean is returned unchanged.
                if (uids == null || 1 != uids.size()) {
                    break;
                }
                userNetworkBean.setRemoteUid(uids.get(0));
                userNetworkBean.setRxQuality(NetWorkStatus.unknow);
                break;

            case 8026:
                userNetworkBean.setRemoteUid(((Param) data.get("offline")).getLong("uid"));
                userNetworkBean.setRxQuality(NetWorkStatus.unknow);
                break;

            // Any other event code puts the remote side back to its initial state: uid -1 and rx
            // unknow.
            default:
                userNetworkBean.setRemoteUid(-1);
                userNetworkBean.setRxQuality(NetWorkStatus.unknow);
                break;
        }
        return userNetworkBean;
    }

    private static int addCountLocalEvent() {
        return ++countLocalEvent;
    }

    private static void setCountLocalEvent(int count) {
        countLocalEvent = count;
    }
}
