package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the topic moments screen's layout (TopicMomentsActivity reads none of its views) (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsActivityTopicMonmentsBinding extends ViewDataBinding {
  protected MomentsActivityTopicMonmentsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
