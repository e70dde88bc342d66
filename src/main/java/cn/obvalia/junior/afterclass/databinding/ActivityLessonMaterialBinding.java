/*
 * Declares the abstract data-binding type for a screen with a navigation bar and two parallel
 * sections, textbook and workbook, each with containers, title and subtitle text, a title
 * background image and an audio container. The generated subclass resolves these views from the
 * layout and passes them to this constructor, which forwards only the binding component, root view
 * and observed-field count to ViewDataBinding.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityLessonMaterialBinding extends ViewDataBinding {
  protected ActivityLessonMaterialBinding(Object _bindingComponent, View _root,
      int localFieldCount, NavigationBarNew clNavBar, ImageView imgTextbookMaterialTitleBg,
      ImageView imgWorkbookMaterialTitleBg, LinearLayout layoutTextbook,
      LinearLayout layoutWorkbook, LinearLayout llTextbookMaterialAudioContainer,
      LinearLayout llWorkbookMaterialAudioContainer, RelativeLayout rlTextbookContainer,
      RelativeLayout rlTextbookMaterialContainer, RelativeLayout rlWorkbookContainer,
      RelativeLayout rlWorkbookMaterialContainer, TextView textbookMaterialTitle,
      TextView textbookSubtitle, TextView textbookTitle, TextView workbookMaterialTitle,
      TextView workbookSubtitle, TextView workbookTitle) {
    super(_bindingComponent, _root, localFieldCount);
  }
}
