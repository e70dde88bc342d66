/*
 * Shows an action sheet over the activity: a title row and one row per item, each with an optional
 * icon. show() reuses a sheet that is already in the decor view or inflates a new one, sets the
 * listener and fills the rows. A tap on a row removes the sheet and reports that item's tag. A tap
 * outside the rows reports Integer.MAX_VALUE and also removes it. Each row stores its item's tag
 * as an Integer view tag; onClick reads it back, and fillItems uses it to find old rows.
 */
package cn.obvalia.talk.utils.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources.Id;
import cn.obvalia.talk.AppResources.Layout;

import java.util.ArrayList;

public class RendaVelSelectSheet extends FrameLayout implements View.OnClickListener {

  /**
   * Gets the tapped item's tag, or Integer.MAX_VALUE for a tap outside the rows.
   */
  public interface OnEditItemSelectedListener {
    void onEditItemSelected(int tag);
  }

  public static class EditSheetItem {
    /**
     * Stays 0, which means no icon, unless code in the same package sets it; the constructor does
     * not.
     */
    int iconRes;
    int tag;
    String text;

    public EditSheetItem(int tag, String text) {
      this.tag = tag;
      this.text = text;
    }
  }

  /**
   * Set only in onFinishInflate, so fillItems and onTouchEvent need a sheet inflated from a
   * layout.
   */
  private ViewGroup actionContainer;
  private OnEditItemSelectedListener listener;

  public RendaVelSelectSheet(@NonNull Context context) {
    super(context);
  }

  public RendaVelSelectSheet(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public RendaVelSelectSheet(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public RendaVelSelectSheet(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr,
                            int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * The sheet is reused if one is already attached to the decor view. fillItems then replaces the
   * rows of that existing sheet with the given items.
   */
  public static RendaVelSelectSheet show(Activity activity,
                                        CharSequence title,
                                        ArrayList<EditSheetItem> sheetItems,
                                        OnEditItemSelectedListener listener) {
    LayoutInflater layoutInflater = LayoutInflater.from(activity);
    // The cast needs the decor view to be a FrameLayout.
    FrameLayout root = (FrameLayout) (activity.getWindow().getDecorView());
    RendaVelSelectSheet sheetView = root.findViewById(Id.view_rendavel_select_sheet);
    if (sheetView == null) {
      // Inflated against the root so it gets layout params, then added as the last child, which a
      // FrameLayout draws above the others.
      sheetView = (RendaVelSelectSheet) layoutInflater.inflate(Layout.view_rendavel_select_sheet, root, false);
      root.addView(sheetView);
    }

    // Each show replaces the listener of a reused sheet.
    sheetView.setListener(listener);
    sheetView.fillItems(title, sheetItems);
    return sheetView;
  }

  /**
   * Does nothing if the sheet is not attached. Once removed, the id lookup in show no longer finds
   * it, so the next show inflates a new sheet.
   */
  public void dismiss() {
    ViewGroup parent = (ViewGroup) getParent();
    if (parent != null) {
      parent.removeView(this);
    }
  }

  private void setListener(OnEditItemSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onFinishInflate() {
    actionContainer = findViewById(Id.vgActionContainer);
  }

  private void fillItems(CharSequence title, ArrayList<EditSheetItem> sheetItems) {
    TextView tvTitle = findViewById(Id.tvTitle);
    // A null or empty title hides both the title and its divider.
    if (TextUtils.isEmpty(title)) {
      tvTitle.setVisibility(View.GONE);
      findViewById(Id.vTitleDivider).setVisibility(View.GONE);
    } else {
      tvTitle.setText(title);
      tvTitle.setVisibility(View.VISIBLE);
      findViewById(Id.vTitleDivider).setVisibility(View.VISIBLE);
    }

    // Rows from an earlier show carry an item tag; they go, so only the new items remain.
    for (int i = actionContainer.getChildCount() - 1; i >= 0; i--) {
      if (actionContainer.getChildAt(i).getTag() instanceof Integer) {
        actionContainer.removeViewAt(i);
      }
    }

    View view;
    LayoutInflater inflater = LayoutInflater.from(getContext());
    for (int i = 0; i < sheetItems.size(); i++) {
      EditSheetItem item = sheetItems.get(i);
      view = inflater.inflate(Layout.view_edit_sheet_item, null);
      // Stored as a boxed Integer, which both the removal loop and onClick rely on.
      view.setTag(item.tag);
      view.setOnClickListener(this);

      // An icon is shown only for a resource id greater than 0.
      if (item.iconRes > 0) {
        ImageView imageView = view.findViewById(Id.ivIcon);
        imageView.setImageResource(item.iconRes);
        imageView.setVisibility(View.VISIBLE);
      }

      TextView textView = view.findViewById(Id.tvItem);
      textView.setText(item.text);

      // The last row hides its divider line.
      if (i == sheetItems.size() - 1) {
        view.findViewById(Id.dividerLine).setVisibility(View.GONE);
      }

      actionContainer.addView(view);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN is checked: raw pointer coordinates are tested against the rows' global
    // visible rect, and a tap outside it cancels the sheet.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      int clickX = (int) event.getRawX();
      int clickY = (int) event.getRawY();
      Rect rect = new Rect();
      actionContainer.getGlobalVisibleRect(rect);
      if (!rect.contains(clickX, clickY)) {
        listener.onEditItemSelected(Integer.MAX_VALUE);
        dismiss();
      }
    }
    // Returns true for every event, so touches never reach the views under the sheet.
    return true;
  }

  @AutoClick
  @Override
  public void onClick(View v) {
    AutoClickHelper.onClick(v);

    // The sheet is removed before the listener runs, so a call to show from the callback inflates
    // a new sheet.
    dismiss();

    // Only rows get this click listener, and each has an Integer tag, so the cast holds.
    int tag = (int) v.getTag();
    listener.onEditItemSelected(tag);
  }
}
