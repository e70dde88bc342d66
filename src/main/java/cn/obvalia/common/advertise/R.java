package cn.obvalia.common.advertise;

/**
 * The resource ids that cn.obvalia.common.advertise's built code reads (written: the resource compiler
 * makes it, and the tree lacks it). The module's views and dialogs inflate layouts under hidden names
 * (d, g to k), which other modules' layouts also have in this one-package build; so the module's
 * layouts have numbers of their own (res/layout/advert_u_*.xml, pinned by res/values/advertise_public.xml).
 * Its other resources are the app's.
 */
public final class R {
  private R() {
  }

  public static final class layout {
    public static final int d = 0x7f0d1a00;
    public static final int dialog_ads = cn.obvalia.talk_junior.R.layout.dialog_ads;
    public static final int dialog_class_gift_weekly_bubble = cn.obvalia.talk_junior.R.layout.dialog_class_gift_weekly_bubble;
    public static final int dialog_class_gift_weekly_image = cn.obvalia.talk_junior.R.layout.dialog_class_gift_weekly_image;
    public static final int dialog_class_gift_weekly_lesson_index = cn.obvalia.talk_junior.R.layout.dialog_class_gift_weekly_lesson_index;
    public static final int dialog_class_gift_weekly_lesson_progress = cn.obvalia.talk_junior.R.layout.dialog_class_gift_weekly_lesson_progress;
    public static final int g = 0x7f0d1a01;
    public static final int h = 0x7f0d1a02;
    public static final int i = 0x7f0d1a03;
    public static final int j = 0x7f0d1a04;
    public static final int k = 0x7f0d1a05;
    public static final int layout_send_to_miniprogram = cn.obvalia.talk_junior.R.layout.layout_send_to_miniprogram;

    private layout() {
    }
  }

  public static final class color {
    public static final int a = cn.obvalia.talk_junior.R.color.a;
    public static final int c = cn.obvalia.talk_junior.R.color.c;
    public static final int class_gift_weekly_lesson_text_finished = cn.obvalia.talk_junior.R.color.class_gift_weekly_lesson_text_finished;
    public static final int class_gift_weekly_lesson_text_normal = cn.obvalia.talk_junior.R.color.class_gift_weekly_lesson_text_normal;
    public static final int d = cn.obvalia.talk_junior.R.color.d;
    public static final int main_red = cn.obvalia.talk_junior.R.color.main_red;
    public static final int text_level_2 = cn.obvalia.talk_junior.R.color.text_level_2;

    private color() {
    }
  }

  public static final class dimen {
    public static final int class_gift_weekly_lesson_height = cn.obvalia.talk_junior.R.dimen.class_gift_weekly_lesson_height;
    public static final int class_gift_weekly_lesson_margin = cn.obvalia.talk_junior.R.dimen.class_gift_weekly_lesson_margin;
    public static final int class_gift_weekly_lesson_width = cn.obvalia.talk_junior.R.dimen.class_gift_weekly_lesson_width;
    public static final int d = cn.obvalia.talk_junior.R.dimen.d;
    public static final int e = cn.obvalia.talk_junior.R.dimen.e;
    public static final int f = cn.obvalia.talk_junior.R.dimen.f;
    public static final int g = cn.obvalia.talk_junior.R.dimen.g;
    public static final int h = cn.obvalia.talk_junior.R.dimen.h;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int a = cn.obvalia.talk_junior.R.drawable.a;
    public static final int bg_class_gift_weekly_button = cn.obvalia.talk_junior.R.drawable.bg_class_gift_weekly_button;
    public static final int bg_class_gift_weekly_lesson_finished = cn.obvalia.talk_junior.R.drawable.bg_class_gift_weekly_lesson_finished;
    public static final int bg_class_gift_weekly_lesson_normal = cn.obvalia.talk_junior.R.drawable.bg_class_gift_weekly_lesson_normal;
    public static final int d = cn.obvalia.talk_junior.R.drawable.d;
    public static final int e = cn.obvalia.talk_junior.R.drawable.e;
    public static final int h = cn.obvalia.talk_junior.R.drawable.h;
    public static final int i = cn.obvalia.talk_junior.R.drawable.i;
    public static final int img_class_gift_weekly_bubble_fail = cn.obvalia.talk_junior.R.drawable.img_class_gift_weekly_bubble_fail;
    public static final int img_class_gift_weekly_bubble_success = cn.obvalia.talk_junior.R.drawable.img_class_gift_weekly_bubble_success;
    public static final int j = cn.obvalia.talk_junior.R.drawable.j;
    public static final int k = cn.obvalia.talk_junior.R.drawable.k;
    public static final int l = cn.obvalia.talk_junior.R.drawable.l;
    public static final int m = cn.obvalia.talk_junior.R.drawable.m;
    public static final int n = cn.obvalia.talk_junior.R.drawable.n;
    public static final int o = cn.obvalia.talk_junior.R.drawable.o;
    public static final int p = cn.obvalia.talk_junior.R.drawable.p;
    public static final int q = cn.obvalia.talk_junior.R.drawable.q;

    private drawable() {
    }
  }

