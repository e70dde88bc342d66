package com.obvalia.junior.starcoin;

/**
 * The resource ids that com.obvalia.junior.starcoin's code reads (written: the resource compiler makes
 * it, and the tree lacks it). The module's two animation dialogs (GetStarDialog, SegmentedAnimationDialog)
 * inflate layouts under hidden names (e, f) that other modules' layouts also have in this one-package
 * build; so here those names are the module's own layouts (res/layout/junior_starcoin_u_*.xml, each with
 * the views its dialog looks up). Everything else is the app's.
 */
public final class R {
  private R() {
  }

  public static final class id {
    public static final int A = cn.obvalia.talk_junior.R.id.A;
    public static final int B = cn.obvalia.talk_junior.R.id.B;
    public static final int C = cn.obvalia.talk_junior.R.id.C;
    public static final int D = cn.obvalia.talk_junior.R.id.D;
    public static final int E = cn.obvalia.talk_junior.R.id.E;
    public static final int G = cn.obvalia.talk_junior.R.id.G;
    public static final int H = cn.obvalia.talk_junior.R.id.H;
    public static final int J = cn.obvalia.talk_junior.R.id.J;
    public static final int K = cn.obvalia.talk_junior.R.id.K;
    public static final int L = cn.obvalia.talk_junior.R.id.L;
    public static final int M = cn.obvalia.talk_junior.R.id.M;
    public static final int N = cn.obvalia.talk_junior.R.id.N;
    public static final int O = cn.obvalia.talk_junior.R.id.O;
    public static final int P = cn.obvalia.talk_junior.R.id.P;
    public static final int Q = cn.obvalia.talk_junior.R.id.Q;
    public static final int a = cn.obvalia.talk_junior.R.id.a;
    public static final int b = cn.obvalia.talk_junior.R.id.b;
    public static final int back_icon = cn.obvalia.talk_junior.R.id.back_icon;
    public static final int bottomContainer = cn.obvalia.talk_junior.R.id.bottomContainer;
    public static final int bottomDivider = cn.obvalia.talk_junior.R.id.bottomDivider;
    public static final int c = cn.obvalia.talk_junior.R.id.c;
    public static final int coin_count_text = cn.obvalia.talk_junior.R.id.coin_count_text;
    public static final int content_layout = cn.obvalia.talk_junior.R.id.content_layout;
    public static final int d = cn.obvalia.talk_junior.R.id.d;
    public static final int e = cn.obvalia.talk_junior.R.id.e;
    public static final int f = cn.obvalia.talk_junior.R.id.f;
    public static final int firstItemIcon = cn.obvalia.talk_junior.R.id.firstItemIcon;
    public static final int firstItemImage = cn.obvalia.talk_junior.R.id.firstItemImage;
    public static final int firstItemLayout = cn.obvalia.talk_junior.R.id.firstItemLayout;
    public static final int g = cn.obvalia.talk_junior.R.id.g;
    public static final int h = cn.obvalia.talk_junior.R.id.h;
    public static final int headerLayout = cn.obvalia.talk_junior.R.id.headerLayout;
    public static final int i = cn.obvalia.talk_junior.R.id.i;
    public static final int img_award = cn.obvalia.talk_junior.R.id.img_award;
    public static final int itemsBackground = cn.obvalia.talk_junior.R.id.itemsBackground;
    public static final int itemsLayout = cn.obvalia.talk_junior.R.id.itemsLayout;
    public static final int k = cn.obvalia.talk_junior.R.id.k;
    public static final int l = cn.obvalia.talk_junior.R.id.l;
    public static final int lottieAnimFirst = cn.obvalia.talk_junior.R.id.lottieAnimFirst;
    public static final int lottieAnimSecond = cn.obvalia.talk_junior.R.id.lottieAnimSecond;
    public static final int lottie_prize = cn.obvalia.talk_junior.R.id.lottie_prize;
    public static final int m = cn.obvalia.talk_junior.R.id.m;
    public static final int n = cn.obvalia.talk_junior.R.id.n;
    public static final int navigation_bar = cn.obvalia.talk_junior.R.id.navigation_bar;
    public static final int o = cn.obvalia.talk_junior.R.id.o;
    public static final int p = cn.obvalia.talk_junior.R.id.p;
    public static final int q = cn.obvalia.talk_junior.R.id.q;
    public static final int r = cn.obvalia.talk_junior.R.id.r;
    public static final int s = cn.obvalia.talk_junior.R.id.s;
    public static final int secondItemIcon = cn.obvalia.talk_junior.R.id.secondItemIcon;
    public static final int secondItemImage = cn.obvalia.talk_junior.R.id.secondItemImage;
    public static final int secondItemLayout = cn.obvalia.talk_junior.R.id.secondItemLayout;
    public static final int star_coin_view = cn.obvalia.talk_junior.R.id.star_coin_view;
    public static final int t = cn.obvalia.talk_junior.R.id.t;
    public static final int thirdItemIcon = cn.obvalia.talk_junior.R.id.thirdItemIcon;
    public static final int thirdItemImage = cn.obvalia.talk_junior.R.id.thirdItemImage;
    public static final int thirdItemLayout = cn.obvalia.talk_junior.R.id.thirdItemLayout;
    public static final int tvAnimText = cn.obvalia.talk_junior.R.id.tvAnimText;
    public static final int tvHeader = cn.obvalia.talk_junior.R.id.tvHeader;
    public static final int tv_button = cn.obvalia.talk_junior.R.id.tv_button;
    public static final int tv_get_time = cn.obvalia.talk_junior.R.id.tv_get_time;
    public static final int tv_gift_label = cn.obvalia.talk_junior.R.id.tv_gift_label;
    public static final int tv_prize_desc = cn.obvalia.talk_junior.R.id.tv_prize_desc;
    public static final int tv_prize_title = cn.obvalia.talk_junior.R.id.tv_prize_title;
    public static final int u = cn.obvalia.talk_junior.R.id.u;
    public static final int v = cn.obvalia.talk_junior.R.id.v;
    public static final int w = cn.obvalia.talk_junior.R.id.w;
    public static final int x = cn.obvalia.talk_junior.R.id.x;

