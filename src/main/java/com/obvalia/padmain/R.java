package com.obvalia.padmain;

/**
 * The resource ids that com.obvalia.padmain's built code reads (written: the resource compiler makes
 * it, and the tree lacks it). The pad pages and their list items inflate layouts under hidden names
 * (b, f to n), which other modules' layouts also have in this one-package build, while the module's
 * data-binding mapper knows its layouts by their plain names; so the module's layouts have numbers of
 * their own (res/values/padmain_public.xml pins them), which both names hold. Its other resources are
 * the app's.
 */
public final class R {
  private R() {
  }

  public static final class layout {
    public static final int activity_pad_main = 0x7f0d1300;
    public static final int activity_pad_splash = 0x7f0d1301;
    public static final int fragment_junior_home_page_pad = 0x7f0d1302;
    public static final int fragment_junior_my_pad = 0x7f0d1303;
    public static final int fragment_main_pad = 0x7f0d1304;
    public static final int fragment_my_jingang = 0x7f0d1305;
    public static final int item_home_card_ad = 0x7f0d1306;
    public static final int item_home_card_course = 0x7f0d1307;
    public static final int item_home_card_course_make = 0x7f0d1308;
    public static final int item_home_card_order = 0x7f0d1309;
    public static final int item_home_card_try = 0x7f0d130a;
    public static final int item_home_card_try_get = 0x7f0d130b;
    public static final int item_home_top = 0x7f0d130c;
    public static final int item_item_course = 0x7f0d130d;
    public static final int item_my_jingang = 0x7f0d130e;
    public static final int b = 0x7f0d1302;
    public static final int f = 0x7f0d1306;
    public static final int g = 0x7f0d1307;
    public static final int h = 0x7f0d1308;
    public static final int i = 0x7f0d1309;
    public static final int j = 0x7f0d130a;
    public static final int k = 0x7f0d130b;
    public static final int l = 0x7f0d130c;
    public static final int m = 0x7f0d130d;
    public static final int n = 0x7f0d130e;

    private layout() {
    }
  }

  public static final class color {
    public static final int c = cn.obvalia.talk_junior.R.color.c;

    private color() {
    }
  }

  public static final class dimen {
    public static final int b = cn.obvalia.talk_junior.R.dimen.b;
    public static final int c = cn.obvalia.talk_junior.R.dimen.c;
    public static final int d = cn.obvalia.talk_junior.R.dimen.d;
    public static final int e = cn.obvalia.talk_junior.R.dimen.e;
    public static final int f = cn.obvalia.talk_junior.R.dimen.f;
    public static final int g = cn.obvalia.talk_junior.R.dimen.g;
    public static final int h = cn.obvalia.talk_junior.R.dimen.h;
    public static final int i = cn.obvalia.talk_junior.R.dimen.i;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int a = cn.obvalia.talk_junior.R.drawable.a;
    public static final int default_avatar = cn.obvalia.talk_junior.R.drawable.default_avatar;
    public static final int indicator_selected = cn.obvalia.talk_junior.R.drawable.indicator_selected;
    public static final int indicator_unselected = cn.obvalia.talk_junior.R.drawable.indicator_unselected;

    private drawable() {
    }
  }

