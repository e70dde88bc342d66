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
    // b, c and d: the picker's screen and gallery and the big-picture screen (part media), the
    // layouts its mapper's lines "layout/activity_select_pictures_0",
    // "layout/activity_show_big_picture_0" and "layout/fragment_select_pictures_0" name
    public static final int b = cn.obvalia.talk_junior.R.layout.activity_select_pictures;
    public static final int c = cn.obvalia.talk_junior.R.layout.activity_show_big_picture;
    public static final int d = cn.obvalia.talk_junior.R.layout.fragment_select_pictures;
    public static final int e = 0x7f0d0f05;

    // layouts of the module's built screens and views, added after the five above: their numbers
    // are those the resource compiler gives res/layout/picture_u_*.xml (and the screen's plain
    // activity_show_big_picture.xml) in the app's one R
    public static final int f = cn.obvalia.talk_junior.R.layout.picture_u_f;
    public static final int h = cn.obvalia.talk_junior.R.layout.picture_u_h;
    public static final int i = cn.obvalia.talk_junior.R.layout.picture_u_i;
    public static final int j = cn.obvalia.talk_junior.R.layout.picture_u_j;
    public static final int activity_show_big_picture = cn.obvalia.talk_junior.R.layout.activity_show_big_picture;
    public static final int activity_select_pictures = b;
    public static final int fragment_select_pictures = d;
    public static final int view_course_ware_list = cn.obvalia.talk_junior.R.layout.view_course_ware_list;
    public static final int activity_select_remote_pictures = cn.obvalia.talk_junior.R.layout.activity_select_remote_pictures;

    private layout() {
    }
  }

  /** The view ids that the module's code looks up, from the app's one R (the layouts above declare them). */
  public static final class id {
    public static final int a = cn.obvalia.talk_junior.R.id.picture_u_a;
    public static final int i = cn.obvalia.talk_junior.R.id.picture_u_i;
    public static final int k = cn.obvalia.talk_junior.R.id.picture_u_k;
    public static final int B = cn.obvalia.talk_junior.R.id.picture_u_B;
    public static final int c = cn.obvalia.talk_junior.R.id.picture_u_c;
    public static final int f = cn.obvalia.talk_junior.R.id.picture_u_f;
    public static final int l = cn.obvalia.talk_junior.R.id.picture_u_l;
    public static final int C = cn.obvalia.talk_junior.R.id.picture_u_C;
    public static final int g = cn.obvalia.talk_junior.R.id.picture_u_g;
    public static final int j = cn.obvalia.talk_junior.R.id.picture_u_j;
    public static final int s = cn.obvalia.talk_junior.R.id.picture_u_s;
    public static final int v = cn.obvalia.talk_junior.R.id.picture_u_v;
    public static final int x = cn.obvalia.talk_junior.R.id.picture_u_x;
    public static final int z = cn.obvalia.talk_junior.R.id.picture_u_z;
    public static final int fragment_container = cn.obvalia.talk_junior.R.id.fragment_container;
    public static final int picture_grid = cn.obvalia.talk_junior.R.id.picture_grid;
    public static final int cancel_button = cn.obvalia.talk_junior.R.id.cancel_button;
    public static final int confirm_button = cn.obvalia.talk_junior.R.id.confirm_button;
    public static final int navigationBar = cn.obvalia.talk_junior.R.id.navigationBar;
    public static final int listCourseWare = cn.obvalia.talk_junior.R.id.listCourseWare;
    public static final int courseWareList = cn.obvalia.talk_junior.R.id.courseWareList;
    public static final int flFragmentContainer = cn.obvalia.talk_junior.R.id.flFragmentContainer;

    private id() {
    }
  }

  /** The module's strings that its code names (res/values/picture_strings.xml). */
  public static final class string {
    public static final int d = cn.obvalia.talk_junior.R.string.picture_u_d;
    public static final int f = cn.obvalia.talk_junior.R.string.picture_u_f;
    public static final int i = cn.obvalia.talk_junior.R.string.picture_u_i;
    public static final int k = cn.obvalia.talk_junior.R.string.picture_u_k;
    public static final int m = cn.obvalia.talk_junior.R.string.picture_u_m;
    public static final int select_picture_failed = cn.obvalia.talk_junior.R.string.select_picture_failed;
    public static final int select_picture_confirm = cn.obvalia.talk_junior.R.string.select_picture_confirm;
    public static final int local_picture = cn.obvalia.talk_junior.R.string.local_picture;

    private string() {
    }
  }

  /** The module's art that its code names (res/mipmap-xxhdpi/picture_u_*.png: plain placeholders). */
  public static final class mipmap {
    public static final int c = cn.obvalia.talk_junior.R.mipmap.picture_u_c;
    public static final int d = cn.obvalia.talk_junior.R.mipmap.picture_u_d;
    public static final int e = cn.obvalia.talk_junior.R.mipmap.picture_u_e;

    private mipmap() {
    }
  }

  /** The attributes of the module's SortableGridView (res/values/picture_attrs.xml). */
  public static final class styleable {
    public static final int[] SortableGridView = cn.obvalia.talk_junior.R.styleable.SortableGridView;
    public static final int SortableGridView_spanCount = cn.obvalia.talk_junior.R.styleable.SortableGridView_spanCount;
    public static final int SortableGridView_editModeEnabled = cn.obvalia.talk_junior.R.styleable.SortableGridView_editModeEnabled;

    private styleable() {
    }
  }
}
