package com.obvalia.learning.chart;

/**
 * The resource ids that com.obvalia.learning.chart's code reads (written: the resource compiler makes
 * it, and the tree lacks it). The module reads layouts, art, sizes and colours under hidden names,
 * which other modules' resources also have in this one-package build, so they have names of their
 * own (learning_u_<name>) whose ids the hidden names hold; so has the circle menu's id a, which
 * the menu looks up in the whole window. Its other resources have the names its code reads.
 */
public final class R {
  private R() {
  }

  public static final class layout {
    public static final int b = cn.obvalia.talk_junior.R.layout.learning_u_b;
    public static final int c = cn.obvalia.talk_junior.R.layout.learning_u_c;
    public static final int d = cn.obvalia.talk_junior.R.layout.learning_u_d;
    public static final int e = cn.obvalia.talk_junior.R.layout.learning_u_e;
    public static final int learning_chart_activity_learning_system = cn.obvalia.talk_junior.R.layout.learning_chart_activity_learning_system;
    public static final int learning_chart_item_banner_point = cn.obvalia.talk_junior.R.layout.learning_chart_item_banner_point;
    public static final int learning_chart_item_chart = cn.obvalia.talk_junior.R.layout.learning_chart_item_chart;
    public static final int learning_chart_item_chart_assessment = cn.obvalia.talk_junior.R.layout.learning_chart_item_chart_assessment;
    public static final int learning_chart_item_chart_empty = cn.obvalia.talk_junior.R.layout.learning_chart_item_chart_empty;
    public static final int learning_chart_item_chart_guide = cn.obvalia.talk_junior.R.layout.learning_chart_item_chart_guide;
    public static final int learning_chart_item_chart_next_level = cn.obvalia.talk_junior.R.layout.learning_chart_item_chart_next_level;
    public static final int learning_chart_item_chart_pre_level = cn.obvalia.talk_junior.R.layout.learning_chart_item_chart_pre_level;
    public static final int learning_chart_item_chart_trial = cn.obvalia.talk_junior.R.layout.learning_chart_item_chart_trial;
    public static final int learning_chart_item_chart_unit = cn.obvalia.talk_junior.R.layout.learning_chart_item_chart_unit;
    public static final int learning_chart_item_chart_video = cn.obvalia.talk_junior.R.layout.learning_chart_item_chart_video;
    public static final int learning_chart_item_learning_system_point = cn.obvalia.talk_junior.R.layout.learning_chart_item_learning_system_point;
    public static final int learning_chart_item_unit = cn.obvalia.talk_junior.R.layout.learning_chart_item_unit;
    public static final int learning_u_b = cn.obvalia.talk_junior.R.layout.learning_u_b;
    public static final int p = cn.obvalia.talk_junior.R.layout.learning_u_p;
    public static final int system_level_show_layout = cn.obvalia.talk_junior.R.layout.system_level_show_layout;
    public static final int t = cn.obvalia.talk_junior.R.layout.learning_u_t;

    private layout() {
    }
  }