  public static final class id {
    public static final int action_layout = cn.obvalia.talk_junior.R.id.action_layout;
    public static final int action_text = cn.obvalia.talk_junior.R.id.action_text;
    public static final int ad_image = cn.obvalia.talk_junior.R.id.ad_image;
    public static final int banner_view = cn.obvalia.talk_junior.R.id.banner_view;
    public static final int bottom_bar = cn.obvalia.talk_junior.R.id.bottom_bar;
    public static final int bottom_divider = cn.obvalia.talk_junior.R.id.bottom_divider;
    public static final int bottom_line = cn.obvalia.talk_junior.R.id.bottom_line;
    public static final int btn_appointment = cn.obvalia.talk_junior.R.id.btn_appointment;
    public static final int btn_chart = cn.obvalia.talk_junior.R.id.btn_chart;
    public static final int btn_pay = cn.obvalia.talk_junior.R.id.btn_pay;
    public static final int card_layout = cn.obvalia.talk_junior.R.id.card_layout;
    public static final int card_view = cn.obvalia.talk_junior.R.id.card_view;
    public static final int check_view = cn.obvalia.talk_junior.R.id.check_view;
    public static final int circle_image = cn.obvalia.talk_junior.R.id.circle_image;
    public static final int content_container = cn.obvalia.talk_junior.R.id.content_container;
    public static final int content_layout = cn.obvalia.talk_junior.R.id.content_layout;
    public static final int content_list = cn.obvalia.talk_junior.R.id.content_list;
    public static final int content_pager = cn.obvalia.talk_junior.R.id.content_pager;
    public static final int course_icon = cn.obvalia.talk_junior.R.id.course_icon;
    public static final int course_tab = cn.obvalia.talk_junior.R.id.course_tab;
    public static final int divider = cn.obvalia.talk_junior.R.id.divider;
    public static final int end_line = cn.obvalia.talk_junior.R.id.end_line;
    public static final int flag_view = cn.obvalia.talk_junior.R.id.flag_view;
    public static final int frame_layout = cn.obvalia.talk_junior.R.id.frame_layout;
    public static final int header_image = cn.obvalia.talk_junior.R.id.header_image;
    public static final int header_info_layout = cn.obvalia.talk_junior.R.id.header_info_layout;
    public static final int header_layout = cn.obvalia.talk_junior.R.id.header_layout;
    public static final int header_list = cn.obvalia.talk_junior.R.id.header_list;
    public static final int header_subtitle = cn.obvalia.talk_junior.R.id.header_subtitle;
    public static final int header_title = cn.obvalia.talk_junior.R.id.header_title;
    public static final int home_icon = cn.obvalia.talk_junior.R.id.home_icon;
    public static final int home_label = cn.obvalia.talk_junior.R.id.home_label;
    public static final int home_tab = cn.obvalia.talk_junior.R.id.home_tab;
    public static final int icon_image = cn.obvalia.talk_junior.R.id.icon_image;
    public static final int image_background = cn.obvalia.talk_junior.R.id.image_background;
    public static final int image_cover = cn.obvalia.talk_junior.R.id.image_cover;
    public static final int imgBottomBar = cn.obvalia.talk_junior.R.id.imgBottomBar;
    public static final int imgCenterImage = cn.obvalia.talk_junior.R.id.imgCenterImage;
    public static final int imgSplashLogo = cn.obvalia.talk_junior.R.id.imgSplashLogo;
    public static final int info_layout = cn.obvalia.talk_junior.R.id.info_layout;
    public static final int info_text = cn.obvalia.talk_junior.R.id.info_text;
    public static final int info_title = cn.obvalia.talk_junior.R.id.info_title;
    public static final int jingang_list = cn.obvalia.talk_junior.R.id.jingang_list;
    public static final int label_text = cn.obvalia.talk_junior.R.id.label_text;
    public static final int layout_card = cn.obvalia.talk_junior.R.id.layout_card;
    public static final int layout_content = cn.obvalia.talk_junior.R.id.layout_content;
    public static final int layout_live = cn.obvalia.talk_junior.R.id.layout_live;
    public static final int layout_no_time = cn.obvalia.talk_junior.R.id.layout_no_time;
    public static final int layout_time = cn.obvalia.talk_junior.R.id.layout_time;
    public static final int list_title = cn.obvalia.talk_junior.R.id.list_title;
    public static final int loading_animation = cn.obvalia.talk_junior.R.id.loading_animation;
    public static final int profile_icon = cn.obvalia.talk_junior.R.id.profile_icon;
    public static final int profile_label = cn.obvalia.talk_junior.R.id.profile_label;
    public static final int recycler_lessons = cn.obvalia.talk_junior.R.id.recycler_lessons;
    public static final int relative_layout = cn.obvalia.talk_junior.R.id.relative_layout;
    public static final int second_tab_a = cn.obvalia.talk_junior.R.id.second_tab_a;
    public static final int second_tab_b = cn.obvalia.talk_junior.R.id.second_tab_b;
    public static final int start_line = cn.obvalia.talk_junior.R.id.start_line;
    public static final int tab_group = cn.obvalia.talk_junior.R.id.tab_group;
    public static final int tab_indicator = cn.obvalia.talk_junior.R.id.tab_indicator;
    public static final int tab_item_layout = cn.obvalia.talk_junior.R.id.tab_item_layout;
    public static final int tab_layout = cn.obvalia.talk_junior.R.id.tab_layout;
    public static final int tab_title = cn.obvalia.talk_junior.R.id.tab_title;
    public static final int text_button = cn.obvalia.talk_junior.R.id.text_button;
    public static final int text_course_title = cn.obvalia.talk_junior.R.id.text_course_title;
    public static final int text_homework = cn.obvalia.talk_junior.R.id.text_homework;
    public static final int text_hour = cn.obvalia.talk_junior.R.id.text_hour;
    public static final int text_lesson_title = cn.obvalia.talk_junior.R.id.text_lesson_title;
    public static final int text_minute = cn.obvalia.talk_junior.R.id.text_minute;
    public static final int text_order_title = cn.obvalia.talk_junior.R.id.text_order_title;
    public static final int text_second = cn.obvalia.talk_junior.R.id.text_second;
    public static final int text_status = cn.obvalia.talk_junior.R.id.text_status;
    public static final int text_time = cn.obvalia.talk_junior.R.id.text_time;
    public static final int text_title = cn.obvalia.talk_junior.R.id.text_title;
    public static final int text_title_secondary = cn.obvalia.talk_junior.R.id.text_title_secondary;
    public static final int title_text = cn.obvalia.talk_junior.R.id.title_text;
    public static final int top_divider = cn.obvalia.talk_junior.R.id.top_divider;
    public static final int viewStubSplash = cn.obvalia.talk_junior.R.id.viewStubSplash;
    public static final int view_background = cn.obvalia.talk_junior.R.id.view_background;
    public static final int view_finished = cn.obvalia.talk_junior.R.id.view_finished;
    public static final int view_pager = cn.obvalia.talk_junior.R.id.view_pager;

