package com.veldavia.fool;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int levels = 2130903040;

        public static final int players_count = 2130903041;
    }

    public static final class color {
        private color() {}

        public static final int black = 2131099681;

        public static final int colorAccent = 2131099698;

        public static final int colorPrimary = 2131099699;

        public static final int colorPrimaryDark = 2131099700;

        public static final int dark_gray = 2131099712;

        public static final int db_row_text_color = 2131099713;

        public static final int gameTextColor = 2131099778;

        public static final int gray = 2131099779;

        public static final int ic_launcher_background = 2131099782;

        public static final int iconBackground = 2131099783;

        public static final int settingsTextColor = 2131100452;

        public static final int white = 2131100462;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131165265;

        public static final int activity_vertical_margin = 2131165266;
    }

    public static final class drawable {
        private drawable() {}

        public static final int atlas_cardback_preview = 2131230840;

        public static final int atlas_cardback_skin = 2131230841;

        public static final int atlas_deck_preview = 2131230842;

        public static final int atlas_skin = 2131230843;

        public static final int blue_flowers_cardback_preview = 2131230846;

        public static final int blue_flowers_cardback_skin = 2131230847;

        public static final int btn_default = 2131230852;

        public static final int bubble4_white = 2131230857;

        public static final int cyan_ornament_cardback_preview = 2131230878;

        public static final int cyan_ornament_cardback_skin = 2131230879;

        public static final int default_cardback_skin = 2131230891;

        public static final int default_deck_skin = 2131230892;

        public static final int ic_launcher = 2131230907;

        public static final int ic_launcher_background = 2131230908;

        public static final int ic_launcher_foreground = 2131230909;

        public static final int ic_new_game = 2131230918;

        public static final int ic_settings = 2131230920;

        public static final int rider_cardback_preview = 2131231088;

        public static final int rider_cardback_skin = 2131231089;

        public static final int russian_cardback_preview = 2131231090;

        public static final int russian_cardback_skin = 2131231091;

        public static final int russian_deck_preview = 2131231092;

        public static final int russian_skin = 2131231093;

        public static final int slav_deck_preview = 2131231094;

        public static final int slav_skin = 2131231095;

        public static final int wood2_wallpaper = 2131231102;
    }

    public static final class id {
        private id() {}

        public static final int atlas_cardback = 2131361878;

        public static final int atlas_skin = 2131361879;

        public static final int blue_flowers_cardback = 2131361891;

        public static final int boar_picture_root = 2131361892;

        public static final int cardback_group = 2131361905;

        public static final int cardback_skin_setting = 2131361906;

        public static final int cards_table = 2131361907;

        public static final int contentFrame = 2131361929;

        public static final int deck_group = 2131361944;

        public static final int deck_skin_setting = 2131361945;

        public static final int deck_type_setting = 2131361946;

        public static final int first_beaten_setting = 2131362010;

        public static final int level_setting = 2131362080;

        public static final int only_last_setting = 2131362168;

        public static final int ornament_cardback = 2131362169;

        public static final int pieces_picture_root = 2131362184;

        public static final int rider_cardback = 2131362201;

        public static final int russian_cardback = 2131362210;

        public static final int russian_skin = 2131362211;

        public static final int slav_skin = 2131362255;

        public static final int sounds_setting = 2131362261;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 2131558429;

        public static final int fragment_cardback_skin = 2131558457;

        public static final int fragment_deck_skin = 2131558458;

        public static final int fragment_main = 2131558459;

        public static final int fragment_settings = 2131558460;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131689472;

        public static final int ic_launcher_foreground = 2131689473;

        public static final int ic_launcher_round = 2131689474;
    }

    public static final class raw {
        private raw() {}

        public static final int applause = 2131820544;

        public static final int card_sound = 2131820545;

        public static final int card_sound_2 = 2131820546;

        public static final int deal = 2131820547;

        public static final int deal_2 = 2131820548;

        public static final int game_over = 2131820549;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131886113;

        public static final int beat_button = 2131886118;

        public static final int cancel_button_text = 2131886125;

        public static final int cardback_skin_text = 2131886126;

        public static final int deck_skin_text = 2131886152;

        public static final int deck_type_setting_text = 2131886153;

        public static final int draw = 2131886158;

        public static final int first_beaten_setting_text = 2131886166;

        public static final int hello_blank_fragment = 2131886169;

        public static final int i_take = 2131886171;

        public static final int level_setting_text = 2131886178;

        public static final int low_hit_high_setting_text = 2131886181;

        public static final int move_button = 2131886248;

        public static final int new_game = 2131886311;

        public static final int new_game_menu_button = 2131886312;

        public static final int ok_button_text = 2131886324;

        public static final int only_last_setting_text = 2131886325;

        public static final int play_button_text = 2131886331;

        public static final int players_count_title = 2131886332;

        public static final int settings_menu_button = 2131886348;

        public static final int sounds_setting_text = 2131886351;

        public static final int take_button = 2131886354;

        public static final int you_lose = 2131886361;

        public static final int you_win = 2131886362;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131951625;
    }
}