    private id() {
    }
  }
  public static final class layout {
    public static final int activity_my_star_coin = cn.obvalia.talk_junior.R.layout.activity_my_star_coin;
    public static final int activity_my_star_coin_pad = cn.obvalia.talk_junior.R.layout.activity_my_star_coin_pad;
    public static final int dialog_prize = cn.obvalia.talk_junior.R.layout.dialog_prize;
    public static final int dialog_star_coin = cn.obvalia.talk_junior.R.layout.dialog_star_coin;
    public static final int dialog_star_coin_pad = cn.obvalia.talk_junior.R.layout.dialog_star_coin_pad;
    public static final int e = cn.obvalia.talk_junior.R.layout.junior_starcoin_u_e;
    public static final int f = cn.obvalia.talk_junior.R.layout.junior_starcoin_u_f;
    public static final int junior_startcoin_dialog_prize = cn.obvalia.talk_junior.R.layout.junior_startcoin_dialog_prize;
    public static final int view_star_coin = cn.obvalia.talk_junior.R.layout.view_star_coin;
    public static final int view_star_coin_pad = cn.obvalia.talk_junior.R.layout.view_star_coin_pad;

    private layout() {
    }
  }
  public static final class mipmap {
    public static final int star_coin_icon = cn.obvalia.talk_junior.R.mipmap.star_coin_icon;
    public static final int star_coin_level_1 = cn.obvalia.talk_junior.R.mipmap.star_coin_level_1;
    public static final int star_coin_level_2 = cn.obvalia.talk_junior.R.mipmap.star_coin_level_2;
    public static final int star_coin_level_3 = cn.obvalia.talk_junior.R.mipmap.star_coin_level_3;
    public static final int star_coin_level_4 = cn.obvalia.talk_junior.R.mipmap.star_coin_level_4;

    private mipmap() {
    }
  }
  public static final class raw {
    public static final int a = cn.obvalia.talk_junior.R.raw.a;
    public static final int star_coin_collect = cn.obvalia.talk_junior.R.raw.star_coin_collect;
    public static final int star_coin_counting = cn.obvalia.talk_junior.R.raw.star_coin_counting;
    public static final int star_coin_pad_sound = cn.obvalia.talk_junior.R.raw.star_coin_pad_sound;
    public static final int star_coin_reveal = cn.obvalia.talk_junior.R.raw.star_coin_reveal;
    public static final int star_coin_reward_show = cn.obvalia.talk_junior.R.raw.star_coin_reward_show;
    public static final int star_coin_sound = cn.obvalia.talk_junior.R.raw.star_coin_sound;

    private raw() {
    }
  }
  public static final class string {
    public static final int a = cn.obvalia.talk_junior.R.string.a;
    public static final int star_coin_reason_amount = cn.obvalia.talk_junior.R.string.star_coin_reason_amount;
    public static final int star_coin_reason_format = cn.obvalia.talk_junior.R.string.star_coin_reason_format;

    private string() {
    }
  }
  public static final class style {
    public static final int StarCoinDialogTheme = cn.obvalia.talk_junior.R.style.StarCoinDialogTheme;
    public static final int StarCoinPadDialogTheme = cn.obvalia.talk_junior.R.style.StarCoinPadDialogTheme;

    private style() {
    }
  }
}