  public static final class id {
    public static final int A = cn.obvalia.talk_junior.R.id.A;
    public static final int a = cn.obvalia.talk_junior.R.id.a;
    public static final int a0 = cn.obvalia.talk_junior.R.id.a0;
    public static final int B = cn.obvalia.talk_junior.R.id.B;
    public static final int b = cn.obvalia.talk_junior.R.id.b;
    public static final int b0 = cn.obvalia.talk_junior.R.id.b0;
    public static final int C = cn.obvalia.talk_junior.R.id.C;
    public static final int c = cn.obvalia.talk_junior.R.id.c;
    public static final int c0 = cn.obvalia.talk_junior.R.id.c0;
    public static final int cbCheck = cn.obvalia.talk_junior.R.id.cbCheck;
    public static final int D = cn.obvalia.talk_junior.R.id.D;
    public static final int d0 = cn.obvalia.talk_junior.R.id.d0;
    public static final int e = cn.obvalia.talk_junior.R.id.e;
    public static final int e0 = cn.obvalia.talk_junior.R.id.e0;
    public static final int F = cn.obvalia.talk_junior.R.id.F;
    public static final int f0 = cn.obvalia.talk_junior.R.id.f0;
    public static final int G = cn.obvalia.talk_junior.R.id.G;
    public static final int g0 = cn.obvalia.talk_junior.R.id.g0;
    public static final int H = cn.obvalia.talk_junior.R.id.H;
    public static final int h = cn.obvalia.talk_junior.R.id.h;
    public static final int h0 = cn.obvalia.talk_junior.R.id.h0;
    public static final int I = cn.obvalia.talk_junior.R.id.I;
    public static final int i = cn.obvalia.talk_junior.R.id.i;
    public static final int i0 = cn.obvalia.talk_junior.R.id.i0;
    public static final int imgBubble = cn.obvalia.talk_junior.R.id.imgBubble;
    public static final int imgPrize = cn.obvalia.talk_junior.R.id.imgPrize;
    public static final int ivAuxiliarySourcOfficialAplets = cn.obvalia.talk_junior.R.id.ivAuxiliarySourcOfficialAplets;
    public static final int ivClose = cn.obvalia.talk_junior.R.id.ivClose;
    public static final int ivQrCode = cn.obvalia.talk_junior.R.id.ivQrCode;
    public static final int ivTopQrCode = cn.obvalia.talk_junior.R.id.ivTopQrCode;
    public static final int J = cn.obvalia.talk_junior.R.id.J;
    public static final int j = cn.obvalia.talk_junior.R.id.j;
    public static final int j0 = cn.obvalia.talk_junior.R.id.j0;
    public static final int K = cn.obvalia.talk_junior.R.id.K;
    public static final int k = cn.obvalia.talk_junior.R.id.k;
    public static final int k0 = cn.obvalia.talk_junior.R.id.k0;
    public static final int L = cn.obvalia.talk_junior.R.id.L;
    public static final int l = cn.obvalia.talk_junior.R.id.l;
    public static final int lessonProgressView = cn.obvalia.talk_junior.R.id.lessonProgressView;
    public static final int llLessons = cn.obvalia.talk_junior.R.id.llLessons;
    public static final int M = cn.obvalia.talk_junior.R.id.M;
    public static final int N = cn.obvalia.talk_junior.R.id.N;
    public static final int o = cn.obvalia.talk_junior.R.id.o;
    public static final int p = cn.obvalia.talk_junior.R.id.p;
    public static final int q = cn.obvalia.talk_junior.R.id.q;
    public static final int r = cn.obvalia.talk_junior.R.id.r;
    public static final int S = cn.obvalia.talk_junior.R.id.S;
    public static final int s = cn.obvalia.talk_junior.R.id.s;
    public static final int T = cn.obvalia.talk_junior.R.id.T;
    public static final int t = cn.obvalia.talk_junior.R.id.t;
    public static final int tvAdd = cn.obvalia.talk_junior.R.id.tvAdd;
    public static final int tvBubble = cn.obvalia.talk_junior.R.id.tvBubble;
    public static final int tvButtonFirst = cn.obvalia.talk_junior.R.id.tvButtonFirst;
    public static final int tvButtonSecond = cn.obvalia.talk_junior.R.id.tvButtonSecond;
    public static final int tvGotIt = cn.obvalia.talk_junior.R.id.tvGotIt;
    public static final int tvStep2 = cn.obvalia.talk_junior.R.id.tvStep2;
    public static final int tvText = cn.obvalia.talk_junior.R.id.tvText;
    public static final int tvTitle = cn.obvalia.talk_junior.R.id.tvTitle;
    public static final int U = cn.obvalia.talk_junior.R.id.U;
    public static final int u = cn.obvalia.talk_junior.R.id.u;
    public static final int V = cn.obvalia.talk_junior.R.id.V;
    public static final int v = cn.obvalia.talk_junior.R.id.v;
    public static final int viewClose = cn.obvalia.talk_junior.R.id.viewClose;
    public static final int W = cn.obvalia.talk_junior.R.id.W;
    public static final int w = cn.obvalia.talk_junior.R.id.w;
    public static final int X = cn.obvalia.talk_junior.R.id.X;
    public static final int Y = cn.obvalia.talk_junior.R.id.Y;
    public static final int Z = cn.obvalia.talk_junior.R.id.Z;

    private id() {
    }
  }

  public static final class string {
    public static final int a = cn.obvalia.talk_junior.R.string.a;
    public static final int b = cn.obvalia.talk_junior.R.string.b;
    public static final int c = cn.obvalia.talk_junior.R.string.c;
    public static final int d = cn.obvalia.talk_junior.R.string.d;
    public static final int e = cn.obvalia.talk_junior.R.string.e;
    public static final int f = cn.obvalia.talk_junior.R.string.f;
    public static final int g = cn.obvalia.talk_junior.R.string.g;

    private string() {
    }
  }
}
