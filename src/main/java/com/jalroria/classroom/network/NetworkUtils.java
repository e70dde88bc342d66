/*
 * Turns network callbacks, identified by a numeric code, into one shared UserNetworkBean holding
 * the local user's send (tx) status and a remote user's receive (rx) status. All state is static.
 * The bean is created on the first call and the same instance is updated and returned on every
 * call, so callers see the accumulated state. Each code reads its own payload key to decide
 * whether the local or a remote side changes. Codes 8010 and 8115 map quality numbers to statuses
 * using different scales.
 */
package com.jalroria.classroom.network;

import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.obvalia.log.Param;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetworkUtils {

    /**
     * Created with remote uid -1 and unknown rx status. It is returned directly to callers, so
     * they hold the live object, not a snapshot.
     */
    private static UserNetworkBean userBean;
    /**
     * Counts consecutive local-side quality reports for codes 8010 and 8115. Any remote-side
     * report resets it to 0, and once it reaches 2 it is held at 2.
     */
    private static int staleCount;

    //根据网络状态通知更新自己或者对方的状态
    public static UserNetworkBean updateStatus(long localUid, int commonErrorCode, Param param) {
        if (userBean == null) {
            userBean = new UserNetworkBean(-1, NetWorkStatus.unknow);
        }

        switch (commonErrorCode) {
            // Both codes mark only the local send side as unknown and leave the remote side
            // untouched.
            case 8005:
            case 8006:
                userBean.setLocalUid(localUid);
                userBean.setTxStatus(NetWorkStatus.unknow);

                break;
            case 8009:
                // The uid under "rejoinChannel" picks the side. A uid of 0, or one equal to
                // localUid, means local and sets tx good; any other uid becomes the remote uid
                // with rx good.
                JSONObject jsonObject = param.toJson().optJSONObject("rejoinChannel");
                long warningUid = jsonObject.optLong("uid");
                if ((localUid == warningUid) || (warningUid == 0)) {
                    userBean.setLocalUid(localUid);
                    userBean.setTxStatus(NetWorkStatus.good);
                } else {
                    userBean.setRemoteUid(warningUid);
                    userBean.setRxStatus(NetWorkStatus.good);
                }
                break;
            case 8113:
                // The remote side changes only when exactly one uid is listed. A null list, an
                // empty list or a list of several uids leaves the bean unchanged.
                Param deletedPram = (Param) param.get("streamDeleted");
                ArrayList<Long> uids = (ArrayList<Long>) deletedPram.get("uids");
                if (uids != null) {
                    if (uids.size() == 1) {
                        userBean.setRemoteUid(uids.get(0));
                        userBean.setRxStatus(NetWorkStatus.unknow);
                    }
                }
                break;
            case 8010:
                JSONObject jsonObject1 = param.toJson().optJSONObject("network");
                long warningUid1 = jsonObject1.optLong("uid");
                // A uid of 0 counts as the local user, the same as an exact match.
                if ((localUid == warningUid1) || (warningUid1 == 0)) {

                    staleCount++;

                    // From the second local report in a row, tx is set to unknown here. The
                    // quality switch just below then assigns its own value.
                    if (staleCount >= 2) {
                        userBean.setTxStatus(NetWorkStatus.unknow);
                        staleCount = 2;
                    }
                    userBean.setLocalUid(localUid);
                    // On this scale 0 is unknown. optInt gives 0 when the field is missing, so a
                    // missing field also ends as unknown. Example: txQuality 4 gives bad, and 7
                    // falls to default, giving unknown.
                    int txQuality = jsonObject1.optInt("txQuality");
                    // 质量等级 1~2 为好，3~4 为差，5~6 为断开
                    switch (txQuality) {
                        case 0:
                            userBean.setTxStatus(NetWorkStatus.unknow);
                            break;
                        case 1:
                        case 2:
                            userBean.setTxStatus(NetWorkStatus.good);
                            break;
                        case 3:
                        case 4:
                            userBean.setTxStatus(NetWorkStatus.bad);
                            break;
                        case 5:
                        case 6:
                            userBean.setTxStatus(NetWorkStatus.lost);
                            break;
                        default:
                            userBean.setTxStatus(NetWorkStatus.unknow);
                            break;
                    }

                } else {

                    staleCount = 0;

                    userBean.setRemoteUid(warningUid1);
                    // Here 0 has no case of its own, so a missing rxQuality also falls to default
                    // and gives unknown.
                    int rxQuality = jsonObject1.optInt("rxQuality");

                    switch (rxQuality) {
                        case 1:
                        case 2:
                            userBean.setRxStatus(NetWorkStatus.good);
                            break;
                        case 3:
                        case 4:
                            userBean.setRxStatus(NetWorkStatus.bad);
                            break;
                        case 5:
                        case 6:
                            userBean.setRxStatus(NetWorkStatus.lost);
                            break;
                        default:
                            userBean.setRxStatus(NetWorkStatus.unknow);
                            break;
                    }
                }
                break;
            case 8115:
                JSONObject jsonObject2 = param.toJson().optJSONObject("network");
                long warningUid2 = jsonObject2.optLong("uid");
                if ((localUid == warningUid2) || (warningUid2 == 0)) {

                    staleCount++;

                    if (staleCount >= 2) {
                        userBean.setTxStatus(NetWorkStatus.unknow);
                        staleCount = 2;
                    }
                    userBean.setLocalUid(localUid);
                    // On this scale 0 means good, so a missing txQuality (optInt gives 0) is
                    // reported as good here but as unknown under 8010. Example: 2 gives bad, 4
                    // gives lost, 5 gives unknown.
                    int txQuality = jsonObject2.optInt("txQuality");
                    // 质量等级 0~1 为好，2~3 为差，4 为断开
                    switch (txQuality) {
                        case 0:
                        case 1:
                            userBean.setTxStatus(NetWorkStatus.good);
                            break;
                        case 2:
                        case 3:
                            userBean.setTxStatus(NetWorkStatus.bad);
                            break;
                        case 4:
                            userBean.setTxStatus(NetWorkStatus.lost);
                            break;
                        default:
                            userBean.setTxStatus(NetWorkStatus.unknow);
                            break;
                    }

                } else {

                    staleCount = 0;

                    userBean.setRemoteUid(warningUid2);
                    // Uses the same 0 to 4 scale as the tx switch above.
                    int rxQuality = jsonObject2.optInt("rxQuality");

                    switch (rxQuality) {
                        case 0:
                        case 1:
                            userBean.setRxStatus(NetWorkStatus.good);
                            break;
                        case 2:
                        case 3:
                            userBean.setRxStatus(NetWorkStatus.bad);
                            break;
                        case 4:
                            userBean.setRxStatus(NetWorkStatus.lost);
                            break;
                        default:
                            userBean.setRxStatus(NetWorkStatus.unknow);
                            break;
                    }
                }
                break;
            case 8026:
                // The uid of the user who went offline becomes the remote uid, and rx is set to
                // unknown.
                Param offlineParam = (Param) param.get("offline");
                long offlineUid = offlineParam.getLong("uid");
                userBean.setRemoteUid(offlineUid);
                userBean.setRxStatus(NetWorkStatus.unknow);
                break;
            default:
                // Any unlisted code resets the remote side to uid -1 and unknown, leaving the
                // local side as it was.
                userBean.setRemoteUid(-1);
                userBean.setRxStatus(NetWorkStatus.unknow);
                break;
        }

        return userBean;
    }

}