    private id() {
    }
  }

  public static final class mipmap {
    public static final int a = cn.obvalia.talk_junior.R.mipmap.a;
    public static final int b = cn.obvalia.talk_junior.R.mipmap.b;
    public static final int c = cn.obvalia.talk_junior.R.mipmap.padmain_u_c;
    public static final int d = cn.obvalia.talk_junior.R.mipmap.d;
    public static final int e = cn.obvalia.talk_junior.R.mipmap.e;
    public static final int f = cn.obvalia.talk_junior.R.mipmap.f;
    public static final int g = cn.obvalia.talk_junior.R.mipmap.g;
    public static final int h = cn.obvalia.talk_junior.R.mipmap.h;
    public static final int i = cn.obvalia.talk_junior.R.mipmap.i;
    public static final int j = cn.obvalia.talk_junior.R.mipmap.j;
    public static final int k = cn.obvalia.talk_junior.R.mipmap.k;
    public static final int l = cn.obvalia.talk_junior.R.mipmap.l;
    public static final int m = cn.obvalia.talk_junior.R.mipmap.m;
    public static final int n = cn.obvalia.talk_junior.R.mipmap.n;
    public static final int o = cn.obvalia.talk_junior.R.mipmap.o;

    private mipmap() {
    }
  }

  public static final class string {
    public static final int a = cn.obvalia.talk_junior.R.string.a;
    public static final int b = cn.obvalia.talk_junior.R.string.b;
    public static final int d = cn.obvalia.talk_junior.R.string.d;
    public static final int e = cn.obvalia.talk_junior.R.string.e;
    public static final int g = cn.obvalia.talk_junior.R.string.g;
    public static final int h = cn.obvalia.talk_junior.R.string.h;
    public static final int i = cn.obvalia.talk_junior.R.string.i;

    private string() {
    }
  }
}
