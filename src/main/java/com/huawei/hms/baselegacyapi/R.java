package com.huawei.hms.baselegacyapi;

public final class R {

    public static final class color {
        public static int emui_color_gray_1 = 0x7f06020f;
        public static int emui_color_gray_10 = 0x7f060210;
        public static int emui_color_gray_7 = 0x7f060211;

        private color() {
        }
    }

    public static final class id {
        public static int enable_service_text = 0x7f0a01c7;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_endisable_service = 0x7f0d0053;

        private layout() {
        }
    }

    public static final class string {
        public static int hms_apk_not_installed_hints = 0x7f1303d2;
        public static int hms_bindfaildlg_message = 0x7f1303d3;
        public static int hms_bindfaildlg_title = 0x7f1303d4;
        public static int hms_confirm = 0x7f1303d5;
        public static int hms_is_spoof = 0x7f1303d6;
        public static int hms_spoof_hints = 0x7f1303d8;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Translucent = 0x7f140122;

        private style() {
        }
    }

    private R() {
    }
}
