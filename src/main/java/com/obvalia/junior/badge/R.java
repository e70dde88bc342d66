package com.obvalia.junior.badge;

/**
 * The resource ids that com.obvalia.junior.badge's code reads (written: the resource compiler makes
 * it, and the tree lacks it). The module's list adapters inflate layouts under hidden names (i to l)
 * that other modules' layouts also have in this one-package build; so here those names are the
 * module's own layouts (res/layout/junior_badge_u_*.xml, each with the views its adapter looks up).
 * Everything else is the app's.
 */
public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int a = cn.obvalia.talk_junior.R.drawable.a;
    public static final int b = cn.obvalia.talk_junior.R.drawable.b;

    private drawable() {
    }
  }
  public static final class id {
    public static final int a = cn.obvalia.talk_junior.R.id.a;
    public static final int b = cn.obvalia.talk_junior.R.id.b;
    public static final int h = cn.obvalia.talk_junior.R.id.h;
    public static final int i = cn.obvalia.talk_junior.R.id.i;
    public static final int j = cn.obvalia.talk_junior.R.id.j;
    public static final int k = cn.obvalia.talk_junior.R.id.k;
    public static final int l = cn.obvalia.talk_junior.R.id.l;
    public static final int m = cn.obvalia.talk_junior.R.id.m;
    public static final int x = cn.obvalia.talk_junior.R.id.x;
    public static final int y = cn.obvalia.talk_junior.R.id.y;
    public static final int z = cn.obvalia.talk_junior.R.id.z;
    public static final int fragment_container = cn.obvalia.talk_junior.R.id.fragment_container;
    public static final int navigation_bar = cn.obvalia.talk_junior.R.id.navigation_bar;
    public static final int view_pager = cn.obvalia.talk_junior.R.id.view_pager;
    public static final int cl_nav_bar = cn.obvalia.talk_junior.R.id.cl_nav_bar;
    public static final int view_pager_indicator = cn.obvalia.talk_junior.R.id.view_pager_indicator;
    public static final int badge_title = cn.obvalia.talk_junior.R.id.badge_title;
    public static final int rl_award_badge_container = cn.obvalia.talk_junior.R.id.rl_award_badge_container;
    public static final int badge_grid = cn.obvalia.talk_junior.R.id.badge_grid;
    public static final int badge_count_text = cn.obvalia.talk_junior.R.id.badge_count_text;
    public static final int rl_award_certificate_container = cn.obvalia.talk_junior.R.id.rl_award_certificate_container;
    public static final int certificate_grid = cn.obvalia.talk_junior.R.id.certificate_grid;
    public static final int badge_empty_text = cn.obvalia.talk_junior.R.id.badge_empty_text;
    public static final int badge_list = cn.obvalia.talk_junior.R.id.badge_list;
    public static final int empty_text = cn.obvalia.talk_junior.R.id.empty_text;
    public static final int empty_layout = cn.obvalia.talk_junior.R.id.empty_layout;
    public static final int animation_view = cn.obvalia.talk_junior.R.id.animation_view;
    public static final int title_text = cn.obvalia.talk_junior.R.id.title_text;

    private id() {
    }
  }
  public static final class layout {
    public static final int junior_badge_activity_badge_award = cn.obvalia.talk_junior.R.layout.junior_badge_activity_badge_award;
    public static final int junior_badge_activity_badge_center_junior = cn.obvalia.talk_junior.R.layout.junior_badge_activity_badge_center_junior;
    public static final int junior_badge_activity_certificate_award = cn.obvalia.talk_junior.R.layout.junior_badge_activity_certificate_award;
    public static final int junior_badge_award_badge_and_certificate = cn.obvalia.talk_junior.R.layout.junior_badge_award_badge_and_certificate;
    public static final int junior_badge_fragment_badge_center_junior = cn.obvalia.talk_junior.R.layout.junior_badge_fragment_badge_center_junior;
    public static final int junior_badge_view_award_badge_list_fragment = cn.obvalia.talk_junior.R.layout.junior_badge_view_award_badge_list_fragment;
    public static final int junior_badge_view_award_certificate_list_fragment = cn.obvalia.talk_junior.R.layout.junior_badge_view_award_certificate_list_fragment;
    public static final int junior_badge_view_badge_list_fragment = cn.obvalia.talk_junior.R.layout.junior_badge_view_badge_list_fragment;
    public static final int junior_badge_view_item_award_badge = cn.obvalia.talk_junior.R.layout.junior_badge_view_item_award_badge;
    public static final int junior_badge_view_item_award_badge_recycler = cn.obvalia.talk_junior.R.layout.junior_badge_view_item_award_badge_recycler;
    public static final int junior_badge_view_item_badge = cn.obvalia.talk_junior.R.layout.junior_badge_view_item_badge;
    public static final int i = cn.obvalia.talk_junior.R.layout.junior_badge_u_i;
    public static final int j = cn.obvalia.talk_junior.R.layout.junior_badge_u_j;
    public static final int k = cn.obvalia.talk_junior.R.layout.junior_badge_u_k;
    public static final int l = cn.obvalia.talk_junior.R.layout.junior_badge_u_l;

    private layout() {
    }
  }
  public static final class string {
    public static final int award_tab_title = cn.obvalia.talk_junior.R.string.award_tab_title;
    public static final int award_tab_title_with_count = cn.obvalia.talk_junior.R.string.award_tab_title_with_count;
    public static final int badge_list_tab_title = cn.obvalia.talk_junior.R.string.badge_list_tab_title;

    private string() {
    }
  }
}
