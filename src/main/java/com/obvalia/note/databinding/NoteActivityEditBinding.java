/*
 * Abstract binding for the note edit layout, exposing two text fields, a photo grid and three
 * containers as final fields that are all filled in a single constructor call from the subclass.
 */
package com.obvalia.note.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class NoteActivityEditBinding extends ViewDataBinding {
  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final GridView gvPhotos;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout vgBottom;

  @NonNull
  public final LinearLayout vgTitle;

  /**
   * Parameter names follow the layout ids, but some fields use other names: the etDescription view
   * is stored as etContent and vgPhotos as vgBottom.
   */
  protected NoteActivityEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    EditText etDescription, EditText etTitle, GridView gvPhotos, NavigationBar navBar,
                                    RelativeLayout rootLayout, LinearLayout vgPhotos, LinearLayout vgTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etContent = etDescription;
    this.etTitle = etTitle;
    this.gvPhotos = gvPhotos;
    this.rootLayout = rootLayout;
    this.vgBottom = vgPhotos;
    this.vgTitle = vgTitle;
  }
}
