package cn.cydevex.splash;

/**
 * The splash the server hands out ("splash_action" of the splash call), as SplashManager reads it
 * with Gson: the field names are the server's keys. Type 1 is a video splash; the times are in
 * seconds (splash_time, how long it shows) and milliseconds (expired_ts, when it ends).
 */
public class SplashModel {
    private int splash_type;
    private long expired_ts;
    private boolean to_third_party;
    private long ad_plan_id;
    private int splash_time = 5;
    private String route;
    private String image_url;
    private String image_url_ipad;
    private String image_url_ipad_horizontal;
    private String video_route;
    private String video_url;
    private String video_url_ipad;
    private String video_url_ipad_horizontal;
    private String video_logo_url;
    private String video_logo_url_ipad;

    public int getSplash_type() {
        return splash_type;
    }

    public long getExpired_ts() {
        return expired_ts;
    }

    public boolean getTo_third_party() {
        return to_third_party;
    }

    public long getAd_plan_id() {
        return ad_plan_id;
    }

    public int getSplash_time() {
        return splash_time;
    }

    public String getRoute() {
        return route;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImage_url_ipad() {
        return image_url_ipad;
    }

    public String getImage_url_ipad_horizontal() {
        return image_url_ipad_horizontal;
    }

    public String getVideo_route() {
        return video_route;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_url_ipad() {
        return video_url_ipad;
    }

    public String getVideo_url_ipad_horizontal() {
        return video_url_ipad_horizontal;
    }

    public String getVideo_logo_url() {
        return video_logo_url;
    }

    public String getVideo_logo_url_ipad() {
        return video_logo_url_ipad;
    }
}
