/*
 * Shows a refreshable list of preview entries. initData creates the PreviewInfoList model and
 * getViews finds the QueryListView. initViews reads both of those lateinit fields, so it needs
 * them to have run first; it binds the list and a PreviewInfoAdapter over it to the view.
 */
package cn.obvalia.talk.module.course.preview

import android.content.Context
import android.content.Intent
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.preview.model.PreviewInfoList

class PreviewInfoListActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return AppResources.Layout.activity_preview_info
    }

    private lateinit var lvTask: QueryListView
    private lateinit var previewInfoList: PreviewInfoList
    private lateinit var previewInfoAdapter: PreviewInfoAdapter

    override fun initData(): Boolean {
        previewInfoList = PreviewInfoList()

        return true
    }

    override fun getViews() {
        lvTask = findViewById(AppResources.Id.lvTask)
    }

    override fun initViews() {
        previewInfoAdapter = PreviewInfoAdapter(this, previewInfoList)
        lvTask.setLoaderAdapter(previewInfoList, previewInfoAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume reloads the list whenever the user comes back to this screen.
        lvTask.refresh()
    }

    override fun registerListeners() {
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PreviewInfoListActivity::class.java))
        }
    }
}
