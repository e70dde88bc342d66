package com.obvalia.picker;

/**
 * The resource ids of com.obvalia.picker that its code reads (written: the resource compiler makes
 * it, and the tree lacks it). The module reads its two wheel layouts and their wheels under hidden
 * names (layout b and c, id a to g, string a and b), which other modules' resources also have in
 * this one-package build; so those point at the module's own resources (res/layout/picker_u_*.xml,
 * res/values/picker_values.xml), and the plain names at the app's resources of those names.
 */
public final class R {
  private R() {
  }

  public static final class layout {
    public static final int b = cn.obvalia.talk_junior.R.layout.picker_u_b;
    public static final int c = cn.obvalia.talk_junior.R.layout.picker_u_c;
    public static final int dialog_date_time = cn.obvalia.talk_junior.R.layout.dialog_date_time;

    private layout() {
    }
  }

  public static final class id {
    public static final int a = cn.obvalia.talk_junior.R.id.picker_u_a;
    public static final int b = cn.obvalia.talk_junior.R.id.picker_u_b;
    public static final int c = cn.obvalia.talk_junior.R.id.picker_u_c;
    public static final int d = cn.obvalia.talk_junior.R.id.picker_u_d;
    public static final int e = cn.obvalia.talk_junior.R.id.picker_u_e;
    public static final int f = cn.obvalia.talk_junior.R.id.picker_u_f;
    public static final int g = cn.obvalia.talk_junior.R.id.picker_u_g;
    public static final int tv_title = cn.obvalia.talk_junior.R.id.tv_title;
    public static final int et_input = cn.obvalia.talk_junior.R.id.et_input;
    public static final int time_picker_view = cn.obvalia.talk_junior.R.id.time_picker_view;
    public static final int date_picker_view = cn.obvalia.talk_junior.R.id.date_picker_view;
    public static final int tv_cancel = cn.obvalia.talk_junior.R.id.tv_cancel;
    public static final int tv_confirm = cn.obvalia.talk_junior.R.id.tv_confirm;

    private id() {
    }
  }

  public static final class string {
    public static final int a = cn.obvalia.talk_junior.R.string.picker_u_a;
    public static final int b = cn.obvalia.talk_junior.R.string.picker_u_b;
    public static final int date_time_title = cn.obvalia.talk_junior.R.string.date_time_title;
    public static final int cancel = cn.obvalia.talk_junior.R.string.cancel;
    public static final int confirm = cn.obvalia.talk_junior.R.string.confirm;

    private string() {
    }
  }

  public static final class array {
    public static final int month_day_formats = cn.obvalia.talk_junior.R.array.month_day_formats;
    public static final int week_names = cn.obvalia.talk_junior.R.array.week_names;

    private array() {
    }
  }
}
