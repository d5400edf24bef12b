package com.jalnorio.mediaplayer;

public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int audio_view_background = 2131099681;
        public static final int bg_color = 2131099687;
        public static final int black = 2131099689;
        public static final int blue_color = 2131099693;
        public static final int blue_color_light = 2131099694;
        public static final int colorBike = 2131099725;
        public static final int colorBus = 2131099726;
        public static final int colorDefult = 2131099727;
        public static final int colorPrimary_light_trsp = 2131099732;
        public static final int colorRed = 2131099734;
        public static final int colorRun = 2131099735;
        public static final int colorUnBike = 2131099737;
        public static final int colorUnBus = 2131099738;
        public static final int colorUnRun = 2131099739;
        public static final int color_VtProgressBar = 2131099754;
        public static final int color_dialogbutton = 2131099761;
        public static final int color_line = 2131099767;
        public static final int grey = 2131099851;
        public static final int guidance_text_color = 2131099852;
        public static final int half_black_new = 2131099854;
        public static final int half_transparent = 2131099855;
        public static final int home_bg = 2131099858;
        public static final int home_card_color = 2131099859;
        public static final int home_item_bg = 2131099860;
        public static final int home_more = 2131099861;
        public static final int paint_color = 2131099954;
        public static final int popwindowbg = 2131099962;
        public static final int progress_seek_color = 2131099975;
        public static final int sdcard_space_bg_color = 2131099993;
        public static final int select_color = 2131100001;
        public static final int select_gray = 2131100002;
        public static final int shimmer_background_color = 2131100005;
        public static final int shimmer_color = 2131100006;
        public static final int text_color = 2131100018;
        public static final int text_color444 = 2131100019;
        public static final int text_color999 = 2131100020;
        public static final int text_color_dark = 2131100022;
        public static final int text_small_colorDefult = 2131100026;
        public static final int themeColor = 2131100028;
        public static final int theme_color = 2131100029;
        public static final int title_small_colorDefult = 2131100033;
        public static final int transparent = 2131100040;
        public static final int white = 2131100065;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int jalnorio_mediaplayer_buffering = 2131231620;
        public static final int jalnorio_mediaplayer_buffering_anim = 2131231622;
        public static final int jalnorio_mediaplayer_contract = 2131231623;
        public static final int jalnorio_mediaplayer_default_bg = 2131231624;
        public static final int jalnorio_mediaplayer_fullscreen = 2131231625;
        public static final int jalnorio_mediaplayer_pause = 2131231628;
        public static final int jalnorio_mediaplayer_play = 2131231630;
        public static final int jalnorio_meidaplayer_seekbar_progress = 2131231636;
        public static final int jalnorio_meidaplayer_seekbar_thumb = 2131231637;
    }

    public static final class id {
        private id() {
        }

        public static final int backgroundView = 2131296385;
        public static final int download_speed = 2131296661;
        public static final int loadingView = 2131297187;
        public static final int mediacontroller = 2131297224;
        public static final int mediacontroller_fullscreen = 2131297226;
        public static final int mediacontroller_play_pause = 2131297229;
        public static final int mediacontroller_quality_level = 2131297231;
        public static final int mediacontroller_seekbar = 2131297232;
        public static final int mediacontroller_time_current = 2131297233;
        public static final int mediacontroller_time_total = 2131297235;
        public static final int network_info = 2131297292;
        public static final int prepare_failed = 2131297425;
        public static final int seekInfo = 2131297679;
        public static final int subtitle = 2131297829;
        public static final int surfaceView = 2131297836;
        public static final int surfaceViewContainer = 2131297837;
    }

    public static final class layout {
        private layout() {
        }

        public static final int jalnorio_video_player_fragment = 2131493270;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755066;
    }
}
