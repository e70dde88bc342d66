/*
 * Extends the base classroom binding with the level container, the level list and the AR control
 * view. The base binding's web view and root view are bound first through super.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.obvalia.talk.AppResources;

import com.faceunity.ar.ARControlView;

public class ClassRoomNewActivity_ViewBinding<T extends ClassRoomNewActivity> extends ClassRoomBaseActivity_ViewBinding<T> {
  @UiThread
  public ClassRoomNewActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.vgLevel = Utils.findRequiredView(source, AppResources.Id.vgLevel, "field 'vgLevel'");
    target.lvLevels = Utils.findRequiredViewAsType(source, AppResources.Id.lvLevels, "field 'lvLevels'", ListView.class);
    target.faceUnityControl = Utils.findRequiredViewAsType(source, AppResources.Id.faceUnityControl, "field 'faceUnityControl'", ARControlView.class);
  }

  /**
   * Clears its own fields before super.unbind, which nulls target. The null check here makes a
   * second unbind throw before anything is touched.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vgLevel = null;
    target.lvLevels = null;
    target.faceUnityControl = null;

    super.unbind();
  }
}
