package cn.obvalia.picture.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.picture.widget.SortableGridView;

/**
 * Binding of the layout activity_photos_sort (written: the data-binding compiler makes it from the
 * layout, and the tree lacks it): the grid PhotosSortActivity reads, with no variables.
 */
public abstract class ActivityPhotosSortBinding extends ViewDataBinding {
  @NonNull
  public final SortableGridView photoGrid;

  protected ActivityPhotosSortBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SortableGridView photoGrid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoGrid = photoGrid;
  }
}
