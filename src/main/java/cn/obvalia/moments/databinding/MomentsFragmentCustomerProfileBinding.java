package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the student profile's info tab that CustomerProfileFragment reads, under the shrunk names it reads them by (no line states which view each is; each field has the type its reads need) (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsFragmentCustomerProfileBinding extends ViewDataBinding {
  public final android.view.ViewGroup a;

  public final android.widget.GridView b;

  public final android.view.View c;

  public final android.view.View d;

  public final android.widget.TextView e;

  public final android.view.View f;

  public final android.view.View i;

  public final android.widget.TextView j;

  public final android.widget.TextView l;

  public final android.view.View m;

  public final android.view.View n;

  public final android.view.View o;

  public final android.view.View r;

  public final android.view.View s;

  protected MomentsFragmentCustomerProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.ViewGroup a, android.widget.GridView b, android.view.View c, android.view.View d, android.widget.TextView e, android.view.View f, android.view.View i, android.widget.TextView j, android.widget.TextView l, android.view.View m, android.view.View n, android.view.View o, android.view.View r, android.view.View s) {
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.i = i;
    this.j = j;
    this.l = l;
    this.m = m;
    this.n = n;
    this.o = o;
    this.r = r;
    this.s = s;
  }
}
