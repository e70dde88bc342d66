package com.obvalia.junior_homework;

/**
 * The resource ids that com.obvalia.junior_homework's built code reads (written: the resource compiler
 * makes it, and the tree lacks it). The module inflates its layouts under hidden names (a to d), which
 * other modules' layouts also have in this one-package build, so its layouts have names of their own
 * (fragment_homework, which its binding mapper states for b, and homework_u_a, _c, _d); the hidden names
 * hold their ids. So have the filter dialog's two choices (ids d, g: the dialog's own controller looks up
 * its id g in the same view). Its other resources are the app's.
 */
public final class R {
  private R() {
  }

  public static final class layout {
    public static final int fragment_homework = cn.obvalia.talk_junior.R.layout.fragment_homework;
    public static final int a = cn.obvalia.talk_junior.R.layout.homework_u_a;
    public static final int b = fragment_homework;
    public static final int c = cn.obvalia.talk_junior.R.layout.homework_u_c;
    public static final int d = cn.obvalia.talk_junior.R.layout.homework_u_d;

    private layout() {
    }
  }

  public static final class id {
    public static final int a = cn.obvalia.talk_junior.R.id.a;
    public static final int b = cn.obvalia.talk_junior.R.id.b;
    public static final int c = cn.obvalia.talk_junior.R.id.c;
    public static final int d = cn.obvalia.talk_junior.R.id.homework_u_d;
    public static final int e = cn.obvalia.talk_junior.R.id.e;
    public static final int f = cn.obvalia.talk_junior.R.id.f;
    public static final int g = cn.obvalia.talk_junior.R.id.homework_u_g;
    public static final int h = cn.obvalia.talk_junior.R.id.h;
    public static final int i = cn.obvalia.talk_junior.R.id.i;

    private id() {
    }
  }

  public static final class string {
    public static final int a = cn.obvalia.talk_junior.R.string.a;
    public static final int b = cn.obvalia.talk_junior.R.string.b;
    public static final int c = cn.obvalia.talk_junior.R.string.c;
    public static final int d = cn.obvalia.talk_junior.R.string.d;

    private string() {
    }
  }

  public static final class color {
    public static final int a = cn.obvalia.talk_junior.R.color.a;
    public static final int b = cn.obvalia.talk_junior.R.color.b;

    private color() {
    }
  }

  public static final class drawable {
    public static final int a = cn.obvalia.talk_junior.R.drawable.a;
    public static final int b = cn.obvalia.talk_junior.R.drawable.b;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static final int a = cn.obvalia.talk_junior.R.mipmap.a;
    public static final int b = cn.obvalia.talk_junior.R.mipmap.b;

    private mipmap() {
    }
  }
}