  public static final class id {
    public static final int A = cn.obvalia.talk_junior.R.id.A;
    public static final int A0 = cn.obvalia.talk_junior.R.id.A0;
    public static final int B = cn.obvalia.talk_junior.R.id.B;
    public static final int B0 = cn.obvalia.talk_junior.R.id.B0;
    public static final int C = cn.obvalia.talk_junior.R.id.C;
    public static final int C0 = cn.obvalia.talk_junior.R.id.C0;
    public static final int D = cn.obvalia.talk_junior.R.id.D;
    public static final int D0 = cn.obvalia.talk_junior.R.id.D0;
    public static final int E = cn.obvalia.talk_junior.R.id.E;
    public static final int E0 = cn.obvalia.talk_junior.R.id.E0;
    public static final int G0 = cn.obvalia.talk_junior.R.id.G0;
    public static final int J0 = cn.obvalia.talk_junior.R.id.J0;
    public static final int K = cn.obvalia.talk_junior.R.id.K;
    public static final int K0 = cn.obvalia.talk_junior.R.id.K0;
    public static final int L0 = cn.obvalia.talk_junior.R.id.L0;
    public static final int M0 = cn.obvalia.talk_junior.R.id.M0;
    public static final int O = cn.obvalia.talk_junior.R.id.O;
    public static final int P = cn.obvalia.talk_junior.R.id.P;
    public static final int Q = cn.obvalia.talk_junior.R.id.Q;
    public static final int R = cn.obvalia.talk_junior.R.id.R;
    public static final int U = cn.obvalia.talk_junior.R.id.U;
    public static final int V = cn.obvalia.talk_junior.R.id.V;
    public static final int W = cn.obvalia.talk_junior.R.id.W;
    public static final int X = cn.obvalia.talk_junior.R.id.X;
    public static final int a = cn.obvalia.talk_junior.R.id.learning_u_a;
    public static final int b = cn.obvalia.talk_junior.R.id.b;
    public static final int b0 = cn.obvalia.talk_junior.R.id.b0;
    public static final int c = cn.obvalia.talk_junior.R.id.c;
    public static final int d = cn.obvalia.talk_junior.R.id.d;
    public static final int e0 = cn.obvalia.talk_junior.R.id.e0;
    public static final int f0 = cn.obvalia.talk_junior.R.id.f0;
    public static final int g0 = cn.obvalia.talk_junior.R.id.g0;
    public static final int h0 = cn.obvalia.talk_junior.R.id.h0;
    public static final int iv_banner_point = cn.obvalia.talk_junior.R.id.iv_banner_point;
    public static final int iv_current_level = cn.obvalia.talk_junior.R.id.iv_current_level;
    public static final int iv_level_image = cn.obvalia.talk_junior.R.id.iv_level_image;
    public static final int k0 = cn.obvalia.talk_junior.R.id.k0;
    public static final int l0 = cn.obvalia.talk_junior.R.id.l0;
    public static final int learning_banner = cn.obvalia.talk_junior.R.id.learning_banner;
    public static final int learning_btn_back = cn.obvalia.talk_junior.R.id.learning_btn_back;
    public static final int learning_btn_contact = cn.obvalia.talk_junior.R.id.learning_btn_contact;
    public static final int learning_btn_current_progress = cn.obvalia.talk_junior.R.id.learning_btn_current_progress;
    public static final int learning_cl_guide = cn.obvalia.talk_junior.R.id.learning_cl_guide;
    public static final int learning_cl_unit_container = cn.obvalia.talk_junior.R.id.learning_cl_unit_container;
    public static final int learning_divider = cn.obvalia.talk_junior.R.id.learning_divider;
    public static final int learning_empty_view = cn.obvalia.talk_junior.R.id.learning_empty_view;
    public static final int learning_img_assessment = cn.obvalia.talk_junior.R.id.learning_img_assessment;
    public static final int learning_img_assessment_lock = cn.obvalia.talk_junior.R.id.learning_img_assessment_lock;
    public static final int learning_img_avatar = cn.obvalia.talk_junior.R.id.learning_img_avatar;
    public static final int learning_img_avatar_lock = cn.obvalia.talk_junior.R.id.learning_img_avatar_lock;
    public static final int learning_img_avatar_lock_bg = cn.obvalia.talk_junior.R.id.learning_img_avatar_lock_bg;
    public static final int learning_img_background = cn.obvalia.talk_junior.R.id.learning_img_background;
    public static final int learning_img_guide = cn.obvalia.talk_junior.R.id.learning_img_guide;
    public static final int learning_img_left_route = cn.obvalia.talk_junior.R.id.learning_img_left_route;
    public static final int learning_img_next = cn.obvalia.talk_junior.R.id.learning_img_next;
    public static final int learning_img_pre = cn.obvalia.talk_junior.R.id.learning_img_pre;
    public static final int learning_img_right_route = cn.obvalia.talk_junior.R.id.learning_img_right_route;
    public static final int learning_img_selected_bg = cn.obvalia.talk_junior.R.id.learning_img_selected_bg;
    public static final int learning_img_teacher_avatar = cn.obvalia.talk_junior.R.id.learning_img_teacher_avatar;
    public static final int learning_img_trial_avatar = cn.obvalia.talk_junior.R.id.learning_img_trial_avatar;
    public static final int learning_img_video_avatar = cn.obvalia.talk_junior.R.id.learning_img_video_avatar;
    public static final int learning_img_video_avatar_lock = cn.obvalia.talk_junior.R.id.learning_img_video_avatar_lock;
    public static final int learning_img_video_lock_bg = cn.obvalia.talk_junior.R.id.learning_img_video_lock_bg;
    public static final int learning_img_video_type = cn.obvalia.talk_junior.R.id.learning_img_video_type;
    public static final int learning_ll_item_container = cn.obvalia.talk_junior.R.id.learning_ll_item_container;
    public static final int learning_ll_progress_status = cn.obvalia.talk_junior.R.id.learning_ll_progress_status;
    public static final int learning_loading_view = cn.obvalia.talk_junior.R.id.learning_loading_view;
    public static final int learning_poster_view = cn.obvalia.talk_junior.R.id.learning_poster_view;
    public static final int learning_rv_chart = cn.obvalia.talk_junior.R.id.learning_rv_chart;
    public static final int learning_rv_points = cn.obvalia.talk_junior.R.id.learning_rv_points;
    public static final int learning_rv_unit = cn.obvalia.talk_junior.R.id.learning_rv_unit;
    public static final int learning_step_node_view = cn.obvalia.talk_junior.R.id.learning_step_node_view;
    public static final int learning_tv_absent = cn.obvalia.talk_junior.R.id.learning_tv_absent;
    public static final int learning_tv_course_title = cn.obvalia.talk_junior.R.id.learning_tv_course_title;
    public static final int learning_tv_guide = cn.obvalia.talk_junior.R.id.learning_tv_guide;
    public static final int learning_tv_level = cn.obvalia.talk_junior.R.id.learning_tv_level;
    public static final int learning_tv_next_level = cn.obvalia.talk_junior.R.id.learning_tv_next_level;
    public static final int learning_tv_point = cn.obvalia.talk_junior.R.id.learning_tv_point;
    public static final int learning_tv_pre_level = cn.obvalia.talk_junior.R.id.learning_tv_pre_level;
    public static final int learning_tv_progress_status = cn.obvalia.talk_junior.R.id.learning_tv_progress_status;
    public static final int learning_tv_title = cn.obvalia.talk_junior.R.id.learning_tv_title;
    public static final int learning_tv_unit_title = cn.obvalia.talk_junior.R.id.learning_tv_unit_title;
    public static final int o = cn.obvalia.talk_junior.R.id.o;
    public static final int q0 = cn.obvalia.talk_junior.R.id.q0;
    public static final int r0 = cn.obvalia.talk_junior.R.id.r0;
    public static final int rv_level_points = cn.obvalia.talk_junior.R.id.rv_level_points;
    public static final int s0 = cn.obvalia.talk_junior.R.id.s0;
    public static final int t0 = cn.obvalia.talk_junior.R.id.t0;
    public static final int tv_level_desc = cn.obvalia.talk_junior.R.id.tv_level_desc;
    public static final int tv_level_title = cn.obvalia.talk_junior.R.id.tv_level_title;
    public static final int w0 = cn.obvalia.talk_junior.R.id.w0;
    public static final int x0 = cn.obvalia.talk_junior.R.id.x0;
    public static final int y = cn.obvalia.talk_junior.R.id.y;
    public static final int y0 = cn.obvalia.talk_junior.R.id.y0;
    public static final int z = cn.obvalia.talk_junior.R.id.z;

