/*
 * Handles a finished rank-info request: a successful response's "ent"/"info" object is parsed into
 * a new ClassRankInfo and delivered to the listener field.
 */
package cn.weldalor.im.chat.group;

import cn.weldalor.im.base.ClassRankInfo;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class GroupManager$4 implements HttpTask.Listener {
   /**
    * When this field is null, the rank info is still parsed but then discarded.
    */
   GroupManager.GetRankInfoListener listener;

   @Override
   public void onTaskFinish(HttpTask task) {
      HttpEngine.Result result = task.result;
      if (result.success) {
         JSONObject object = result.data.optJSONObject("ent");
         if (object != null) {
            object = object.optJSONObject("info");
            if (object != null) {
               ClassRankInfo rankInfo = new ClassRankInfo();
               rankInfo.parse(object);
               GroupManager.GetRankInfoListener rankListener = this.listener;
               if (rankListener != null) {
                  rankListener.onRankInfo(rankInfo);
               }
            }
         }
      }

   }
}
