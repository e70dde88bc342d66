/*
 * Registers two deep-link routes for abnormal lesson records with the shared Route registry when
 * the module is initialised. The appeal route reads a lesson id and a replace flag from the path.
 * It then requests the abnormal-record list for that lesson and the signed-in teacher. Its
 * response listener builds an Abnormal from the first item, attaches the first user as its member,
 * and opens the reason screen with the deposit. The list route opens the records screen directly.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.cydevex.framework.module.Module;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.order.abnormal.AbnormalRecordsActivity;

import com.rendavel.teacher.afterclass.abnormal.AbnormalReasonActivity;
import com.rendavel.teacher.afterclass.abnormal.model.Abnormal;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbnormalModule implements Module {
    @Override
    public void init() {
        registerRoutes();
    }

    public void registerRoutes() {
        Route.instance().register("/abnormalrecord/appeal/:lessonid/:replace", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, final Param param) {
                try {
                    long lessonid = param.getLong("lessonid");
                    // Only the value 1 turns replace on; any other number, such as 0 or 2, leaves
                    // the calling activity open.
                    final boolean replace = param.getInt("replace") == 1;
                    // A zero or negative lesson id declines the route before any request is built.
                    if (lessonid <= 0) {
                        return false;
                    }

                    JSONObject params = new JSONObject();
                    params.put("lessonid", lessonid);
                    params.put("teaid", AppInstances.getAccount().getUserId());

                    new HttpTaskBuilder("/teacherapi/feedback/abnormalrecord/list")
                            .putParams(params)
                            .setListener(task -> handleAppealResult(activity, replace, task))
                            .build();
                } catch (Throwable throwable) {
                    // A failure while reading the params or building the request is only printed,
                    // and the handler still returns true, so the route counts as handled.
                    throwable.printStackTrace();
                }
                return true;
            }

            // Each missing piece of the response ends the listener quietly without opening a
            // screen: a failed result, no "ent", empty "items", no "ext" or empty "users".
            private void handleAppealResult(Activity activity, boolean replace, final HttpTask task) {
                if (!task.result.success) {
                    return;
                }

                JSONObject ent = task.result.data.optJSONObject("ent");
                if (ent == null) {
                    return;
                }

                JSONArray items = ent.optJSONArray("items");
                if (items == null || items.length() <= 0) {
                    return;
                }

                JSONObject item = items.optJSONObject(0);
                Abnormal abnormal = Abnormal.Companion.fromJson(item);
                JSONObject ext = task.result.data.optJSONObject("ext");
                if (ext == null) {
                    return;
                }

                long deposit = ext.optLong("deposit");
                JSONArray users = ext.optJSONArray("users");
                if (users == null || users.length() <= 0) {
                    return;
                }

                JSONObject userInfo = users.optJSONObject(0);
                MemberInfo memberInfo = new MemberInfo();
                abnormal.setMember(memberInfo.parseFromJson(userInfo));

                AbnormalReasonActivity.Companion.start(activity, true, abnormal, deposit);

                // The calling activity is finished only after the reason screen has been started,
                // so it is not left underneath it.
                if (replace) {
                    activity.finish();
                }
            }
        });

        Route.instance().register("/abnormalrecord/list", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                AbnormalRecordsActivity.AbnormalRecordsLauncher.launch(activity, 0);
                return true;
            }
        });

    }

}
