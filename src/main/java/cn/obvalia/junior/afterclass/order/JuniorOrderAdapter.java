/*
 * Feeds a list of junior orders to list rows: the row type and provider come from
 * JuniorOrderItemType for each order, and binding hands each provider its order plus two derived
 * flags. One flag marks the first two rows when the student attended. The other marks the first
 * valid order: the first order where the student attended and the type is not a test, recorded or
 * unit exam lesson. That index is highlighted only after setReportInfo enables it. Each setter
 * except setCompactMode recomputes the index and redraws the whole list.
 */
package cn.obvalia.junior.afterclass.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.ui.BaseListAdapter2;
import cn.obvalia.junior.afterclass.order.model.JuniorOrder;

import com.rendavel.rating.model.OrderType;
import com.obvalia.network.data.list.BaseList;

public class JuniorOrderAdapter
    extends BaseListAdapter2<JuniorOrderItemProvider, JuniorOrder> {
  private final BaseList<JuniorOrder> list;

  public JuniorOrderAdapter(Context context, BaseList<JuniorOrder> list) {
    super(context, list);
    this.list = list;
    findFirstValidIndex();
  }

  private boolean highlightSelectable = false;
  private int firstValidIndex;
  private String commentUrl;
  private int commentType;
  private String remark = "";
  private boolean isCompact = false;
  private boolean canShowDetail = true;

  /**
   * Leaves -1 when the list is empty or no order qualifies, so no row matches the highlight check
   * in onBindItem.
   */
  private void findFirstValidIndex() {
    firstValidIndex = -1;
    if (list.itemCount() > 0) {
      for (int i = 0; i < list.itemCount(); i++) {
        JuniorOrder order = list.itemAt(i);
        if (!order.isStudentAbsent() && order.getOrderType() != OrderType.kTestLesson &&
            order.getOrderType() != OrderType.kRecordLesson &&
            order.getOrderType() != OrderType.kUnitExam) {
          firstValidIndex = i;
          break;
        }
      }
    }
  }

  /**
   * Does not redraw, so it only affects item views created after the call, because isCompact is
   * read in onCreateItemView.
   */
  public void setCompactMode(boolean isCompact) {
    this.isCompact = isCompact;
  }

  @Override
  protected int getDataItemType(int position) {
    JuniorOrder order = list.itemAt(position);
    return JuniorOrderItemType.INSTANCE.getItemViewType(order);
  }

  @Override
  protected View onCreateItemView(int position, ViewGroup parent) {
    return JuniorOrderItemType.INSTANCE.createItemProvider(position, context, parent, isCompact).getItemView();
  }

  /**
   * A null argument fails with a NullPointerException when it is unboxed into the boolean field.
   */
  public void setShowDetail(Boolean showDetail) {
    this.canShowDetail = showDetail;
    refreshOrders();
  }

  public void refreshOrders() {
    findFirstValidIndex();
    notifyDataSetChanged();
  }

  @Override
  protected void onBindItem(int position, JuniorOrderItemProvider provider) {
    JuniorOrder order = list.itemAt(position);
    // Example: when the students of rows 0 and 1 both attended, both rows count as top items; row
    // 2 never does, whatever its state.
    boolean topItem = (position == 0 && !order.isStudentAbsent())
        || (position == 1 && !order.isStudentAbsent());
    provider.setSelectable(canShowDetail);
    // The highlight needs both conditions, so for orders [absent, attended lesson, attended
    // lesson] only row 1 is highlighted, and only after setReportInfo passed canComment as true.
    provider.bind(order, topItem, firstValidIndex == position && highlightSelectable,
        commentUrl, commentType, remark);
  }

  public void setRemark(String remark) {
    this.remark = remark;
    refreshOrders();
  }

  public void setReportInfo(String url, boolean canComment, int commentType) {
    this.highlightSelectable = canComment;
    this.commentType = commentType;
    this.commentUrl = url;
    refreshOrders();
  }
}
