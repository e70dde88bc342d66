/*
 * Abstract binding for the class course detail layout that exposes 115 views as final public
 * fields: rootLayout and 62 others under descriptive names, then 52 under one- or two-letter
 * names. Every field is assigned once, in the constructor, from the parameter in the same
 * position, and the concrete subclass supplies those parameters already cast from its slot array.
 * Field order follows that parameter list rather than slot order, so the comments below give each
 * descriptive field's slot and layout id. Change tracking lives in the subclass, not here.
 */
package com.obvalia.course.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.InfiniteLoopViewPager;
import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.cydevex.ui.widget.list.ListViewInScrollView;

import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.baselogic.widgets.StatusView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityClassCourseDetailBinding extends ViewDataBinding {
  /**
   * Slot 45, id grid_view, the first view the subclass passes up.
   */
  @NonNull
  public final GridViewInScrollView gridView;

  /**
   * Slot 22, id image_view_22.
   */
  @NonNull
  public final ImageView imageView22;

  /**
   * Slot 18, id image_view_18.
   */
  @NonNull
  public final ImageView imageView18;

  /**
   * Slot 49, id linear_layout_49.
   */
  @NonNull
  public final LinearLayout linearLayout49;

  /**
   * Slot 52, id frame_layout_52.
   */
  @NonNull
  public final FrameLayout frameLayout52;

  /**
   * Slot 15, id list_view.
   */
  @NonNull
  public final ListViewInScrollView listView;

  /**
   * Slot 62, id navigation_bar, the last descriptive slot before the short-named run.
   */
  @NonNull
  public final NavigationBarNew navigationBar;

  /**
   * Slot 21, id image_view_21.
   */
  @NonNull
  public final ImageView imageView21;

  /**
   * Slot 0: the layout root that mapBindings places by its layout tag, not through an entry in the
   * id table.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Slot 7, id text_view_7.
   */
  @NonNull
  public final TextView textView7;

  /**
   * Slot 51, id text_view_51.
   */
  @NonNull
  public final TextView textView51;

  /**
   * Slot 5, id text_view_5.
   */
  @NonNull
  public final TextView textView5;

  /**
   * Slot 32, id text_view_32.
   */
  @NonNull
  public final TextView textView32;

  /**
   * Slot 48, id text_view_48.
   */
  @NonNull
  public final TextView textView48;

  /**
   * Slot 58, id text_view_58.
   */
  @NonNull
  public final TextView textView58;

  /**
   * Slot 11, id text_view_11.
   */
  @NonNull
  public final TextView textView11;

  /**
   * Slot 55, id text_view_55.
   */
  @NonNull
  public final TextView textView55;

  /**
   * Slot 29, id text_view_29.
   */
  @NonNull
  public final TextView textView29;

  /**
   * Slot 60, id text_view_60.
   */
  @NonNull
  public final TextView textView60;

  /**
   * Slot 61, id text_view_61, the highest numbered id.
   */
  @NonNull
  public final TextView textView61;

  /**
   * Slot 36, id text_view_36.
   */
  @NonNull
  public final TextView textView36;

  /**
   * Slot 24, id text_view_24.
   */
  @NonNull
  public final TextView textView24;

  /**
   * Slot 9, id text_view_9.
   */
  @NonNull
  public final TextView textView9;

  /**
   * Slot 28, id text_view_28.
   */
  @NonNull
  public final TextView textView28;

  /**
   * Slot 3, id text_view_3.
   */
  @NonNull
  public final TextView textView3;

  /**
   * Slot 40, id text_view_40.
   */
  @NonNull
  public final TextView textView40;

  /**
   * Slot 38, id text_view_38.
   */
  @NonNull
  public final TextView textView38;

  /**
   * Slot 8, id text_view_8.
   */
  @NonNull
  public final TextView textView8;

  /**
   * Slot 53, id text_view_53.
   */
  @NonNull
  public final TextView textView53;

  /**
   * Slot 47, id text_view_47.
   */
  @NonNull
  public final TextView textView47;

  /**
   * Slot 26, id text_view_26.
   */
  @NonNull
  public final TextView textView26;

  /**
   * Slot 14, id text_view_14.
   */
  @NonNull
  public final TextView textView14;

  /**
   * Slot 10, id text_view_10.
   */
  @NonNull
  public final TextView textView10;

  /**
   * Slot 35, id text_view_35.
   */
  @NonNull
  public final TextView textView35;

  /**
   * Slot 34, id copyable_text_view; the subclass casts it to CopyableTextView, so the layout must
   * use that widget there.
   */
  @NonNull
  public final CopyableTextView copyableTextView;

  /**
   * Slot 43, id text_view_43.
   */
  @NonNull
  public final TextView textView43;

  /**
   * Slot 44, id text_view_44.
   */
  @NonNull
  public final TextView textView44;

  /**
   * Slot 27, id text_view_27.
   */
  @NonNull
  public final TextView textView27;

  /**
   * Slot 23, id status_view, cast to StatusView by the subclass.
   */
  @NonNull
  public final StatusView statusView;

  /**
   * Slot 50, id linear_layout_50.
   */
  @NonNull
  public final LinearLayout linearLayout50;

  /**
   * Slot 20, id frame_layout_20.
   */
  @NonNull
  public final FrameLayout frameLayout20;

  /**
   * Slot 13, id linear_layout_13.
   */
  @NonNull
  public final LinearLayout linearLayout13;

  /**
   * Slot 4, id linear_layout_4.
   */
  @NonNull
  public final LinearLayout linearLayout4;

  /**
   * Slot 31, id relative_layout_31.
   */
  @NonNull
  public final RelativeLayout relativeLayout31;

  /**
   * Slot 57, id linear_layout_57.
   */
  @NonNull
  public final LinearLayout linearLayout57;

  /**
   * Slot 12, id linear_layout_12.
   */
  @NonNull
  public final LinearLayout linearLayout12;

  /**
   * Slot 30, id linear_layout_30.
   */
  @NonNull
  public final LinearLayout linearLayout30;

  /**
   * Slot 41, id linear_layout_41.
   */
  @NonNull
  public final LinearLayout linearLayout41;

  /**
   * Slot 54, id frame_layout_54.
   */
  @NonNull
  public final FrameLayout frameLayout54;

  /**
   * Slot 56, id linear_layout_56.
   */
  @NonNull
  public final LinearLayout linearLayout56;

  /**
   * Slot 17, id frame_layout_17.
   */
  @NonNull
  public final FrameLayout frameLayout17;

  /**
   * Slot 16, id linear_layout_16.
   */
  @NonNull
  public final LinearLayout linearLayout16;

  /**
   * Slot 19, id relative_layout_19.
   */
  @NonNull
  public final RelativeLayout relativeLayout19;

  /**
   * Slot 37, id linear_layout_37.
   */
  @NonNull
  public final LinearLayout linearLayout37;

  /**
   * Slot 39, id linear_layout_39.
   */
  @NonNull
  public final LinearLayout linearLayout39;

  /**
   * Slot 6, id relative_layout_6.
   */
  @NonNull
  public final RelativeLayout relativeLayout6;

  /**
   * Slot 46, id linear_layout_46.
   */
  @NonNull
  public final LinearLayout linearLayout46;

  /**
   * Slot 25, id linear_layout_25.
   */
  @NonNull
  public final LinearLayout linearLayout25;

  /**
   * Slot 33, id frame_layout_33.
   */
  @NonNull
  public final FrameLayout frameLayout33;

  /**
   * Slot 59, id linear_layout_59.
   */
  @NonNull
  public final LinearLayout linearLayout59;

  /**
   * Slot 42, id linear_layout_42.
   */
  @NonNull
  public final LinearLayout linearLayout42;

  /**
   * Slot 1, id frame_layout_1, the lowest slot taken through the id table.
   */
  @NonNull
  public final FrameLayout frameLayout1;

  /**
   * Slot 2, id view_pager; the last descriptive field, after which the short names begin.
   */
  @NonNull
  public final InfiniteLoopViewPager viewPager;

  // The views ClassCourseDetailActivity reads, under the names it reads them by (written: the
  // fields above do not hold them under these names). Slots 63 to 114.
  @NonNull
  public final GridViewInScrollView a;

  @NonNull
  public final ImageView b;

  @NonNull
  public final ImageView c;

  @NonNull
  public final LinearLayout d;

  @NonNull
  public final View e;

  @NonNull
  public final ListViewInScrollView f;

  @NonNull
  public final NavigationBarNew g;

  @NonNull
  public final ImageView h;

  @NonNull
  public final View j;

  @NonNull
  public final TextView k;

  @NonNull
  public final TextView l;

  @NonNull
  public final View n;

  @NonNull
  public final TextView o;

  @NonNull
  public final TextView p;

  @NonNull
  public final TextView q;

  @NonNull
  public final TextView r;

  @NonNull
  public final TextView s;

  @NonNull
  public final TextView t;

  @NonNull
  public final TextView u;

  @NonNull
  public final TextView v;

  @NonNull
  public final TextView w;

  @NonNull
  public final TextView x;

  @NonNull
  public final TextView y;

  @NonNull
  public final TextView z;

  @NonNull
  public final TextView A;

  @NonNull
  public final TextView B;

  @NonNull
  public final TextView C;

  @NonNull
  public final TextView D;

  @NonNull
  public final TextView E;

  @NonNull
  public final TextView F;

  @NonNull
  public final TextView G;

  @NonNull
  public final TextView H;

  @NonNull
  public final TextView I;

  @NonNull
  public final TextView J;

  @NonNull
  public final View K;

  @NonNull
  public final TextView L;

  @NonNull
  public final StatusView M;

  @NonNull
  public final View N;

  @NonNull
  public final View S;

  @NonNull
  public final View V;

  @NonNull
  public final View W;

  @NonNull
  public final View X;

  @NonNull
  public final View Y;

  @NonNull
  public final View u0;

  @NonNull
  public final LinearLayout v0;

  @NonNull
  public final View w0;

  @NonNull
  public final View x0;

  @NonNull
  public final View y0;

  @NonNull
  public final View z0;

  @NonNull
  public final View A0;

  @NonNull
  public final View B0;

  @NonNull
  public final InfiniteLoopViewPager D0;

  /**
   * Positional contract with the subclass, which passes 115 views in exactly this order.
   * Reordering two parameters of the same type, say two TextViews, still compiles but puts each
   * view in the other's field.
   */
  protected ActivityClassCourseDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GridViewInScrollView gridView, ImageView imageView22,
      ImageView imageView18, LinearLayout linearLayout49, FrameLayout frameLayout52,
      ListViewInScrollView listView, NavigationBarNew navigationBar, ImageView imageView21,
      RelativeLayout rootLayout, TextView textView7, TextView textView51, TextView textView5,
      TextView textView32, TextView textView48, TextView textView58, TextView textView11,
      TextView textView55, TextView textView29, TextView textView60, TextView textView61,
      TextView textView36, TextView textView24, TextView textView9, TextView textView28,
      TextView textView3, TextView textView40, TextView textView38, TextView textView8,
      TextView textView53, TextView textView47, TextView textView26, TextView textView14,
      TextView textView10, TextView textView35, CopyableTextView copyableTextView,
      TextView textView43, TextView textView44, TextView textView27, StatusView statusView,
      LinearLayout linearLayout50, FrameLayout frameLayout20, LinearLayout linearLayout13,
      LinearLayout linearLayout4, RelativeLayout relativeLayout31, LinearLayout linearLayout57,
      LinearLayout linearLayout12, LinearLayout linearLayout30, LinearLayout linearLayout41,
      FrameLayout frameLayout54, LinearLayout linearLayout56, FrameLayout frameLayout17,
      LinearLayout linearLayout16, RelativeLayout relativeLayout19, LinearLayout linearLayout37,
      LinearLayout linearLayout39, RelativeLayout relativeLayout6, LinearLayout linearLayout46,
      LinearLayout linearLayout25, FrameLayout frameLayout33, LinearLayout linearLayout59,
      LinearLayout linearLayout42, FrameLayout frameLayout1, InfiniteLoopViewPager viewPager,
      GridViewInScrollView a, ImageView b, ImageView c, LinearLayout d, View e, ListViewInScrollView f, NavigationBarNew g, ImageView h, View j, TextView k, TextView l, View n, TextView o, TextView p, TextView q, TextView r, TextView s, TextView t, TextView u, TextView v, TextView w, TextView x, TextView y, TextView z, TextView A, TextView B, TextView C, TextView D, TextView E, TextView F, TextView G, TextView H, TextView I, TextView J, View K, TextView L, StatusView M, View N, View S, View V, View W, View X, View Y, View u0, LinearLayout v0, View w0, View x0, View y0, View z0, View A0, View B0, InfiniteLoopViewPager D0) {
    // The subclass passes 0, as it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
    this.imageView22 = imageView22;
    this.imageView18 = imageView18;
    this.linearLayout49 = linearLayout49;
    this.frameLayout52 = frameLayout52;
    this.listView = listView;
    this.navigationBar = navigationBar;
    this.imageView21 = imageView21;
    this.rootLayout = rootLayout;
    this.textView7 = textView7;
    this.textView51 = textView51;
    this.textView5 = textView5;
    this.textView32 = textView32;
    this.textView48 = textView48;
    this.textView58 = textView58;
    this.textView11 = textView11;
    this.textView55 = textView55;
    this.textView29 = textView29;
    this.textView60 = textView60;
    this.textView61 = textView61;
    this.textView36 = textView36;
    this.textView24 = textView24;
    this.textView9 = textView9;
    this.textView28 = textView28;
    this.textView3 = textView3;
    this.textView40 = textView40;
    this.textView38 = textView38;
    this.textView8 = textView8;
    this.textView53 = textView53;
    this.textView47 = textView47;
    this.textView26 = textView26;
    this.textView14 = textView14;
    this.textView10 = textView10;
    this.textView35 = textView35;
    this.copyableTextView = copyableTextView;
    this.textView43 = textView43;
    this.textView44 = textView44;
    this.textView27 = textView27;
    this.statusView = statusView;
    this.linearLayout50 = linearLayout50;
    this.frameLayout20 = frameLayout20;
    this.linearLayout13 = linearLayout13;
    this.linearLayout4 = linearLayout4;
    this.relativeLayout31 = relativeLayout31;
    this.linearLayout57 = linearLayout57;
    this.linearLayout12 = linearLayout12;
    this.linearLayout30 = linearLayout30;
    this.linearLayout41 = linearLayout41;
    this.frameLayout54 = frameLayout54;
    this.linearLayout56 = linearLayout56;
    this.frameLayout17 = frameLayout17;
    this.linearLayout16 = linearLayout16;
    this.relativeLayout19 = relativeLayout19;
    this.linearLayout37 = linearLayout37;
    this.linearLayout39 = linearLayout39;
    this.relativeLayout6 = relativeLayout6;
    this.linearLayout46 = linearLayout46;
    this.linearLayout25 = linearLayout25;
    this.frameLayout33 = frameLayout33;
    this.linearLayout59 = linearLayout59;
    this.linearLayout42 = linearLayout42;
    this.frameLayout1 = frameLayout1;
    this.viewPager = viewPager;
    // From here the remaining 52 parameters are stored in the order they arrive.
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.j = j;
    this.k = k;
    this.l = l;
    this.n = n;
    this.o = o;
    this.p = p;
    this.q = q;
    this.r = r;
    this.s = s;
    this.t = t;
    this.u = u;
    this.v = v;
    this.w = w;
    this.x = x;
    this.y = y;
    this.z = z;
    this.A = A;
    this.B = B;
    this.C = C;
    this.D = D;
    this.E = E;
    this.F = F;
    this.G = G;
    this.H = H;
    this.I = I;
    this.J = J;
    this.K = K;
    this.L = L;
    this.M = M;
    this.N = N;
    this.S = S;
    this.V = V;
    this.W = W;
    this.X = X;
    this.Y = Y;
    this.u0 = u0;
    this.v0 = v0;
    this.w0 = w0;
    this.x0 = x0;
    this.y0 = y0;
    this.z0 = z0;
    this.A0 = A0;
    this.B0 = B0;
    this.D0 = D0;
  }
}
