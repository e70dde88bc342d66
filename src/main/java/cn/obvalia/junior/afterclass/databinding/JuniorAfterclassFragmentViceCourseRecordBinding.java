/*
 * Declares the abstract binding for a fragment screen built from a ConstraintLayout root holding a
 * SmartRefreshLayout, a RecyclerView and a FrameLayout. It exposes those four views as public
 * final fields set once in the constructor, and subclasses implement setFragment to receive the
 * fragment variable.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.junior.afterclass.vicecourse.ViceCourseRecordFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class JuniorAfterclassFragmentViceCourseRecordBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView courseRecyclerView;

  /**
   * The RecyclerView arrives as rvCourseContent, matching its layout ID, and is stored as
   * courseRecyclerView, so callers use the field name rather than the ID name.
   */
  protected JuniorAfterclassFragmentViceCourseRecordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout emptyContainer, SmartRefreshLayout refreshLayout,
      ConstraintLayout rootLayout, RecyclerView rvCourseContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyContainer = emptyContainer;
    this.refreshLayout = refreshLayout;
    this.rootLayout = rootLayout;
    this.courseRecyclerView = rvCourseContent;
  }

  public abstract void setFragment(@Nullable ViceCourseRecordFragment fragment);
}
