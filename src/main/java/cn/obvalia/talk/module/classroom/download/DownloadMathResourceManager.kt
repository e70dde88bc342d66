/*
 * Downloads a server-chosen list of resource URLs one at a time in the background, once an
 * offline-package check event arrives. The constructor subscribes to EventBus, and the first
 * update-done or no-update event triggers a single list request. That request's response fills the
 * queue and starts downloadNext. Each download's success or failure callback calls downloadNext
 * again, so downloads run strictly in sequence. Once the math-classroom event sets its flag, the
 * next step empties the queue, so the current download finishes but no further one starts.
 */
package cn.obvalia.talk.module.classroom.download

import cn.cydevex.offlinepackage.OfflinePkgEventType
import cn.cydevex.webview.ResourceManager
import cn.obvalia.talk.module.classroom.model.IntoMathClassRoomEventType
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.network.PostTask
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.RomUtil
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.LinkedList

class DownloadMathResourceManager {

    /**
     * Set by the classroom event and never reset here, so once it is true this instance downloads
     * no later queued URL.
     */
    private var inMathClassRoom = false
    private val mDownloadUrlQueue = LinkedList<String>()

    /**
     * Keeps the list request to one per instance, even though both offline events, or repeats of
     * them, can arrive.
     */
    private var shouldRequestList = true

    init {
        registerEventBus()
    }

    private fun registerEventBus() {
        EventBus.b().p(this)
    }

    private fun downloadNext() {
        CoroutineScope(Dispatchers.Default).launch {
            if (inMathClassRoom) {
                mDownloadUrlQueue.clear()
            }
            // An empty queue ends the chain; nothing here restarts it until another list response
            // calls downloadNext.
            if (!mDownloadUrlQueue.isEmpty()) {
                downloadResource(mDownloadUrlQueue.poll())
            }
        }
    }

    private fun downloadResource(url: String) {
        LogEx.g("开始下载 $url")
        val callback: ResourceManager.OnDownloadResourceCallback =
            object : ResourceManager.OnDownloadResourceCallback {
                override fun onFailed(url: String, code: Int, msg: String) {
                    LogEx.g("下载失败 $msg")
                    downloadNext()
                }

                override fun onSuccess(cached: Boolean, url: String, localUrl: String) {
                    LogEx.g("下载成功 $url $localUrl")
                    downloadNext()
                }
            }

        ResourceManager.getInstance().downloadResource(url, callback)
    }

    private fun requestDownloadList() {
        PostTask("/aimath/aimathcourseresource/resource/download/before", null,
            JSONObject().put("ramSize", RomUtil.f()), HttpTask.Listener { task ->
                val result: HttpEngine.Result = task.b
                // A failed request or a missing ent array leaves the queue untouched, so nothing
                // downloads. With three entries, three URLs are queued and the first starts; the
                // other two follow through the download callbacks.
                if (result.a) {
                    val optJSONArray = result.d.optJSONArray("ent")
                    if (null != optJSONArray) {
                        for (index in 0 until optJSONArray.length()) {
                            val obj: JSONObject = optJSONArray.optJSONObject(index)
                            mDownloadUrlQueue.offer(obj.optString("url"))
                        }
                        downloadNext()
                    }
                }
            }).k()
    }

    /**
     * Requests the resource list once, after the offline package check finishes;
     * entering a math classroom stops any further queued downloads.
     */
    fun onEventBackgroundThread(event: Event) {
        if (event.b() === OfflinePkgEventType.kEventOfflineUpdateDone || event.b() === OfflinePkgEventType.kEventOfflineNoUpdate) {
            LogEx.g("start download math Resource " + event.b())
            if (shouldRequestList) {
                shouldRequestList = false
                requestDownloadList()
            }
        } else if (event.b() === IntoMathClassRoomEventType.kEventIntoMathClassRoom) {
            inMathClassRoom = true
        }
    }

}
