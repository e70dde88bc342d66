/*
 * Frame layout wrapping a catalog ListView inflated from the base UI layout; the adapter and the
 * item click listener are forwarded to that list.
 */
package cn.obvalia.picture.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvalia.talk.baseui.R;

/**
 * Only a Context constructor exists, so this view is built in code rather than from XML, and the
 * lint warning about it is suppressed.
 */
@SuppressLint("ViewConstructor")
public class PictureCatalogsView extends FrameLayout {

  private ListView catalogList;

  public PictureCatalogsView(Context context) {
    super(context);

    LayoutInflater.from(context).inflate(R.layout.base_view_picture_catalogs, this, true);
    catalogList = findViewById(R.id.listCatalog);
  }

  /**
   * Each setter replaces whatever the inner list had before.
   */
  public void setAdapter(ListAdapter adapter) {
    catalogList.setAdapter(adapter);
  }


  public void setOnItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
    catalogList.setOnItemClickListener(mItemClickListener);
  }
}