    private id() {
    }
  }

  public static final class drawable {
    public static final int h = cn.obvalia.talk_junior.R.drawable.learning_u_h;
    public static final int i = cn.obvalia.talk_junior.R.drawable.learning_u_i;
    public static final int j = cn.obvalia.talk_junior.R.drawable.learning_u_j;
    public static final int k = cn.obvalia.talk_junior.R.drawable.learning_u_k;
    public static final int l = cn.obvalia.talk_junior.R.drawable.learning_u_l;
    public static final int learning_chart_banner_point_icon = cn.obvalia.talk_junior.R.drawable.learning_chart_banner_point_icon;
    public static final int learning_chart_banner_point_icon2 = cn.obvalia.talk_junior.R.drawable.learning_chart_banner_point_icon2;
    public static final int learning_chart_default_avatar = cn.obvalia.talk_junior.R.drawable.learning_chart_default_avatar;
    public static final int learning_chart_default_teacher_avatar = cn.obvalia.talk_junior.R.drawable.learning_chart_default_teacher_avatar;
    public static final int learning_chart_default_trial_avatar = cn.obvalia.talk_junior.R.drawable.learning_chart_default_trial_avatar;
    public static final int learning_chart_default_video_cover = cn.obvalia.talk_junior.R.drawable.learning_chart_default_video_cover;
    public static final int learning_chart_icon_assessment = cn.obvalia.talk_junior.R.drawable.learning_chart_icon_assessment;
    public static final int learning_chart_icon_assessment_lock = cn.obvalia.talk_junior.R.drawable.learning_chart_icon_assessment_lock;
    public static final int learning_chart_icon_guide = cn.obvalia.talk_junior.R.drawable.learning_chart_icon_guide;
    public static final int learning_chart_unit_normal_bg = cn.obvalia.talk_junior.R.drawable.learning_chart_unit_normal_bg;
    public static final int learning_chart_unit_selected_bg = cn.obvalia.talk_junior.R.drawable.learning_chart_unit_selected_bg;
    public static final int learning_chart_video_tag = cn.obvalia.talk_junior.R.drawable.learning_chart_video_tag;
    public static final int learning_chart_video_tag_special = cn.obvalia.talk_junior.R.drawable.learning_chart_video_tag_special;
    public static final int m = cn.obvalia.talk_junior.R.drawable.learning_u_m;
    public static final int n = cn.obvalia.talk_junior.R.drawable.learning_u_n;
    public static final int o = cn.obvalia.talk_junior.R.drawable.learning_u_o;
    public static final int p = cn.obvalia.talk_junior.R.drawable.learning_u_p;
    public static final int q = cn.obvalia.talk_junior.R.drawable.learning_u_q;
    public static final int r = cn.obvalia.talk_junior.R.drawable.learning_u_r;
    public static final int s = cn.obvalia.talk_junior.R.drawable.learning_u_s;
    public static final int t = cn.obvalia.talk_junior.R.drawable.learning_u_t;
    public static final int w = cn.obvalia.talk_junior.R.drawable.learning_u_w;
    public static final int x = cn.obvalia.talk_junior.R.drawable.learning_u_x;

