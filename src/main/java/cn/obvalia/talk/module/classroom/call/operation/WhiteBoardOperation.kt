/*
 * Sends whiteboard commands for a call room to the server and reports each result through a
 * callback. postDrawPosition and postDrawInfo both post to the same draw endpoint with a draw
 * type, the room id and a drawinfo field. That field holds JSON serialized to a string, and the
 * two methods differ only in how they build it. setWhiteBoard posts the board's url and lesson ids
 * to a separate set endpoint, and a private handler turns each HttpTask result into onSuccess or
 * onFailed.
 */
package cn.obvalia.talk.module.classroom.call.operation

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obvalia.baselogic.whiteboard.model.DrawInfo
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object WhiteBoardOperation {
    interface OnSetWhiteBoard {
        fun onSuccess()

        fun onFailed(errorMsg : String)
    }

    /**
     * onFailed takes a nullable message here, unlike OnSetWhiteBoard.
     */
    interface OnSetWhiteBoardPoint {
        fun onSuccess()

        fun onFailed(errorMsg : String?)
    }


    /**
     * Result handler for postDrawPosition; success and failure map one-to-one onto the callback.
     */
    private fun onPointResult(onSetWhiteBoardPoint: OnSetWhiteBoardPoint?, httpTask: HttpTask) {
        val result = httpTask.result
        if (result.success) {
            onSetWhiteBoardPoint?.onSuccess()
        } else {
            onSetWhiteBoardPoint?.onFailed(result.getErrorMessage());
        }
    }

    /**
     * Same mapping as onPointResult, used by postDrawInfo.
     */
    private fun onPointDrawResult(onDrawSetWhiteBoardPoint: OnSetWhiteBoardPoint?, httpTask: HttpTask) {
        val result = httpTask.result
        if (result.success) {
            onDrawSetWhiteBoardPoint?.onSuccess()
        } else {
            onDrawSetWhiteBoardPoint?.onFailed(result.getErrorMessage());
        }
    }
    private fun onWhiteBoardSetResult(onSetWhiteBoard: OnSetWhiteBoard?, httpTask: HttpTask) {
        val result = httpTask.result
        if (result.success) {
            onSetWhiteBoard?.onSuccess()
        } else {
            onSetWhiteBoard?.onFailed(result.getErrorMessage());
        }
    }

    /**
     * The position info is sent as the string form of its JSON, so drawinfo arrives as a string
     * field rather than a nested object. A JSONException is swallowed, and the request is still
     * built with the keys added before it.
     */
    fun postDrawPosition(context : Context?, roomId : Long, drawType : Int, drawPositionControlInfo: DrawPositionControlInfo, onSetWhiteBoardPoint: OnSetWhiteBoardPoint?) {
        val params = JSONObject()
        try{
            params.put("dtype", drawType)
            params.put("roomid", roomId)
            params.put("drawinfo", drawPositionControlInfo.toJson().toString())

        } catch (ignored : JSONException) {

        }
        HttpTaskBuilder("/rtc/whiteboard/draw")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener { httpTask ->
                    onPointResult(onSetWhiteBoardPoint, httpTask)
                }
                .build()
    }

    /**
     * Builds drawinfo from the stroke's uid, its category and each point's JSON in order under
     * path. A null drawPoint still sends drawinfo, holding only an empty path.
     */
    fun postDrawInfo(context : Context?, roomId: Long, drawType: Int, drawPoint: DrawInfo?, onSetWhiteBoardPoint: OnSetWhiteBoardPoint?) {
        val params = JSONObject()
        val dtl = JSONObject()
        val msgPave = JSONArray()
        try {
            if (drawPoint != null) {
                dtl.put("uid", drawPoint.getUid())
                dtl.put("cate", drawPoint.getCate())
                var i = 0
                val n = drawPoint.getLength()
                // The n > 0 check skips the loop for an empty stroke; otherwise the loop runs
                // exactly n times and stops once i reaches n. With n = 3, points 0, 1 and 2 are
                // appended, then i = 3 breaks out.
                while (n > 0) {
                    val point = drawPoint.get(i)
                    msgPave.put(point.toJson())
                    i++
                    if (i >= n) {
                        break
                    }
                }
            }
            // path is added even when no points were appended, so the key is always present.
            dtl.put("path", msgPave)
            params.put("dtype", drawType)
            params.put("roomid", roomId)
            params.put("drawinfo", dtl.toString())
        } catch (ignored : JSONException) {

        }
        HttpTaskBuilder("/rtc/whiteboard/draw")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener { httpTask ->
                    onPointDrawResult(onSetWhiteBoardPoint, httpTask)
                }
                .build()
    }

    /**
     * Sets the room's whiteboard to url along with the lesson id and pid; the request is bound to
     * the given lifecycle owner, which may be null.
     */
    fun setWhiteBoard(l: LifecycleOwner?, roomId: Long, lessonId: Long,
                      pid: Long, url: String, onSetWhiteBoard: OnSetWhiteBoard?) {
        var params = JSONObject();
        try {
            params.put("roomid", roomId)
            params.put("url", url)
            params.put("lessonid", lessonId)
            params.put("pid", pid)
        } catch (e: JSONException) {
            // A JSON error only shows its message as a toast; the request below is still sent.
            RendavelToastUtils.showShortToast(e.message)

        }

        HttpTaskBuilder("/rtc/whiteboard/set")
                .putParams(params)
                .setLifecycleOwner(l)
                .setListener { httpTask ->
                    onWhiteBoardSetResult(onSetWhiteBoard, httpTask)
                }
                .build()
    }

}
