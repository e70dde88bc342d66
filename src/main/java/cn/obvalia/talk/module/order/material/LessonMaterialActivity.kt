/*
 * Shows the textbook and workbook audio materials of one courseware item. start() passes the id in
 * an intent extra and initData reads it back. initViews then fetches the material through
 * MaterialRepository. On success it fills each section with a title line and one MaterialItemView
 * row per audio entry. A failed fetch only shows its message as a toast.
 */
package cn.obvalia.talk.module.order.material

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import com.obvalia.utils.toast.ToastUtil
import java.util.Locale

class LessonMaterialActivity : BaseActivity() {
    companion object {
        fun start(context: Context, courseWareId: Long) {
            val intent = Intent(context, LessonMaterialActivity::class.java)
            // The key must match the one read in initData.
            intent.putExtra("course_ware_id", courseWareId)
            context.startActivity(intent)
        }
    }

    private val layoutResId: Int = R.layout.activity_lesson_material
    /**
     * Stays 0 when the extra is missing, since initData uses 0 as the default.
     */
    private var courseWareId = 0L

    /**
     * Reading any of these before getViews assigns it throws UninitializedPropertyAccessException,
     * so the repository callback relies on getViews having run first.
     */
    private lateinit var textbookContainer: RelativeLayout
    private lateinit var workbookContainer: RelativeLayout
    private lateinit var textbookMaterialTitle: TextView
    private lateinit var llTextbookMaterialAudioContainer: LinearLayout
    private lateinit var workbookMaterialTitle: TextView
    private lateinit var llWorkbookMaterialAudioContainer: LinearLayout

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initData(): Boolean {
        courseWareId = intent.getLongExtra("course_ware_id", 0)
        return true
    }

    override fun getViews() {
        textbookContainer = findViewById(R.id.rl_textbook_material_container)
        textbookMaterialTitle = findViewById(R.id.textbook_material_title)
        llTextbookMaterialAudioContainer = findViewById(R.id.ll_textbook_material_audio_container)

        workbookContainer = findViewById(R.id.rl_workbook_material_container)
        workbookMaterialTitle = findViewById(R.id.workbook_material_title)
        llWorkbookMaterialAudioContainer = findViewById(R.id.ll_workbook_material_audio_container)
    }

    override fun initViews() {
        MaterialRepository.fetchMaterial(courseWareId, object : MaterialRepository.MaterialCallback {
            override fun onSuccess(material: LessonMaterial?) {
                // A null material leaves both sections as inflated, with no titles or rows.
                if (null != material) {
                    // Title and name are joined by " : "; for example, "Book 1" and "Unit 3" give
                    // "Book 1 : Unit 3".
                    textbookMaterialTitle.text = String.format(Locale.getDefault(),
                            "%s : %s", material.textbookTitle, material.textbookName)
                    // Each audio entry becomes a full-width row with a space_10 top margin, bound
                    // to its name and url and appended in list order.
                    material.textbookAudios.forEach {
                        val itemView = MaterialItemView(this@LessonMaterialActivity)
                        val linearLayoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                        linearLayoutParams.topMargin = ResourceUtils.getDimension(this@LessonMaterialActivity,
                                R.dimen.space_10).toInt()
                        itemView.bind(it.name, it.url)
                        llTextbookMaterialAudioContainer.addView(itemView, linearLayoutParams)
                    }

                    // The workbook section is built the same way from the workbook fields.
                    workbookMaterialTitle.text = String.format(Locale.getDefault(),
                            "%s : %s", material.workbookTitle, material.workbookName)
                    material.workbookAudios.forEach {
                        val itemView = MaterialItemView(this@LessonMaterialActivity)
                        val linearLayoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                        linearLayoutParams.topMargin = ResourceUtils.getDimension(this@LessonMaterialActivity,
                                R.dimen.space_10).toInt()
                        itemView.bind(it.name, it.url)
                        llWorkbookMaterialAudioContainer.addView(itemView, linearLayoutParams)
                    }
                }
            }

            override fun onFailure(message: String?) {
                // Only the message is shown; both sections stay unfilled.
                ToastUtil.show(message)
            }
        })
    }

    override fun registerListeners() {

    }
}