    private drawable() {
    }
  }

  public static final class dimen {
    public static final int c = cn.obvalia.talk_junior.R.dimen.learning_u_c;
    public static final int f = cn.obvalia.talk_junior.R.dimen.learning_u_f;
    public static final int learning_chart_status_margin_bottom = cn.obvalia.talk_junior.R.dimen.learning_chart_status_margin_bottom;
    public static final int learning_chart_status_margin_bottom_with_teacher = cn.obvalia.talk_junior.R.dimen.learning_chart_status_margin_bottom_with_teacher;
    public static final int learning_chart_status_margin_start = cn.obvalia.talk_junior.R.dimen.learning_chart_status_margin_start;
    public static final int learning_chart_status_padding = cn.obvalia.talk_junior.R.dimen.learning_chart_status_padding;
    public static final int learning_chart_video_cover_radius = cn.obvalia.talk_junior.R.dimen.learning_chart_video_cover_radius;

    private dimen() {
    }
  }

  public static final class color {
    public static final int a = cn.obvalia.talk_junior.R.color.learning_u_a;
    public static final int b = cn.obvalia.talk_junior.R.color.learning_u_b;
    public static final int c = cn.obvalia.talk_junior.R.color.learning_u_c;
    public static final int e = cn.obvalia.talk_junior.R.color.learning_u_e;
    public static final int learning_chart_unit_normal_text = cn.obvalia.talk_junior.R.color.learning_chart_unit_normal_text;
    public static final int learning_chart_unit_selected_text = cn.obvalia.talk_junior.R.color.learning_chart_unit_selected_text;

    private color() {
    }
  }

  public static final class raw {
    public static final int learning_chart_current_lesson = cn.obvalia.talk_junior.R.raw.learning_chart_current_lesson;
    public static final int learning_chart_current_video = cn.obvalia.talk_junior.R.raw.learning_chart_current_video;

    private raw() {
    }
  }
}
