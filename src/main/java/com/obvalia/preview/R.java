package com.obvalia.preview;

/**
 * The resource ids that com.obvalia.preview's built code reads (written: the resource compiler makes
 * it, and the tree lacks it). Its two fragments inflate layouts under hidden names (b, c), which other
 * modules' layouts also have in this one-package build, so they have names of their own (preview_u_b,
 * preview_u_c) whose ids the hidden names hold. Its other resources are the app's.
 */
public final class R {
  private R() {
  }

  public static final class layout {
    public static final int preview_activity_play = cn.obvalia.talk_junior.R.layout.preview_activity_play;
    public static final int b = cn.obvalia.talk_junior.R.layout.preview_u_b;
    public static final int c = cn.obvalia.talk_junior.R.layout.preview_u_c;

    private layout() {
    }
  }

  public static final class id {
    public static final int avatarImage = cn.obvalia.talk_junior.R.id.avatarImage;
    public static final int backButton = cn.obvalia.talk_junior.R.id.backButton;
    public static final int chineseTab = cn.obvalia.talk_junior.R.id.chineseTab;
    public static final int controlsLayout = cn.obvalia.talk_junior.R.id.controlsLayout;
    public static final int coverImage = cn.obvalia.talk_junior.R.id.coverImage;
    public static final int downloadButton = cn.obvalia.talk_junior.R.id.downloadButton;
    public static final int durationText = cn.obvalia.talk_junior.R.id.durationText;
    public static final int englishTab = cn.obvalia.talk_junior.R.id.englishTab;
    public static final int languageSwitch = cn.obvalia.talk_junior.R.id.languageSwitch;
    public static final int navigationBar = cn.obvalia.talk_junior.R.id.navigationBar;
    public static final int pager = cn.obvalia.talk_junior.R.id.pager;
    public static final int playButton = cn.obvalia.talk_junior.R.id.playButton;
    public static final int positionText = cn.obvalia.talk_junior.R.id.positionText;
    public static final int subtitleText = cn.obvalia.talk_junior.R.id.subtitleText;
    public static final int titleText = cn.obvalia.talk_junior.R.id.titleText;
    public static final int b = cn.obvalia.talk_junior.R.id.b;
    public static final int c = cn.obvalia.talk_junior.R.id.c;
    public static final int j = cn.obvalia.talk_junior.R.id.j;
    public static final int k = cn.obvalia.talk_junior.R.id.k;
    public static final int l = cn.obvalia.talk_junior.R.id.l;
    public static final int n = cn.obvalia.talk_junior.R.id.n;

    private id() {
    }
  }

  public static final class color {
    public static final int preview_tab_text_normal = cn.obvalia.talk_junior.R.color.preview_tab_text_normal;
    public static final int preview_tab_text_selected = cn.obvalia.talk_junior.R.color.preview_tab_text_selected;

    private color() {
    }
  }

  public static final class drawable {
    public static final int g = cn.obvalia.talk_junior.R.drawable.g;
    public static final int h = cn.obvalia.talk_junior.R.drawable.h;
    public static final int preview_audio_playing_1 = cn.obvalia.talk_junior.R.drawable.preview_audio_playing_1;
    public static final int preview_audio_playing_2 = cn.obvalia.talk_junior.R.drawable.preview_audio_playing_2;
    public static final int preview_audio_playing_3 = cn.obvalia.talk_junior.R.drawable.preview_audio_playing_3;
    public static final int preview_icon_download = cn.obvalia.talk_junior.R.drawable.preview_icon_download;
    public static final int preview_tab_bg_normal = cn.obvalia.talk_junior.R.drawable.preview_tab_bg_normal;
    public static final int preview_tab_bg_selected = cn.obvalia.talk_junior.R.drawable.preview_tab_bg_selected;

    private drawable() {
    }
  }

  public static final class string {
    public static final int a = cn.obvalia.talk_junior.R.string.a;
    public static final int preview_image_saved = cn.obvalia.talk_junior.R.string.preview_image_saved;

    private string() {
    }
  }
}
