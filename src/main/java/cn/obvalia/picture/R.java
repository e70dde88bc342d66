package cn.obvalia.picture;

/**
 * The resource ids of cn.obvalia.picture that its built code reads (written: the resource compiler
 * makes it, and the tree lacks it). The module's layouts have hidden names (a to e), which other
 * modules' layouts also have in this one-package build, and its data-binding mapper throws for a
 * bound layout of another module under the same id; so these point at its own layouts
 * (res/layout/picture_u_*.xml), whose numbers res/values/webpages_public.xml pins.
 */
public final class R {
  private R() {
  }

  public static final class layout {
    public static final int a = 0x7f0d0f01;
    public static final int b = 0x7f0d0f02;
    public static final int c = 0x7f0d0f03;
    public static final int d = 0x7f0d0f04;
    public static final int e = 0x7f0d0f05;

    private layout() {
    }
  }
}
