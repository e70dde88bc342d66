package cn.obvalia.talk.module.course.interactive_pic_book

import androidx.databinding.ViewDataBinding
import com.obvalia.intensive_reading.InteractivePictureBookBaseActivity

/**
 * The picture-book screens' base for a screen that finds its views itself (no data binding): the
 * built picture-book base (screen size adaptation, screenshots) with binding switched off.
 */
abstract class PictureBookBaseActivity : InteractivePictureBookBaseActivity<ViewDataBinding>() {

    override fun supportDataBinding(): Boolean {
        return false
    }
}
