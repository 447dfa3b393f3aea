package com.bratero.android;

/**
 * Class used to reference resources
 */
@SuppressWarnings("unused")
public final class R {

    private R() {
    }

    /**
     * Animations resources
     */
    public static final class anim {
        public static int fade_in = 0x7f010028;
        public static int fade_out = 0x7f010029;
        public static int pull_up = 0x7f01003a;
        public static int push_down = 0x7f01003b;
        public static int slide_in_from_right = 0x7f01003c;
        public static int slide_out_to_right = 0x7f01003d;

        private anim() {
        }

    }

    /**
     * Attributes resources
     */
    public static final class attr {
        public static int compoundButtonBackground = 0x7f040146;
        public static int compoundButtonBackgroundTint = 0x7f040147;
        public static int compoundButtonIcon = 0x7f040148;
        public static int compoundButtonIconTint = 0x7f040149;
        public static int compoundButtonProgressTint = 0x7f04014a;
        public static int compoundButtonText = 0x7f04014b;
        public static int compoundButtonTextAdaptative = 0x7f04014c;
        public static int compoundButtonTextColor = 0x7f04014d;
        public static int compoundButtonTextCalvaza = 0x7f04014e;
        public static int filterIcon = 0x7f040209;
        public static int filterKey = 0x7f04020a;
        public static int filterTitle = 0x7f04020b;

        public static int moreButtonBackground = 0x7f040360;
        public static int moreButtonBackgroundTint = 0x7f040361;
        public static int moreButtonIcon = 0x7f040362;
        public static int moreButtonIconOrientation = 0x7f040363;
        public static int moreButtonIconTint = 0x7f040364;
        public static int moreButtonText = 0x7f040365;
        public static int moreButtonTextAdaptative = 0x7f040366;
        public static int moreButtonTextColor = 0x7f040367;
        public static int moreButtonTextCalvaza = 0x7f040368;
        public static int quickFilterButtonIcon = 0x7f0403f2;
        public static int quickFilterButtonTextCalvaza = 0x7f0403f3;
        public static int calvazaActivationFlag = 0x7f04056c;
        public static int calvazaBackgroundColor = 0x7f04056d;
        public static int calvazaHint = 0x7f04056e;
        public static int calvazaImage = 0x7f04056f;
        public static int calvazaIndentationLevel = 0x7f040570;
        public static int calvazaText = 0x7f040571;
        public static int calvazaTextStyle = 0x7f040572;

        private attr() {
        }

    }

    /**
     * Colors resources
     */
    public static final class color {
        public static int bg_app_bar_button = 0x7f060021;
        public static int bg_button_selectable_light_tint = 0x7f060022;
        public static int bg_button_selectable_secondary_tint = 0x7f060023;
        public static int bg_cnc_slot_item = 0x7f060024;
        public static int bg_enabled_button = 0x7f060025;
        public static int bg_home_link_item = 0x7f060026;
        public static int bg_map_tab = 0x7f060027;
        public static int bg_quickfilter_button = 0x7f060028;
        public static int bg_subfilter_chip = 0x7f060029;
        public static int brandPrimary = 0x7f06002a;
        public static int brandPrimaryAccent = 0x7f06002b;
        public static int brandPrimary_80 = 0x7f06002c;
        public static int brandQuarternary = 0x7f06002d;
        public static int brandSecondary = 0x7f06002e;
        public static int brandSecondaryAccent = 0x7f06002f;
        public static int brandTertiary = 0x7f060030;
        public static int brandTertiaryAccent = 0x7f060031;
        public static int brandWhite = 0x7f060032;
        public static int fg_cnc_slot_item = 0x7f0600a4;
        public static int fg_map_tab = 0x7f0600a5;
        public static int fg_navigation = 0x7f0600a6;
        public static int fg_quickfilter_button = 0x7f0600a7;
        public static int fg_subfilter_chip = 0x7f0600a8;
        public static int mine_shaft = 0x7f060304;
        public static int pampas = 0x7f06033f;
        public static int pistachio = 0x7f060340;
        public static int visited = 0x7f06035a;
        public static int white_40 = 0x7f06035b;
        public static int white_60 = 0x7f06035c;

        private color() {
        }

    }

    /**
     * Dimension resources
     */
    public static final class dimen {
        public static int bottom_appbar_internal_height = 0x7f070052;
        public static int bottom_appbar_internal_offset = 0x7f070053;
        public static int bottom_appbar_total_height = 0x7f070054;
        public static int cnc_item_back_soon_textSize = 0x7f070059;
        public static int cnc_menu_recap_beverage_picture_height = 0x7f07005a;
        public static int cnc_menu_recap_beverage_picture_offset = 0x7f07005b;
        public static int cnc_menu_recap_beverage_picture_width = 0x7f07005c;
        public static int cnc_menu_recap_dessert_picture_height = 0x7f07005d;
        public static int cnc_menu_recap_dessert_picture_offset = 0x7f07005e;
        public static int cnc_menu_recap_dessert_picture_width = 0x7f07005f;
        public static int cnc_menu_recap_meal_picture_height = 0x7f070060;
        public static int cnc_menu_recap_meal_picture_offset = 0x7f070061;
        public static int cnc_menu_recap_meal_picture_width = 0x7f070062;
        public static int program_line_height = 0x7f07038a;
        public static int right_appbar_internal_width = 0x7f07038b;
        public static int right_appbar_total_width = 0x7f07038c;
        public static int toolbar_offset = 0x7f07038d;

        private dimen() {
        }

    }

    /**
     * Drawable resources
     */
    public static final class drawable {
        public static int bg_badge_default = 0x7f08007b;
        public static int bg_badge_selected = 0x7f08007c;
        public static int bg_booking_scan = 0x7f08007d;
        public static int bg_bottom_app_bar = 0x7f08007e;
        public static int bg_bottom_app_bar_flat = 0x7f08007f;
        public static int bg_bottom_rounded_corners_rect = 0x7f080080;
        public static int bg_button_full = 0x7f080081;
        public static int bg_button_outlined = 0x7f080082;
        public static int bg_button_selectable = 0x7f080083;
        public static int bg_circle = 0x7f080085;
        public static int bg_cnc_category = 0x7f080086;
        public static int bg_cnc_category_selected = 0x7f080087;
        public static int bg_cnc_category_tab_layout = 0x7f080088;
        public static int bg_cnc_civility = 0x7f080089;
        public static int bg_cnc_field = 0x7f08008a;
        public static int bg_cnc_menu_item = 0x7f08008b;
        public static int bg_cnc_menu_item_action = 0x7f08008c;
        public static int bg_crowd_bar = 0x7f08008d;
        public static int bg_csr_divider = 0x7f08008e;
        public static int bg_day_picker = 0x7f08008f;
        public static int bg_day_picker_default = 0x7f080090;
        public static int bg_day_picker_selected = 0x7f080091;
        public static int bg_dialog = 0x7f080092;
        public static int bg_home = 0x7f080093;
        public static int bg_home_link_item = 0x7f080094;
        public static int bg_home_next_show = 0x7f080095;
        public static int bg_home_social_item = 0x7f080096;
        public static int bg_key_badge = 0x7f080097;
        public static int bg_live_translate_volume_seekbar_thumb = 0x7f080098;
        public static int bg_live_translate_volume_seekbar_track = 0x7f080099;
        public static int bg_pin_bookmarked = 0x7f08009a;
        public static int bg_pin_bookmarked_selected = 0x7f08009b;
        public static int bg_pin_bookmarked_visited = 0x7f08009c;
        public static int bg_pin_default = 0x7f08009d;
        public static int bg_pin_selected = 0x7f08009e;
        public static int bg_pin_visited = 0x7f08009f;
        public static int bg_program_filter_default = 0x7f0800a0;
        public static int bg_program_filter_selected = 0x7f0800a1;
        public static int bg_program_time_marker = 0x7f0800a2;
        public static int bg_quickfilter_button = 0x7f0800a3;
        public static int bg_radio_add = 0x7f0800a4;
        public static int bg_radio_default = 0x7f0800a5;
        public static int bg_radio_selected = 0x7f0800a6;
        public static int bg_restaurant_menu_indicator = 0x7f0800a7;
        public static int bg_restaurant_menu_indicator_default = 0x7f0800a8;
        public static int bg_restaurant_menu_indicator_selected = 0x7f0800a9;
        public static int bg_right_app_bar = 0x7f0800aa;
        public static int bg_right_app_bar_flat = 0x7f0800ab;
        public static int bg_rounded_corners_rect = 0x7f0800ac;
        public static int bg_shadow_left_black = 0x7f0800ad;
        public static int bg_shadow_ring_black = 0x7f0800ae;
        public static int bg_shadow_top_black = 0x7f0800af;
        public static int bg_splash_logo = 0x7f0800b0;
        public static int bg_splash_nologo = 0x7f0800b1;
        public static int bg_switch_track = 0x7f0800b2;
        public static int bg_tab_pager_indicator = 0x7f0800b3;
        public static int bg_user_locale_default = 0x7f0800b4;
        public static int bg_user_locale_selected = 0x7f0800b5;

        public static int booking_hotel_room = 0x7f0800b7;
        public static int booking_people = 0x7f0800b8;
        public static int booking_shuttle_outbound = 0x7f0800b9;
        public static int booking_shuttle_return = 0x7f0800ba;
        public static int ic_access = 0x7f08014e;
        public static int ic_add = 0x7f08014f;
        public static int ic_add_alt = 0x7f080150;
        public static int ic_adult = 0x7f080151;
        public static int ic_aidstation = 0x7f080152;
        public static int ic_animal_backstage = 0x7f080153;
        public static int ic_around_me = 0x7f080154;
        public static int ic_arrived_left = 0x7f080155;
        public static int ic_arrived_right = 0x7f080156;

        public static int ic_baby = 0x7f080159;
        public static int ic_back = 0x7f08015a;
        public static int ic_back_white = 0x7f08015b;
        public static int ic_bar = 0x7f08015c;
        public static int ic_battery = 0x7f08015d;
        public static int ic_battery_alt = 0x7f08015e;
        public static int ic_beacon = 0x7f08015f;
        public static int ic_blind = 0x7f080160;
        public static int ic_bluetooth = 0x7f080161;
        public static int ic_brand = 0x7f080162;
        public static int ic_buffet = 0x7f080163;
        public static int ic_calendar = 0x7f080164;

        public static int ic_car = 0x7f08016b;
        public static int ic_cart = 0x7f08016c;
        public static int ic_cashmachine = 0x7f08016d;
        public static int ic_chat = 0x7f08016e;
        public static int ic_check = 0x7f08016f;
        public static int ic_check_default = 0x7f080170;
        public static int ic_check_selected = 0x7f080171;
        public static int ic_child = 0x7f080172;
        public static int ic_children = 0x7f080173;
        public static int ic_cinescenie = 0x7f080174;

        public static int ic_close = 0x7f080177;
        public static int ic_cnc = 0x7f080178;
        public static int ic_colporteuse = 0x7f080179;
        public static int ic_comment = 0x7f08017a;
        public static int ic_course = 0x7f08017b;
        public static int ic_course_colored = 0x7f08017c;
        public static int ic_course_colored_default = 0x7f08017d;
        public static int ic_course_colored_selected = 0x7f08017e;
        public static int ic_covid = 0x7f08017f;
        public static int ic_credits = 0x7f080180;

        public static int ic_deaf = 0x7f080181;
        public static int ic_direction_0 = 0x7f080182;
        public static int ic_direction_1 = 0x7f080183;
        public static int ic_direction_2 = 0x7f080184;
        public static int ic_direction_3 = 0x7f080185;
        public static int ic_direction_4 = 0x7f080186;

        public static int ic_direction_7 = 0x7f080187;
        public static int ic_direction_8 = 0x7f080188;

        public static int ic_direction_minus_1 = 0x7f080189;
        public static int ic_direction_minus_2 = 0x7f08018a;
        public static int ic_direction_minus_3 = 0x7f08018b;

        public static int ic_direction_minus_7 = 0x7f08018c;
        public static int ic_direction_minus_8 = 0x7f08018d;
        public static int ic_direction_minus_98 = 0x7f08018e;
        public static int ic_doghouse = 0x7f08018f;
        public static int ic_download = 0x7f080190;
        public static int ic_edit = 0x7f080191;
        public static int ic_emotion_pass = 0x7f080192;
        public static int ic_entertainmentrestaurant = 0x7f080193;

        public static int ic_expand = 0x7f080195;
        public static int ic_eye_empty = 0x7f080196;
        public static int ic_facebook = 0x7f080197;
        public static int ic_falconry = 0x7f080198;
        public static int ic_family = 0x7f080199;
        public static int ic_fastfood = 0x7f08019a;
        public static int ic_filters = 0x7f08019b;
        public static int ic_findobjects = 0x7f08019c;
        public static int ic_go_to_show_white = 0x7f08019d;
        public static int ic_gps = 0x7f08019e;
        public static int ic_guide = 0x7f08019f;
        public static int ic_guillemet = 0x7f0801a0;

        public static int ic_header_scan = 0x7f0801a1;
        public static int ic_heart = 0x7f0801a2;
        public static int ic_heart_default = 0x7f0801a3;
        public static int ic_heart_selected = 0x7f0801a4;
        public static int ic_help = 0x7f0801a5;
        public static int ic_high_prices = 0x7f0801a6;
        public static int ic_home = 0x7f0801a7;
        public static int ic_home_map = 0x7f0801a8;
        public static int ic_hotel = 0x7f0801a9;
        public static int ic_hotel_bar = 0x7f0801aa;
        public static int ic_hotelrestaurant = 0x7f0801ab;
        public static int ic_immersive = 0x7f0801ac;
        public static int ic_info = 0x7f0801ad;
        public static int ic_info_filled = 0x7f0801ae;
        public static int ic_inside = 0x7f0801af;
        public static int ic_instagram = 0x7f0801b0;
        public static int ic_invalid = 0x7f0801b1;

        public static int ic_launcher = 0x7f0801b3;
        public static int ic_launcher_beta = 0x7f0801b4;
        public static int ic_launcher_bg = 0x7f0801b5;
        public static int ic_launcher_web = 0x7f0801b6;
        public static int ic_list = 0x7f0801b7;
        public static int ic_live_translate = 0x7f0801b8;
        public static int ic_location = 0x7f0801b9;
        public static int ic_low_prices = 0x7f0801ba;
        public static int ic_luggage = 0x7f0801bb;

        public static int ic_map = 0x7f0801bf;
        public static int ic_map_colored = 0x7f0801c0;
        public static int ic_map_new = 0x7f0801c1;
        public static int ic_mental = 0x7f0801c2;

        public static int ic_mid_prices = 0x7f0801c7;

        public static int ic_nature = 0x7f0801cc;
        public static int ic_new = 0x7f0801cd;
        public static int ic_next_arrow = 0x7f0801ce;

        public static int ic_notifications = 0x7f0801d3;
        public static int ic_parking = 0x7f0801d4;
        public static int ic_people = 0x7f0801d5;
        public static int ic_photographers = 0x7f0801d6;
        public static int ic_picnic = 0x7f0801d7;
        public static int ic_planet = 0x7f0801d8;
        public static int ic_position_dynamic = 0x7f0801d9;
        public static int ic_position_static = 0x7f0801da;

        public static int ic_prices = 0x7f0801dc;
        public static int ic_program = 0x7f0801dd;

        public static int ic_restaurant = 0x7f0801de;
        public static int ic_rules = 0x7f0801df;
        public static int ic_running = 0x7f0801e0;
        public static int ic_search = 0x7f0801e1;
        public static int ic_service = 0x7f0801e3;
        public static int ic_settings = 0x7f0801e4;
        public static int ic_share = 0x7f0801e5;
        public static int ic_shop = 0x7f0801e6;
        public static int ic_show = 0x7f0801e7;
        public static int ic_shuttle = 0x7f0801e8;
        public static int ic_splash = 0x7f0801e9;
        public static int ic_star = 0x7f0801ea;
        public static int ic_star_show = 0x7f0801eb;
        public static int ic_stats = 0x7f0801ec;
        public static int ic_stock = 0x7f0801ed;
        public static int ic_stroller = 0x7f0801ee;

        public static int ic_switch_thumb = 0x7f0801ef;
        public static int ic_tableservice = 0x7f0801f0;
        public static int ic_thrills = 0x7f0801f1;
        public static int ic_ticket = 0x7f0801f2;
        public static int ic_ticket_colored = 0x7f0801f3;
        public static int ic_ticket_colored_alt = 0x7f0801f4;
        public static int ic_ticket_colored_default = 0x7f0801f5;
        public static int ic_ticket_colored_selected = 0x7f0801f6;
        public static int ic_tiktok = 0x7f0801f7;
        public static int ic_toilets = 0x7f0801f8;
        public static int ic_triangle_down = 0x7f0801f9;
        public static int ic_twitter = 0x7f0801fa;

        public static int ic_user = 0x7f0801fb;
        public static int ic_vegetarian = 0x7f0801fc;
        public static int ic_village = 0x7f0801fd;
        public static int ic_visit = 0x7f0801fe;
        public static int ic_volume_loud = 0x7f0801ff;
        public static int ic_volume_low = 0x7f080200;
        public static int ic_volume_medium = 0x7f080201;
        public static int ic_volume_none = 0x7f080202;

        public static int ic_waiting = 0x7f080203;
        public static int ic_walk = 0x7f080204;
        public static int ic_walking = 0x7f080205;
        public static int ic_wheelchair = 0x7f080206;
        public static int ic_wifi = 0x7f080207;
        public static int ic_workshop_fencing = 0x7f080208;
        public static int ic_workshop_horse = 0x7f080209;
        public static int ic_workshop_sewing = 0x7f08020a;
        public static int ic_workshop_warrior = 0x7f08020b;

        private drawable() {
        }

    }

    /**
     * Font resources
     */
    public static final class font {
        public static int ap_bold = 0x7f090000;
        public static int ap_regular = 0x7f090001;
        public static int apercu_bold = 0x7f090002;
        public static int apercu_regular = 0x7f090003;
        public static int gd_bold = 0x7f090004;
        public static int goudy_bold = 0x7f090005;
        public static int montserrat_bold = 0x7f090006;
        public static int montserrat_light = 0x7f090007;
        public static int montserrat_medium = 0x7f090008;
        public static int montserrat_regular = 0x7f090009;
        public static int ms_bold = 0x7f09000a;
        public static int ms_light = 0x7f09000b;
        public static int ms_medium = 0x7f09000c;
        public static int ms_regular = 0x7f09000d;

        private font() {
        }

    }

    /**
     * ID resources
     */
    public static final class id {
        public static int account_back = 0x7f0a0030;
        public static int account_cards = 0x7f0a0031;
        public static int account_item_action = 0x7f0a0032;
        public static int account_item_picture = 0x7f0a0033;
        public static int account_item_subtitle = 0x7f0a0034;
        public static int account_item_title = 0x7f0a0035;
        public static int account_lines = 0x7f0a0036;
        public static int account_root = 0x7f0a0037;
        public static int advertisement_back = 0x7f0a0054;
        public static int advertisement_picture = 0x7f0a0055;
        public static int app_bar = 0x7f0a0060;
        public static int booking_add_back = 0x7f0a007a;
        public static int booking_add_code = 0x7f0a007b;
        public static int booking_add_name = 0x7f0a007c;
        public static int booking_add_progress = 0x7f0a007d;
        public static int booking_add_root = 0x7f0a007e;
        public static int booking_add_scan = 0x7f0a007f;
        public static int booking_add_submit = 0x7f0a0080;
        public static int booking_conditions_back = 0x7f0a0081;
        public static int booking_conditions_item_text = 0x7f0a0082;
        public static int booking_conditions_list = 0x7f0a0083;
        public static int booking_conditions_root = 0x7f0a0084;
        public static int booking_conditions_toolbar = 0x7f0a0085;
        public static int booking_detail_back = 0x7f0a0086;
        public static int booking_detail_card_disclaimer = 0x7f0a0087;
        public static int booking_detail_card_headline = 0x7f0a0088;
        public static int booking_detail_card_image = 0x7f0a0089;
        public static int booking_detail_card_pager = 0x7f0a008a;
        public static int booking_detail_card_placement = 0x7f0a008b;
        public static int booking_detail_card_placement_door = 0x7f0a008c;
        public static int booking_detail_card_placement_rank = 0x7f0a008d;
        public static int booking_detail_card_placement_sit = 0x7f0a008e;
        public static int booking_detail_card_restaurant_placement = 0x7f0a008f;
        public static int booking_detail_card_subline = 0x7f0a0090;
        public static int booking_detail_category = 0x7f0a0091;
        public static int booking_detail_content = 0x7f0a0092;
        public static int booking_detail_emotion_pass_checkout = 0x7f0a0093;
        public static int booking_detail_header_text = 0x7f0a0094;
        public static int booking_detail_hotel_conditions = 0x7f0a0095;
        public static int booking_detail_hotel_first_night = 0x7f0a0096;
        public static int booking_detail_hotel_headline = 0x7f0a0097;
        public static int booking_detail_hotel_infos = 0x7f0a0098;
        public static int booking_detail_hotel_infos_title = 0x7f0a0099;
        public static int booking_detail_hotel_night_count = 0x7f0a009a;
        public static int booking_detail_hotel_people_icon = 0x7f0a009b;
        public static int booking_detail_hotel_room_category = 0x7f0a009c;
        public static int booking_detail_hotel_room_container = 0x7f0a009d;
        public static int booking_detail_hotel_room_icon = 0x7f0a009e;
        public static int booking_detail_hotel_room_people = 0x7f0a009f;
        public static int booking_detail_hotel_title = 0x7f0a00a0;
        public static int booking_detail_indicator = 0x7f0a00a1;
        public static int booking_detail_info = 0x7f0a00a2;
        public static int booking_detail_info_code = 0x7f0a00a3;
        public static int booking_detail_info_description = 0x7f0a00a4;
        public static int booking_detail_info_name = 0x7f0a00a5;
        public static int booking_detail_info_validity = 0x7f0a00a6;
        public static int booking_detail_layout_badge = 0x7f0a00a7;
        public static int booking_detail_pager = 0x7f0a00a8;
        public static int booking_detail_price = 0x7f0a00a9;
        public static int booking_detail_restaurant_disclaimer1 = 0x7f0a00aa;
        public static int booking_detail_restaurant_disclaimer2 = 0x7f0a00ab;
        public static int booking_detail_restaurant_disclaimer3 = 0x7f0a00ac;
        public static int booking_detail_restaurant_meal_container = 0x7f0a00ad;
        public static int booking_detail_restaurant_menu = 0x7f0a00ae;
        public static int booking_detail_root = 0x7f0a00af;
        public static int booking_detail_service_calendar = 0x7f0a00b0;
        public static int booking_detail_service_conditions1 = 0x7f0a00b1;
        public static int booking_detail_service_conditions2 = 0x7f0a00b2;
        public static int booking_detail_service_conditions3 = 0x7f0a00b3;
        public static int booking_detail_service_conditions4 = 0x7f0a00b4;
        public static int booking_detail_service_geoloc_download = 0x7f0a00b5;
        public static int booking_detail_service_geoloc_link = 0x7f0a00b6;
        public static int booking_detail_shuttle_trip_count = 0x7f0a00b7;
        public static int booking_detail_shuttle_trip_date = 0x7f0a00b8;
        public static int booking_detail_shuttle_trip_icon = 0x7f0a00b9;
        public static int booking_detail_shuttle_trip_people_icon = 0x7f0a00ba;
        public static int booking_detail_shuttle_trip_title = 0x7f0a00bb;
        public static int booking_detail_subtitle = 0x7f0a00bc;
        public static int booking_detail_ticket_calendar = 0x7f0a00bd;
        public static int booking_detail_ticket_cinescenie_headline = 0x7f0a00be;
        public static int booking_detail_ticket_conditions = 0x7f0a00bf;
        public static int booking_detail_ticket_info = 0x7f0a00c0;
        public static int booking_detail_title = 0x7f0a00c1;
        public static int booking_detail_toolbar = 0x7f0a00c2;
        public static int booking_detail_trip_outbound = 0x7f0a00c3;
        public static int booking_detail_trip_return = 0x7f0a00c4;
        public static int booking_detail_trip_type = 0x7f0a00c5;
        public static int booking_detail_workshop_badge = 0x7f0a00c6;
        public static int booking_detail_workshop_disclaimer1 = 0x7f0a00c7;
        public static int booking_detail_workshop_disclaimer2 = 0x7f0a00c8;
        public static int booking_detail_workshop_headline = 0x7f0a00c9;
        public static int booking_item_detail = 0x7f0a00ca;
        public static int booking_item_icon = 0x7f0a00cb;
        public static int booking_item_more = 0x7f0a00cc;
        public static int booking_item_second_subtitle = 0x7f0a00cd;
        public static int booking_item_subtitle = 0x7f0a00ce;
        public static int booking_item_title = 0x7f0a00cf;
        public static int booking_list = 0x7f0a00d0;
        public static int booking_list_action = 0x7f0a00d1;
        public static int booking_list_back = 0x7f0a00d2;
        public static int booking_list_empty = 0x7f0a00d3;
        public static int booking_list_empty_meet = 0x7f0a00d4;
        public static int booking_list_empty_meet_action = 0x7f0a00d5;
        public static int booking_list_loading = 0x7f0a00d6;
        public static int booking_list_root = 0x7f0a00d7;
        public static int booking_list_toolbar = 0x7f0a00d8;
        public static int booking_list_view = 0x7f0a00d9;
        public static int booking_scan_cancel = 0x7f0a00da;
        public static int booking_scan_preview = 0x7f0a00db;
        public static int booking_scan_progress = 0x7f0a00dc;
        public static int booking_section_action = 0x7f0a00dd;
        public static int booking_section_code = 0x7f0a00de;
        public static int booking_section_date = 0x7f0a00df;
        public static int booking_section_item_container = 0x7f0a00e0;
        public static int bookmark_list = 0x7f0a00e1;
        public static int bookmark_list_action = 0x7f0a00e2;
        public static int bookmark_list_back = 0x7f0a00e3;
        public static int bookmark_list_empty = 0x7f0a00e4;
        public static int bookmark_list_loading = 0x7f0a00e5;
        public static int bookmark_list_root = 0x7f0a00e6;
        public static int bookmark_list_toolbar = 0x7f0a00e7;

        public static int bottom_app_bar_fifth_container = 0x7f0a00e9;
        public static int bottom_app_bar_fifth_picture = 0x7f0a00ea;
        public static int bottom_app_bar_fifth_title = 0x7f0a00eb;
        public static int bottom_app_bar_first_container = 0x7f0a00ec;
        public static int bottom_app_bar_first_picture = 0x7f0a00ed;
        public static int bottom_app_bar_first_title = 0x7f0a00ee;
        public static int bottom_app_bar_fourth_container = 0x7f0a00ef;
        public static int bottom_app_bar_fourth_picture = 0x7f0a00f0;
        public static int bottom_app_bar_fourth_title = 0x7f0a00f1;
        public static int bottom_app_bar_second_container = 0x7f0a00f2;
        public static int bottom_app_bar_second_picture = 0x7f0a00f3;
        public static int bottom_app_bar_second_title = 0x7f0a00f4;
        public static int bottom_app_bar_third_container = 0x7f0a00f5;
        public static int bottom_app_bar_third_picture = 0x7f0a00f6;
        public static int bottom_app_bar_third_title = 0x7f0a00f7;
        public static int carrousel_key_description = 0x7f0a012a;
        public static int carrousel_key_picture = 0x7f0a012b;
        public static int carrousel_key_title = 0x7f0a012c;
        public static int cart_expiration_dialog_close = 0x7f0a012e;
        public static int cart_expiration_dialog_extend = 0x7f0a012f;
        public static int cart_expiration_dialog_release = 0x7f0a0130;
        public static int cart_expiration_dialog_text = 0x7f0a0131;
        public static int cart_update_dialog_add = 0x7f0a0132;
        public static int cart_update_dialog_close = 0x7f0a0133;
        public static int cart_update_dialog_price = 0x7f0a0134;
        public static int cart_update_dialog_quantity = 0x7f0a0135;
        public static int cart_update_dialog_remove = 0x7f0a0136;
        public static int cart_update_dialog_submit = 0x7f0a0137;
        public static int cart_update_dialog_text = 0x7f0a0138;
        public static int cnc_alcohol_dialog_cancel = 0x7f0a014d;
        public static int cnc_alcohol_dialog_close = 0x7f0a014e;
        public static int cnc_alcohol_dialog_confirm = 0x7f0a014f;
        public static int cnc_anim = 0x7f0a0150;
        public static int cnc_back = 0x7f0a0151;
        public static int cnc_cart_empty = 0x7f0a0152;
        public static int cnc_cart_header = 0x7f0a0153;
        public static int cnc_cart_item_price = 0x7f0a0154;
        public static int cnc_cart_item_quantity = 0x7f0a0155;
        public static int cnc_cart_item_title = 0x7f0a0156;
        public static int cnc_cart_item_update = 0x7f0a0157;
        public static int cnc_cart_layout_add = 0x7f0a0158;
        public static int cnc_cart_layout_price = 0x7f0a0159;
        public static int cnc_cart_layout_price_container = 0x7f0a015a;
        public static int cnc_cart_layout_price_promo = 0x7f0a015b;
        public static int cnc_cart_layout_promo_banner = 0x7f0a015c;
        public static int cnc_cart_layout_quantity = 0x7f0a015d;
        public static int cnc_cart_layout_remove = 0x7f0a015e;
        public static int cnc_cart_price = 0x7f0a015f;
        public static int cnc_cart_products = 0x7f0a0160;
        public static int cnc_cart_quantity = 0x7f0a0161;
        public static int cnc_cart_sale_point_container = 0x7f0a0162;
        public static int cnc_cart_sale_point_selection = 0x7f0a0163;
        public static int cnc_cart_selected_sale_point = 0x7f0a0164;
        public static int cnc_cart_submit = 0x7f0a0165;
        public static int cnc_cart_submit_loading = 0x7f0a0166;
        public static int cnc_contact_civility_female = 0x7f0a0167;
        public static int cnc_contact_civility_male = 0x7f0a0168;
        public static int cnc_contact_email = 0x7f0a0169;
        public static int cnc_contact_firstname = 0x7f0a016a;
        public static int cnc_contact_gcu = 0x7f0a016b;
        public static int cnc_contact_gcu_see_more = 0x7f0a016c;
        public static int cnc_contact_header = 0x7f0a016d;
        public static int cnc_contact_name = 0x7f0a016e;
        public static int cnc_contact_newsletter = 0x7f0a016f;
        public static int cnc_contact_newsletter_more = 0x7f0a0170;
        public static int cnc_contact_submit = 0x7f0a0171;
        public static int cnc_header = 0x7f0a0172;
        public static int cnc_header_back = 0x7f0a0173;
        public static int cnc_header_bottom_title = 0x7f0a0174;
        public static int cnc_header_cart_button = 0x7f0a0175;
        public static int cnc_header_cart_container = 0x7f0a0176;
        public static int cnc_header_cart_picture = 0x7f0a0177;
        public static int cnc_header_help = 0x7f0a0178;
        public static int cnc_header_picture = 0x7f0a0179;
        public static int cnc_header_shadow = 0x7f0a017a;
        public static int cnc_header_toolbar = 0x7f0a017b;
        public static int cnc_header_top_title = 0x7f0a017c;
        public static int cnc_help_dialog_cancel = 0x7f0a017d;
        public static int cnc_help_dialog_close = 0x7f0a017e;
        public static int cnc_help_dialog_localize = 0x7f0a017f;
        public static int cnc_loading = 0x7f0a0180;
        public static int cnc_menu_action_loading = 0x7f0a0181;
        public static int cnc_menu_categories = 0x7f0a0182;
        public static int cnc_menu_header = 0x7f0a0183;
        public static int cnc_menu_item_actions = 0x7f0a0184;
        public static int cnc_menu_item_add = 0x7f0a0185;
        public static int cnc_menu_item_back_soon = 0x7f0a0186;
        public static int cnc_menu_item_info = 0x7f0a0187;
        public static int cnc_menu_item_picture = 0x7f0a0188;
        public static int cnc_menu_item_price = 0x7f0a0189;
        public static int cnc_menu_item_title = 0x7f0a018a;
        public static int cnc_menu_price = 0x7f0a018b;
        public static int cnc_menu_products = 0x7f0a018c;
        public static int cnc_menu_recap = 0x7f0a018d;
        public static int cnc_menu_recap_beverage_picture = 0x7f0a018e;
        public static int cnc_menu_recap_cart_layout = 0x7f0a018f;
        public static int cnc_menu_recap_dessert_picture = 0x7f0a0190;
        public static int cnc_menu_recap_header = 0x7f0a0191;
        public static int cnc_menu_recap_meal_picture = 0x7f0a0192;
        public static int cnc_menu_recap_submit = 0x7f0a0193;
        public static int cnc_menu_recap_text = 0x7f0a0194;
        public static int cnc_menu_submit = 0x7f0a0195;
        public static int cnc_order_item_date = 0x7f0a0196;
        public static int cnc_order_item_info = 0x7f0a0197;
        public static int cnc_order_item_localize = 0x7f0a0198;
        public static int cnc_order_item_name = 0x7f0a0199;
        public static int cnc_order_item_number = 0x7f0a019a;
        public static int cnc_order_item_salepoint = 0x7f0a019b;
        public static int cnc_order_recap_date = 0x7f0a019c;
        public static int cnc_order_recap_exit = 0x7f0a019d;
        public static int cnc_order_recap_goto = 0x7f0a019e;
        public static int cnc_order_recap_header = 0x7f0a019f;
        public static int cnc_order_recap_layout = 0x7f0a01a0;
        public static int cnc_order_recap_name = 0x7f0a01a1;
        public static int cnc_order_recap_order_number = 0x7f0a01a2;
        public static int cnc_order_recap_salepoint = 0x7f0a01a3;
        public static int cnc_orders_action = 0x7f0a01a4;
        public static int cnc_orders_back = 0x7f0a01a5;
        public static int cnc_orders_list = 0x7f0a01a6;
        public static int cnc_orders_list_empty = 0x7f0a01a7;
        public static int cnc_orders_list_loading = 0x7f0a01a8;
        public static int cnc_orders_root = 0x7f0a01a9;
        public static int cnc_orders_toolbar = 0x7f0a01aa;
        public static int cnc_payment_header = 0x7f0a01ab;
        public static int cnc_payment_webview = 0x7f0a01ac;
        public static int cnc_product_allergens = 0x7f0a01ad;
        public static int cnc_product_allergens_see_more = 0x7f0a01ae;
        public static int cnc_product_allergens_title = 0x7f0a01af;
        public static int cnc_product_cart_layout = 0x7f0a01b0;
        public static int cnc_product_categories = 0x7f0a01b1;
        public static int cnc_product_description = 0x7f0a01b2;
        public static int cnc_product_header = 0x7f0a01b3;
        public static int cnc_product_item_back_soon = 0x7f0a01b4;
        public static int cnc_product_item_cart = 0x7f0a01b5;
        public static int cnc_product_item_description = 0x7f0a01b6;
        public static int cnc_product_item_info = 0x7f0a01b7;
        public static int cnc_product_item_picture = 0x7f0a01b8;
        public static int cnc_product_item_price = 0x7f0a01b9;
        public static int cnc_product_item_price_container = 0x7f0a01ba;
        public static int cnc_product_item_price_from = 0x7f0a01bb;
        public static int cnc_product_item_price_promo = 0x7f0a01bc;
        public static int cnc_product_item_promo = 0x7f0a01bd;
        public static int cnc_product_item_title = 0x7f0a01be;
        public static int cnc_product_nutrition = 0x7f0a01bf;
        public static int cnc_product_nutrition_title = 0x7f0a01c0;
        public static int cnc_product_submit = 0x7f0a01c1;
        public static int cnc_product_title = 0x7f0a01c2;
        public static int cnc_products = 0x7f0a01c3;
        public static int cnc_promo_dialog_close = 0x7f0a01c4;
        public static int cnc_promo_dialog_pager = 0x7f0a01c5;
        public static int cnc_promo_dialog_pager_indicator = 0x7f0a01c6;
        public static int cnc_promo_dialog_picture = 0x7f0a01c7;
        public static int cnc_restaurant_item_action = 0x7f0a01c8;
        public static int cnc_restaurant_item_action_label = 0x7f0a01c9;
        public static int cnc_restaurant_item_action_loading = 0x7f0a01ca;
        public static int cnc_restaurant_item_action_picture = 0x7f0a01cb;
        public static int cnc_restaurant_item_min_amount = 0x7f0a01cc;
        public static int cnc_restaurant_item_picture = 0x7f0a01cd;
        public static int cnc_restaurant_item_subtitle = 0x7f0a01ce;
        public static int cnc_restaurant_item_title = 0x7f0a01cf;
        public static int cnc_root = 0x7f0a01d0;
        public static int cnc_sale_point_container = 0x7f0a01d1;
        public static int cnc_sale_point_selection = 0x7f0a01d2;
        public static int cnc_salepoint_loading = 0x7f0a01d3;
        public static int cnc_salepoint_recycler = 0x7f0a01d4;
        public static int cnc_selected_sale_point = 0x7f0a01d5;
        public static int cnc_slot_container = 0x7f0a01d6;
        public static int cnc_slot_date = 0x7f0a01d7;
        public static int cnc_slot_empty = 0x7f0a01d8;
        public static int cnc_slot_grid = 0x7f0a01d9;
        public static int cnc_slot_header = 0x7f0a01da;
        public static int cnc_slot_item_layout = 0x7f0a01db;
        public static int cnc_slot_prefix = 0x7f0a01dc;
        public static int cnc_slot_recap = 0x7f0a01dd;
        public static int cnc_slot_recap_date = 0x7f0a01de;
        public static int cnc_slot_selection_button = 0x7f0a01df;
        public static int cnc_slot_selection_icon = 0x7f0a01e0;
        public static int cnc_slot_selection_text = 0x7f0a01e1;
        public static int cnc_slot_selection_warning_dialog_cancel = 0x7f0a01e2;
        public static int cnc_slot_selection_warning_dialog_close = 0x7f0a01e3;
        public static int cnc_slot_selection_warning_dialog_submit = 0x7f0a01e4;
        public static int cnc_slot_submit = 0x7f0a01e5;
        public static int cnc_slot_warning_dialog_cancel = 0x7f0a01e6;
        public static int cnc_slot_warning_dialog_close = 0x7f0a01e7;
        public static int cnc_slot_warning_dialog_submit = 0x7f0a01e8;
        public static int compound_button_icon = 0x7f0a01eb;
        public static int compound_button_progress = 0x7f0a01ec;
        public static int compound_button_text = 0x7f0a01ed;
        public static int course_flutter_view = 0x7f0a01fe;
        public static int course_scan_cancel = 0x7f0a01ff;
        public static int course_scan_preview = 0x7f0a0200;
        public static int course_scan_progress = 0x7f0a0201;
        public static int course_step_arrival_time = 0x7f0a0202;
        public static int course_step_arrived_left_icon = 0x7f0a0203;
        public static int course_step_arrived_right_icon = 0x7f0a0204;
        public static int course_step_distance = 0x7f0a0205;
        public static int course_step_duration = 0x7f0a0206;
        public static int course_step_info_close = 0x7f0a0207;
        public static int course_step_info_container = 0x7f0a0208;
        public static int course_step_left_bullet = 0x7f0a0209;
        public static int course_step_loading = 0x7f0a020a;
        public static int course_step_next_instruction_distance = 0x7f0a020b;
        public static int course_step_next_instruction_icon = 0x7f0a020c;
        public static int course_step_next_instruction_text = 0x7f0a020d;
        public static int course_step_right_bullet = 0x7f0a020e;
        public static int course_step_see_all_container = 0x7f0a020f;
        public static int course_step_see_all_switch = 0x7f0a0210;
        public static int course_step_title = 0x7f0a0211;
        public static int course_step_title_container = 0x7f0a0212;
        public static int crowd_bar_progress = 0x7f0a0214;
        public static int disabled_info_back = 0x7f0a022f;
        public static int disabled_info_description = 0x7f0a0230;
        public static int disabled_info_item_description = 0x7f0a0231;
        public static int disabled_info_item_icon = 0x7f0a0232;
        public static int disabled_info_item_title = 0x7f0a0233;
        public static int disabled_info_list = 0x7f0a0234;
        public static int disabled_info_root = 0x7f0a0235;
        public static int disabled_info_title = 0x7f0a0236;
        public static int emergency_back = 0x7f0a025d;
        public static int emergency_call = 0x7f0a025e;
        public static int emergency_empty = 0x7f0a025f;
        public static int emergency_root = 0x7f0a0260;
        public static int emergency_toolbar = 0x7f0a0261;
        public static int faq_back = 0x7f0a029e;
        public static int faq_content_item_category = 0x7f0a029f;
        public static int faq_content_item_title = 0x7f0a02a0;
        public static int faq_content_list = 0x7f0a02a1;
        public static int faq_detail_back = 0x7f0a02a2;
        public static int faq_detail_badge = 0x7f0a02a3;
        public static int faq_detail_category = 0x7f0a02a4;
        public static int faq_detail_description = 0x7f0a02a5;
        public static int faq_detail_internal_link = 0x7f0a02a6;
        public static int faq_detail_picture = 0x7f0a02a7;
        public static int faq_detail_title = 0x7f0a02a8;
        public static int faq_header_action = 0x7f0a02a9;
        public static int faq_header_icon = 0x7f0a02aa;
        public static int faq_header_title = 0x7f0a02ab;
        public static int faq_list = 0x7f0a02ac;
        public static int faq_loading = 0x7f0a02ad;
        public static int faq_root = 0x7f0a02ae;
        public static int filters_back = 0x7f0a02b6;
        public static int filters_item_divider = 0x7f0a02b7;
        public static int filters_item_icon = 0x7f0a02b8;
        public static int filters_item_subfilters_layout = 0x7f0a02b9;
        public static int filters_item_title = 0x7f0a02ba;
        public static int filters_quickfilters_container = 0x7f0a02bb;
        public static int filters_quickfilters_layout = 0x7f0a02bc;
        public static int filters_quickfilters_toggle_already_view = 0x7f0a02bd;
        public static int filters_quickfilters_toggle_already_view_text = 0x7f0a02be;
        public static int filters_quickfilters_toggle_layout = 0x7f0a02bf;
        public static int filters_reset = 0x7f0a02c0;
        public static int filters_results = 0x7f0a02c1;
        public static int filters_results_count = 0x7f0a02c2;
        public static int filters_results_empty = 0x7f0a02c3;
        public static int filters_results_loading = 0x7f0a02c4;
        public static int guide_back = 0x7f0a02df;
        public static int guide_closed = 0x7f0a02e0;
        public static int guide_download = 0x7f0a02e1;
        public static int guide_picture = 0x7f0a02e2;
        public static int guide_root = 0x7f0a02e3;
        public static int home_header = 0x7f0a02ee;
        public static int home_header_in = 0x7f0a02ef;
        public static int home_header_map_pin = 0x7f0a02f0;
        public static int home_header_out = 0x7f0a02f1;
        public static int home_header_out_player = 0x7f0a02f2;
        public static int home_header_schedule = 0x7f0a02f3;
        public static int home_header_schedule_date = 0x7f0a02f4;
        public static int home_header_schedule_status = 0x7f0a02f5;
        public static int home_link_item_picture = 0x7f0a02f6;
        public static int home_link_item_title = 0x7f0a02f7;
        public static int home_links = 0x7f0a02f8;
        public static int home_news = 0x7f0a02f9;
        public static int home_news_container = 0x7f0a02fa;
        public static int home_news_item_picture = 0x7f0a02fb;
        public static int home_news_item_see_more = 0x7f0a02fc;
        public static int home_news_item_title = 0x7f0a02fd;
        public static int home_news_pager_indicator = 0x7f0a02fe;
        public static int home_next_show = 0x7f0a02ff;
        public static int home_next_show_arrow_icon = 0x7f0a0300;
        public static int home_next_show_container = 0x7f0a0301;
        public static int home_next_show_icon = 0x7f0a0302;
        public static int home_next_show_item_container = 0x7f0a0303;
        public static int home_next_show_item_crowd = 0x7f0a0304;
        public static int home_next_show_item_hour = 0x7f0a0305;
        public static int home_next_show_item_info = 0x7f0a0306;
        public static int home_next_show_item_title = 0x7f0a0307;
        public static int home_next_show_loading = 0x7f0a0308;
        public static int home_next_show_more = 0x7f0a0309;
        public static int home_next_show_program_link = 0x7f0a030a;
        public static int home_next_show_separator = 0x7f0a030b;
        public static int home_next_show_title = 0x7f0a030c;
        public static int home_next_show_title_container = 0x7f0a030d;
        public static int home_next_show_walk_distance = 0x7f0a030e;
        public static int home_shop = 0x7f0a030f;
        public static int home_shop_container = 0x7f0a0310;
        public static int home_shop_item_picture = 0x7f0a0311;
        public static int home_shop_item_see_more = 0x7f0a0312;
        public static int home_shop_item_title = 0x7f0a0313;
        public static int home_shop_pager_indicator = 0x7f0a0314;
        public static int key_description = 0x7f0a0342;
        public static int key_description_less = 0x7f0a0343;
        public static int key_description_more = 0x7f0a0344;
        public static int key_picture = 0x7f0a0345;
        public static int key_title = 0x7f0a0346;
        public static int key_title_number = 0x7f0a0347;
        public static int keys_personnage_pager_indicator = 0x7f0a0348;
        public static int keys_personnage_vp = 0x7f0a0349;
        public static int live_debug_beacons = 0x7f0a036b;
        public static int live_debug_beacons_panel = 0x7f0a036c;
        public static int live_file_loading = 0x7f0a036d;
        public static int live_subtitles_back = 0x7f0a036e;
        public static int live_subtitles_background = 0x7f0a036f;
        public static int live_subtitles_badge = 0x7f0a0370;
        public static int live_subtitles_blur = 0x7f0a0371;
        public static int live_subtitles_content = 0x7f0a0372;
        public static int live_subtitles_info_action = 0x7f0a0373;
        public static int live_subtitles_info_action_icon = 0x7f0a0374;
        public static int live_subtitles_info_back = 0x7f0a0375;
        public static int live_subtitles_info_list = 0x7f0a0376;
        public static int live_subtitles_info_root = 0x7f0a0377;
        public static int live_subtitles_info_title = 0x7f0a0378;
        public static int live_subtitles_title = 0x7f0a0379;
        public static int live_subtitles_wait = 0x7f0a037a;
        public static int live_translate_back = 0x7f0a037b;
        public static int live_translate_background = 0x7f0a037c;
        public static int live_translate_badge = 0x7f0a037d;
        public static int live_translate_blur = 0x7f0a037e;
        public static int live_translate_controls = 0x7f0a037f;
        public static int live_translate_controls_battery = 0x7f0a0380;
        public static int live_translate_controls_battery_level = 0x7f0a0381;
        public static int live_translate_controls_volume_icon = 0x7f0a0382;
        public static int live_translate_controls_volume_seekbar = 0x7f0a0383;
        public static int live_translate_info_action = 0x7f0a0384;
        public static int live_translate_info_action_icon = 0x7f0a0385;
        public static int live_translate_info_back = 0x7f0a0386;
        public static int live_translate_info_item_icon = 0x7f0a0387;
        public static int live_translate_info_item_text = 0x7f0a0388;
        public static int live_translate_info_list = 0x7f0a0389;
        public static int live_translate_info_root = 0x7f0a038a;
        public static int live_translate_info_title = 0x7f0a038b;
        public static int live_translate_list = 0x7f0a038c;
        public static int live_translate_list_action = 0x7f0a038d;
        public static int live_translate_list_back = 0x7f0a038e;
        public static int live_translate_list_empty = 0x7f0a038f;
        public static int live_translate_list_loading = 0x7f0a0390;
        public static int live_translate_list_root = 0x7f0a0391;
        public static int live_translate_list_toolbar = 0x7f0a0392;
        public static int live_translate_subtitles = 0x7f0a0393;
        public static int live_translate_title = 0x7f0a0394;
        public static int live_translate_wait = 0x7f0a0395;
        public static int map_back = 0x7f0a0399;
        public static int map_center = 0x7f0a039a;
        public static int map_custom_filters = 0x7f0a039b;
        public static int map_custom_filters_badge = 0x7f0a039c;
        public static int map_custom_filters_reset = 0x7f0a039d;
        public static int map_custom_filters_results = 0x7f0a039e;
        public static int map_custom_filters_results_container = 0x7f0a039f;
        public static int map_quickfilters_container = 0x7f0a03a5;
        public static int map_quickfilters_layout = 0x7f0a03a6;
        public static int map_quickfilters_layout_container = 0x7f0a03a7;
        public static int map_route_center = 0x7f0a03a8;
        public static int map_tab_list = 0x7f0a03a9;
        public static int map_tab_map = 0x7f0a03aa;
        public static int map_tabs = 0x7f0a03ab;

        public static int map_view = 0x7f0a03ae;
        public static int more_button_icon = 0x7f0a03d6;
        public static int more_button_text = 0x7f0a03d7;
        public static int news_detail_back = 0x7f0a03fb;
        public static int news_detail_badge = 0x7f0a03fc;
        public static int news_detail_category = 0x7f0a03fd;
        public static int news_detail_description = 0x7f0a03fe;
        public static int news_detail_external_link = 0x7f0a03ff;
        public static int news_detail_internal_link = 0x7f0a0400;
        public static int news_detail_picture = 0x7f0a0401;
        public static int news_detail_title = 0x7f0a0402;
        public static int notification_dialog_added = 0x7f0a0409;
        public static int notification_dialog_close = 0x7f0a040a;
        public static int notification_dialog_confirm = 0x7f0a040b;
        public static int notification_dialog_full = 0x7f0a040c;
        public static int notification_dialog_message = 0x7f0a040d;
        public static int notification_dialog_removed = 0x7f0a040e;
        public static int notification_dialog_title = 0x7f0a040f;
        public static int onboarding_chatbot = 0x7f0a0415;
        public static int onboarding_map = 0x7f0a0416;
        public static int onboarding_map_drawer = 0x7f0a0417;
        public static int onboarding_program = 0x7f0a0418;
        public static int onboarding_root = 0x7f0a0419;
        public static int onboarding_toolbar = 0x7f0a041a;
        public static int paragraph = 0x7f0a042e;
        public static int pdfView = 0x7f0a0437;
        public static int pdf_back = 0x7f0a0438;
        public static int pdf_download = 0x7f0a0439;
        public static int poi_carrousel_back = 0x7f0a043e;
        public static int poi_carrousel_pager = 0x7f0a043f;
        public static int poi_carrousel_pager_indicator = 0x7f0a0440;
        public static int poi_csr_item_icon = 0x7f0a0441;
        public static int poi_csr_item_title = 0x7f0a0442;
        public static int poi_detail_back = 0x7f0a0443;
        public static int poi_detail_badge = 0x7f0a0444;
        public static int poi_detail_carrousel = 0x7f0a0445;
        public static int poi_detail_carrousel_pager = 0x7f0a0446;
        public static int poi_detail_carrousel_pager_indicator = 0x7f0a0447;
        public static int poi_detail_carrousel_picture = 0x7f0a0448;
        public static int poi_detail_category = 0x7f0a0449;
        public static int poi_detail_crowd_bar = 0x7f0a044a;
        public static int poi_detail_csr = 0x7f0a044b;
        public static int poi_detail_description = 0x7f0a044c;
        public static int poi_detail_download_pdf = 0x7f0a044d;
        public static int poi_detail_info_container = 0x7f0a044e;
        public static int poi_detail_key_pdf = 0x7f0a044f;
        public static int poi_detail_keys = 0x7f0a0450;
        public static int poi_detail_keys_carrousel_item = 0x7f0a0451;
        public static int poi_detail_keys_defaut_item = 0x7f0a0452;
        public static int poi_detail_keys_number = 0x7f0a0453;
        public static int poi_detail_keys_rv = 0x7f0a0454;
        public static int poi_detail_live_subtitles = 0x7f0a0455;
        public static int poi_detail_live_translate = 0x7f0a0456;
        public static int poi_detail_next_show_info = 0x7f0a0457;
        public static int poi_detail_next_show_status = 0x7f0a0458;
        public static int poi_detail_period = 0x7f0a0459;
        public static int poi_detail_picture = 0x7f0a045a;
        public static int poi_detail_program = 0x7f0a045b;
        public static int poi_detail_restaurant_cnc = 0x7f0a045c;
        public static int poi_detail_restaurant_menu = 0x7f0a045d;
        public static int poi_detail_restaurant_prices = 0x7f0a045e;
        public static int poi_detail_restaurant_prices_adult = 0x7f0a045f;
        public static int poi_detail_restaurant_prices_adult_label = 0x7f0a0460;
        public static int poi_detail_restaurant_prices_child = 0x7f0a0461;
        public static int poi_detail_restaurant_prices_child_label = 0x7f0a0462;
        public static int poi_detail_restaurant_prices_divider = 0x7f0a0463;
        public static int poi_detail_sessions = 0x7f0a0464;
        public static int poi_detail_sessions_date = 0x7f0a0465;
        public static int poi_detail_sessions_next = 0x7f0a0466;
        public static int poi_detail_sessions_pager = 0x7f0a0467;
        public static int poi_detail_sessions_previous = 0x7f0a0468;
        public static int poi_detail_subtitle = 0x7f0a0469;
        public static int poi_detail_tags = 0x7f0a046a;
        public static int poi_detail_terms = 0x7f0a046b;
        public static int poi_detail_title = 0x7f0a046c;
        public static int poi_detail_toolbar = 0x7f0a046d;
        public static int poi_drawer_badge = 0x7f0a046e;
        public static int poi_drawer_close = 0x7f0a046f;
        public static int poi_drawer_crowd_bar = 0x7f0a0470;
        public static int poi_drawer_description = 0x7f0a0471;
        public static int poi_drawer_divider = 0x7f0a0472;
        public static int poi_drawer_info_container = 0x7f0a0473;
        public static int poi_drawer_next_show_info = 0x7f0a0474;
        public static int poi_drawer_next_show_status = 0x7f0a0475;
        public static int poi_drawer_picture = 0x7f0a0476;
        public static int poi_drawer_sessions = 0x7f0a0477;
        public static int poi_drawer_sessions_closed = 0x7f0a0478;
        public static int poi_drawer_sessions_date = 0x7f0a0479;
        public static int poi_drawer_sessions_empty = 0x7f0a047a;
        public static int poi_drawer_sessions_group = 0x7f0a047b;
        public static int poi_drawer_sessions_next = 0x7f0a047c;
        public static int poi_drawer_sessions_pager = 0x7f0a047d;
        public static int poi_drawer_sessions_previous = 0x7f0a047e;
        public static int poi_drawer_status_container = 0x7f0a047f;
        public static int poi_drawer_tags = 0x7f0a0480;
        public static int poi_drawer_title = 0x7f0a0481;
        public static int poi_drawer_toolbar = 0x7f0a0482;
        public static int poi_item_badge = 0x7f0a0483;
        public static int poi_item_crowd_bar = 0x7f0a0484;
        public static int poi_item_divider = 0x7f0a0485;
        public static int poi_item_icon = 0x7f0a0486;
        public static int poi_item_next_show_info = 0x7f0a0487;
        public static int poi_item_next_show_status = 0x7f0a0488;
        public static int poi_item_picture = 0x7f0a0489;
        public static int poi_item_root = 0x7f0a048a;
        public static int poi_item_title = 0x7f0a048b;
        public static int poi_item_toolbar = 0x7f0a048c;
        public static int poi_item_toolbar_container = 0x7f0a048d;
        public static int poi_list_around_me_button = 0x7f0a048e;
        public static int poi_list_layout = 0x7f0a048f;
        public static int poi_list_layout_results = 0x7f0a0490;
        public static int poi_sessions_closed = 0x7f0a0491;
        public static int poi_sessions_empty = 0x7f0a0492;
        public static int poi_sessions_group = 0x7f0a0493;
        public static int poi_tag_item_divider = 0x7f0a0494;
        public static int poi_tag_item_icon = 0x7f0a0495;
        public static int poi_tag_item_title = 0x7f0a0496;
        public static int poi_terms_dialog_access = 0x7f0a0497;
        public static int poi_terms_dialog_access_disabled = 0x7f0a0498;
        public static int poi_terms_dialog_badge = 0x7f0a0499;
        public static int poi_terms_dialog_close = 0x7f0a049a;
        public static int poi_terms_dialog_restrictions = 0x7f0a049b;
        public static int poi_terms_dialog_title = 0x7f0a049c;
        public static int poi_terms_dialog_warning = 0x7f0a049d;
        public static int poi_toolbar_check = 0x7f0a049e;
        public static int poi_toolbar_like = 0x7f0a049f;
        public static int poi_toolbar_route = 0x7f0a04a0;
        public static int program_aftertomorrow_landscape = 0x7f0a04a8;
        public static int program_aftertomorrow_portrait = 0x7f0a04a9;
        public static int program_back = 0x7f0a04aa;
        public static int program_day_picker_landscape = 0x7f0a04ab;
        public static int program_day_picker_portrait = 0x7f0a04ac;
        public static int program_error = 0x7f0a04ad;
        public static int program_filter = 0x7f0a04ae;
        public static int program_filter_dropdown_divider = 0x7f0a04af;
        public static int program_filter_dropdown_text = 0x7f0a04b0;
        public static int program_item_access = 0x7f0a04b1;
        public static int program_item_check = 0x7f0a04b2;
        public static int program_item_like = 0x7f0a04b3;
        public static int program_item_sessions_container = 0x7f0a04b4;
        public static int program_item_time_shadow = 0x7f0a04b5;
        public static int program_item_title = 0x7f0a04b6;
        public static int program_item_title_container = 0x7f0a04b7;
        public static int program_item_title_time_container = 0x7f0a04b8;
        public static int program_layout = 0x7f0a04b9;
        public static int program_layout_shadow = 0x7f0a04ba;
        public static int program_overlay_touch_interceptor = 0x7f0a04bb;
        public static int program_overlays_container = 0x7f0a04bc;
        public static int program_overlays_scroller = 0x7f0a04bd;
        public static int program_schedules_container = 0x7f0a04be;
        public static int program_schedules_scroller = 0x7f0a04bf;
        public static int program_scroller = 0x7f0a04c0;
        public static int program_swipe_refresh = 0x7f0a04c1;
        public static int program_time_container = 0x7f0a04c2;
        public static int program_time_item_divider = 0x7f0a04c3;
        public static int program_time_item_label = 0x7f0a04c4;
        public static int program_time_line = 0x7f0a04c5;
        public static int program_time_marker = 0x7f0a04c6;
        public static int program_time_marker_handle = 0x7f0a04c7;
        public static int program_time_marker_text = 0x7f0a04c8;
        public static int program_time_touch_interceptor = 0x7f0a04c9;
        public static int program_today_landscape = 0x7f0a04ca;
        public static int program_today_portrait = 0x7f0a04cb;
        public static int program_tomorrow_landscape = 0x7f0a04cc;
        public static int program_tomorrow_portrait = 0x7f0a04cd;
        public static int quickfilter_button_icon = 0x7f0a04d2;
        public static int quickfilter_button_title = 0x7f0a04d3;
        public static int restaurant_menu_back = 0x7f0a04d9;
        public static int restaurant_menu_indicator = 0x7f0a04da;
        public static int restaurant_menu_pager = 0x7f0a04db;
        public static int restaurant_menu_root = 0x7f0a04dc;
        public static int root_bottom_app_bar = 0x7f0a04e2;
        public static int root_content = 0x7f0a04e3;
        public static int root_right_app_bar = 0x7f0a04e4;
        public static int search_back = 0x7f0a04f9;
        public static int search_chatbot_action = 0x7f0a04fd;
        public static int search_chatbot_container = 0x7f0a04fe;
        public static int search_clear = 0x7f0a04ff;
        public static int search_entry = 0x7f0a0502;
        public static int search_result_action = 0x7f0a0506;
        public static int search_result_count = 0x7f0a0507;
        public static int search_result_header_title = 0x7f0a0508;
        public static int search_result_icon = 0x7f0a0509;
        public static int search_result_item_title = 0x7f0a050a;
        public static int search_results = 0x7f0a050b;
        public static int search_results_empty = 0x7f0a050c;
        public static int search_results_list = 0x7f0a050d;
        public static int search_results_loading = 0x7f0a050e;
        public static int search_root = 0x7f0a050f;
        public static int search_suggestions = 0x7f0a0511;
        public static int search_suggestions_footer = 0x7f0a0512;
        public static int search_suggestions_group = 0x7f0a0513;
        public static int search_suggestions_header = 0x7f0a0514;
        public static int search_title = 0x7f0a0515;
        public static int service_item_picture = 0x7f0a051d;
        public static int service_item_title = 0x7f0a051e;
        public static int services_back = 0x7f0a051f;
        public static int services_cards = 0x7f0a0520;
        public static int simple_choice_item_icon = 0x7f0a0527;
        public static int simple_choice_item_root = 0x7f0a0528;
        public static int simple_choice_item_subtitle = 0x7f0a0529;
        public static int simple_choice_item_switch = 0x7f0a052a;
        public static int simple_choice_item_title = 0x7f0a052b;
        public static int simple_choice_placeholder = 0x7f0a052c;
        public static int splash_background = 0x7f0a053a;
        public static int splash_content = 0x7f0a053b;
        public static int splash_loading = 0x7f0a053c;
        public static int splash_player = 0x7f0a053d;
        public static int stock_list = 0x7f0a054f;
        public static int stock_list_back = 0x7f0a0550;
        public static int stock_list_empty = 0x7f0a0551;
        public static int stock_list_loading = 0x7f0a0552;
        public static int stock_list_root = 0x7f0a0553;
        public static int stock_list_toolbar = 0x7f0a0554;
        public static int subtitle = 0x7f0a0562;
        public static int text_dialog_action = 0x7f0a05c6;
        public static int text_dialog_close = 0x7f0a05c7;
        public static int text_dialog_dismiss = 0x7f0a05c8;
        public static int text_dialog_text = 0x7f0a05c9;
        public static int title = 0x7f0a05f8;
        public static int toolbar = 0x7f0a05fe;
        public static int toolbar_account = 0x7f0a05ff;
        public static int toolbar_search = 0x7f0a0600;
        public static int user_locale_picture = 0x7f0a061d;
        public static int user_locale_selected_ring = 0x7f0a061e;
        public static int user_locale_unselected_shadow = 0x7f0a061f;
        public static int user_settings_back = 0x7f0a0620;
        public static int user_settings_item_action = 0x7f0a0621;
        public static int user_settings_item_picture = 0x7f0a0622;
        public static int user_settings_item_title = 0x7f0a0623;
        public static int user_settings_lines = 0x7f0a0624;
        public static int user_settings_locale = 0x7f0a0625;
        public static int user_settings_permissions = 0x7f0a0626;
        public static int user_settings_profile = 0x7f0a0627;
        public static int user_settings_root = 0x7f0a0628;
        public static int user_settings_toolbar = 0x7f0a0629;
        public static int user_settings_version = 0x7f0a062a;
        public static int user_setup_background = 0x7f0a062b;
        public static int user_setup_blur = 0x7f0a062c;
        public static int user_setup_locale = 0x7f0a062d;
        public static int user_setup_next = 0x7f0a062e;
        public static int user_setup_pager = 0x7f0a062f;
        public static int user_setup_pager_indicator = 0x7f0a0630;
        public static int user_setup_profile = 0x7f0a0631;
        public static int user_setup_profile_info = 0x7f0a0632;
        public static int user_setup_profile_info_action = 0x7f0a0633;
        public static int user_setup_profile_info_title = 0x7f0a0634;
        public static int user_setup_profile_title = 0x7f0a0635;
        public static int visited_list = 0x7f0a067e;
        public static int visited_list_action = 0x7f0a067f;
        public static int visited_list_back = 0x7f0a0680;
        public static int visited_list_empty = 0x7f0a0681;
        public static int visited_list_loading = 0x7f0a0682;
        public static int visited_list_root = 0x7f0a0683;
        public static int visited_list_toolbar = 0x7f0a0684;
        public static int webview = 0x7f0a0685;
        public static int webview_back = 0x7f0a0686;
        public static int webview_container = 0x7f0a0687;
        public static int webview_loading = 0x7f0a0688;
        public static int webview_root = 0x7f0a0689;
        public static int webview_title = 0x7f0a068a;
        public static int webview_toolbar = 0x7f0a068b;

        private id() {
        }

    }

    /**
     * Layout resources
     */
    public static final class layout {
        public static int account = 0x7f0d001c;
        public static int account_card_item = 0x7f0d001d;
        public static int account_line_item = 0x7f0d001e;
        public static int advertisement = 0x7f0d0020;
        public static int booking_add = 0x7f0d0022;
        public static int booking_conditions = 0x7f0d0023;
        public static int booking_conditions_item = 0x7f0d0024;
        public static int booking_detail = 0x7f0d0025;
        public static int booking_detail_card = 0x7f0d0026;
        public static int booking_detail_card_placement = 0x7f0d0027;
        public static int booking_detail_card_restaurant_placement = 0x7f0d0028;
        public static int booking_detail_card_ticket_info = 0x7f0d0029;
        public static int booking_detail_card_ticket_invalid = 0x7f0d002a;
        public static int booking_detail_emotion_pass = 0x7f0d002b;
        public static int booking_detail_header = 0x7f0d002c;
        public static int booking_detail_hotel = 0x7f0d002d;
        public static int booking_detail_hotel_room = 0x7f0d002e;
        public static int booking_detail_hotel_room_people = 0x7f0d002f;
        public static int booking_detail_info = 0x7f0d0030;
        public static int booking_detail_pager = 0x7f0d0031;
        public static int booking_detail_parking = 0x7f0d0032;
        public static int booking_detail_restaurant = 0x7f0d0033;
        public static int booking_detail_restaurant_meal = 0x7f0d0034;
        public static int booking_detail_service = 0x7f0d0035;
        public static int booking_detail_shuttle = 0x7f0d0036;
        public static int booking_detail_shuttle_trip = 0x7f0d0037;
        public static int booking_detail_ticket = 0x7f0d0038;
        public static int booking_detail_workshop = 0x7f0d0039;
        public static int booking_item = 0x7f0d003a;
        public static int booking_list = 0x7f0d003b;
        public static int booking_scan = 0x7f0d003c;
        public static int booking_section = 0x7f0d003d;
        public static int bookmark_list = 0x7f0d003e;

        public static int bottom_app_bar = 0x7f0d003f;
        public static int bottom_app_bar_flat = 0x7f0d0040;
        public static int cnc = 0x7f0d0041;
        public static int cnc_alcohol_disclaimer_dialog = 0x7f0d0042;
        public static int cnc_cart = 0x7f0d0043;
        public static int cnc_cart_button = 0x7f0d0044;
        public static int cnc_cart_expiration_dialog = 0x7f0d0045;
        public static int cnc_cart_item = 0x7f0d0046;
        public static int cnc_cart_layout = 0x7f0d0047;
        public static int cnc_cart_update_dialog = 0x7f0d0048;
        public static int cnc_category_header_item = 0x7f0d0049;
        public static int cnc_category_tab = 0x7f0d004a;
        public static int cnc_contact = 0x7f0d004b;
        public static int cnc_empty_menu_item = 0x7f0d004c;
        public static int cnc_empty_product_item = 0x7f0d004d;
        public static int cnc_header = 0x7f0d004e;
        public static int cnc_help_dialog = 0x7f0d004f;
        public static int cnc_loading = 0x7f0d0050;
        public static int cnc_menu = 0x7f0d0051;
        public static int cnc_menu_item = 0x7f0d0052;
        public static int cnc_menu_recap = 0x7f0d0053;
        public static int cnc_order_item = 0x7f0d0054;
        public static int cnc_order_recap = 0x7f0d0055;
        public static int cnc_orders = 0x7f0d0056;
        public static int cnc_payment = 0x7f0d0057;
        public static int cnc_product = 0x7f0d0058;
        public static int cnc_product_item = 0x7f0d0059;
        public static int cnc_product_list = 0x7f0d005a;
        public static int cnc_promo_dialog = 0x7f0d005b;
        public static int cnc_promo_dialog_picture = 0x7f0d005c;
        public static int cnc_restaurant_item = 0x7f0d005d;
        public static int cnc_slot = 0x7f0d005e;
        public static int cnc_slot_container = 0x7f0d005f;
        public static int cnc_slot_item = 0x7f0d0060;
        public static int cnc_slot_item_layout = 0x7f0d0061;
        public static int cnc_slot_recap = 0x7f0d0062;
        public static int cnc_slot_selection = 0x7f0d0063;
        public static int cnc_slot_selection_warning_dialog = 0x7f0d0064;
        public static int cnc_slot_warning_dialog = 0x7f0d0065;
        public static int compound_button = 0x7f0d0066;
        public static int course = 0x7f0d0067;
        public static int course_scan = 0x7f0d0068;
        public static int crowd_bar = 0x7f0d0069;
        public static int disabled_info = 0x7f0d00de;
        public static int disabled_info_item = 0x7f0d00df;
        public static int emergency = 0x7f0d00e0;
        public static int faq = 0x7f0d00ed;
        public static int faq_content = 0x7f0d00ee;
        public static int faq_content_item = 0x7f0d00ef;
        public static int faq_detail = 0x7f0d00f0;
        public static int faq_header = 0x7f0d00f1;
        public static int filters = 0x7f0d00f2;
        public static int filters_item = 0x7f0d00f3;
        public static int filters_results_empty = 0x7f0d00f4;
        public static int filters_results_loading = 0x7f0d00f5;
        public static int filters_subfilter_chip = 0x7f0d00f6;
        public static int guide = 0x7f0d00f7;
        public static int home = 0x7f0d00f8;
        public static int home_header = 0x7f0d00f9;
        public static int home_link_item = 0x7f0d00fa;
        public static int home_links = 0x7f0d00fb;
        public static int home_news = 0x7f0d00fc;
        public static int home_news_item = 0x7f0d00fd;
        public static int home_next_show = 0x7f0d00fe;
        public static int home_next_show_item = 0x7f0d00ff;
        public static int home_shop = 0x7f0d0100;
        public static int home_shop_item = 0x7f0d0101;
        public static int key_item_title_view = 0x7f0d0105;
        public static int live_subtitles = 0x7f0d0106;
        public static int live_subtitles_info = 0x7f0d0107;
        public static int live_translate = 0x7f0d0108;
        public static int live_translate_controls = 0x7f0d0109;
        public static int live_translate_info = 0x7f0d010a;
        public static int live_translate_info_item = 0x7f0d010b;
        public static int live_translate_list = 0x7f0d010c;
        public static int map = 0x7f0d0112;
        public static int news_detail = 0x7f0d0141;
        public static int notification_dialog = 0x7f0d0144;
        public static int poi_carrousel = 0x7f0d0152;
        public static int poi_csr_item = 0x7f0d0153;
        public static int poi_detail = 0x7f0d0154;
        public static int poi_detail_action = 0x7f0d0155;
        public static int poi_detail_carrousel = 0x7f0d0156;
        public static int poi_detail_carrousel_picture_full = 0x7f0d0157;
        public static int poi_detail_carrousel_picture_mini = 0x7f0d0158;
        public static int poi_detail_csr = 0x7f0d0159;
        public static int poi_detail_info = 0x7f0d015a;
        public static int poi_detail_key_pdf = 0x7f0d015b;
        public static int poi_detail_keys = 0x7f0d015c;
        public static int poi_detail_keys_anecdote_item = 0x7f0d015d;
        public static int poi_detail_keys_carrousel_item = 0x7f0d015e;
        public static int poi_detail_keys_defaut_item = 0x7f0d015f;
        public static int poi_detail_keys_personnage_item = 0x7f0d0160;
        public static int poi_detail_restaurant_prices = 0x7f0d0161;
        public static int poi_drawer_landscape = 0x7f0d0162;
        public static int poi_drawer_portrait = 0x7f0d0163;
        public static int poi_drawer_session_chip = 0x7f0d0164;
        public static int poi_drawer_sessions = 0x7f0d0165;
        public static int poi_drawer_sessions_layout = 0x7f0d0166;
        public static int poi_item = 0x7f0d0167;
        public static int poi_list_layout = 0x7f0d0168;
        public static int poi_session_chip = 0x7f0d0169;
        public static int poi_sessions = 0x7f0d016a;
        public static int poi_sessions_layout = 0x7f0d016b;
        public static int poi_tag_item_full = 0x7f0d016c;
        public static int poi_tag_item_mini = 0x7f0d016d;
        public static int poi_terms_dialog = 0x7f0d016e;
        public static int poi_toolbar = 0x7f0d016f;
        public static int program = 0x7f0d0180;
        public static int program_filter_dropdown_item = 0x7f0d0181;
        public static int program_filter_spinner = 0x7f0d0182;
        public static int program_item_overlay = 0x7f0d0183;
        public static int program_item_schedule = 0x7f0d0184;
        public static int program_layout = 0x7f0d0185;
        public static int program_time_item = 0x7f0d0186;
        public static int quickfilter_button = 0x7f0d0187;
        public static int restaurant_menu = 0x7f0d0188;
        public static int right_app_bar = 0x7f0d0189;
        public static int right_app_bar_flat = 0x7f0d018a;
        public static int root = 0x7f0d018b;
        public static int root_toolbar = 0x7f0d018c;
        public static int search = 0x7f0d018d;
        public static int search_result_header = 0x7f0d018e;
        public static int search_result_item = 0x7f0d018f;
        public static int search_suggestion_chip = 0x7f0d0190;
        public static int search_suggestions = 0x7f0d0191;
        public static int service_item = 0x7f0d0195;
        public static int services = 0x7f0d0196;
        public static int simple_choice_item = 0x7f0d0197;
        public static int splash = 0x7f0d0198;
        public static int splash_video = 0x7f0d0199;
        public static int stock_list = 0x7f0d019a;
        public static int text_dialog = 0x7f0d019c;
        public static int user_locale_item = 0x7f0d019d;
        public static int user_settings = 0x7f0d019e;
        public static int user_settings_line_item = 0x7f0d019f;
        public static int user_setup_locale = 0x7f0d01a0;
        public static int user_setup_pager = 0x7f0d01a1;
        public static int user_setup_profile = 0x7f0d01a2;
        public static int view_more_button = 0x7f0d01a4;
        public static int visited_list = 0x7f0d01a8;
        public static int webview = 0x7f0d01a9;
        public static int webview_cnc = 0x7f0d01aa;

        private layout() {
        }

    }

    /**
     * MipMap resources
     */
    public static final class mipmap {
        public static int ic_launcher = 0x7f100000;

        private mipmap() {
        }

    }

    /**
     * String resources
     */
    public static final class string {
        public static int app_name = 0x7f13001e;
        public static int app_name_alpha = 0x7f13001f;
        public static int app_name_beta = 0x7f130020;
        public static int com_crashlytics_android_build_id = 0x7f130038;
        public static int default_web_client_id = 0x7f13004e;
        public static int gcm_defaultSenderId = 0x7f130158;
        public static int google_api_key = 0x7f13015a;
        public static int google_app_id = 0x7f13015b;
        public static int google_crash_reporting_api_key = 0x7f13015c;
        public static int google_storage_bucket = 0x7f13015d;
        public static int project_id = 0x7f1301ee;

        private string() {
        }

    }

    /**
     * Style resources
     */
    public static final class style {
        public static int Anim_FadeInFadeOut = 0x7f140002;
        public static int Anim_PullUpPushDown = 0x7f140003;
        public static int Anim_SlideInOutFromRight = 0x7f140004;
        public static int Apercu_Bold = 0x7f14000e;
        public static int Apercu_Regular = 0x7f14000f;
        public static int AppTheme = 0x7f140010;
        public static int AppTheme_WebView = 0x7f140011;
        public static int CircleShape = 0x7f14012a;
        public static int CnCContactField = 0x7f14012b;
        public static int DefaultButton = 0x7f14012c;
        public static int DefaultButton_Outlined = 0x7f14012d;
        public static int DefaultButton_Selectable = 0x7f14012e;
        public static int Goudy_Bold = 0x7f14017b;
        public static int Montserrat_Bold = 0x7f140190;
        public static int Montserrat_Light = 0x7f140191;
        public static int Montserrat_Medium = 0x7f140192;
        public static int Montserrat_Regular = 0x7f140193;
        public static int RectShape = 0x7f1401c2;
        public static int TextViewStyle = 0x7f14028f;

        private style() {
        }

    }

    /**
     * Styleable resources
     */
    public static final class styleable {
        public static int[] CompoundButton = {0x01010107, 0x7f04009e, 0x7f0400a8, 0x7f0400a9, 0x7f040146,
                0x7f040147, 0x7f040148, 0x7f040149, 0x7f04014a, 0x7f04014b, 0x7f04014c, 0x7f04014d, 0x7f04014e};
        public static int CompoundButton_android_button = 0;
        public static int CompoundButton_buttonCompat = 1;
        public static int CompoundButton_buttonTint = 2;
        public static int CompoundButton_buttonTintMode = 3;
        public static int CompoundButton_compoundButtonBackground = 4;
        public static int CompoundButton_compoundButtonBackgroundTint = 5;
        public static int CompoundButton_compoundButtonIcon = 6;
        public static int CompoundButton_compoundButtonIconTint = 7;
        public static int CompoundButton_compoundButtonProgressTint = 8;
        public static int CompoundButton_compoundButtonText = 9;
        public static int CompoundButton_compoundButtonTextAdaptative = 10;
        public static int CompoundButton_compoundButtonTextColor = 11;
        public static int CompoundButton_compoundButtonTextCalvaza = 12;
        public static int[] FilterButtonView = {0x7f040209, 0x7f04020a, 0x7f04020b};
        public static int FilterButtonView_filterIcon = 0;
        public static int FilterButtonView_filterKey = 1;
        public static int FilterButtonView_filterTitle = 2;
        public static int[] MoreButton = {0x7f040360, 0x7f040361, 0x7f040362, 0x7f040363, 0x7f040364, 0x7f040365,
                0x7f040366, 0x7f040367, 0x7f040368};
        public static int MoreButton_moreButtonBackground = 0;
        public static int MoreButton_moreButtonBackgroundTint = 1;
        public static int MoreButton_moreButtonIcon = 2;
        public static int MoreButton_moreButtonIconOrientation = 3;
        public static int MoreButton_moreButtonIconTint = 4;
        public static int MoreButton_moreButtonText = 5;
        public static int MoreButton_moreButtonTextAdaptative = 6;
        public static int MoreButton_moreButtonTextColor = 7;
        public static int MoreButton_moreButtonTextCalvaza = 8;
        public static int[] QuickFilterButton = {0x7f0403f2, 0x7f0403f3};
        public static int QuickFilterButton_quickFilterButtonIcon = 0;
        public static int QuickFilterButton_quickFilterButtonTextCalvaza = 1;
        public static int[] SettingsTextView = {0x7f04056d, 0x7f04056e, 0x7f040570, 0x7f040571, 0x7f040572};
        public static int SettingsTextView_calvazaBackgroundColor = 0;
        public static int SettingsTextView_calvazaHint = 1;
        public static int SettingsTextView_calvazaIndentationLevel = 2;
        public static int SettingsTextView_calvazaText = 3;
        public static int SettingsTextView_calvazaTextStyle = 4;
        public static int[] UiRelativeLayout = {0x7f04056d};
        public static int UiRelativeLayout_calvazaBackgroundColor = 0;
        public static int[] UrlImageView = {0x7f04056c, 0x7f04056d, 0x7f04056f};
        public static int UrlImageView_calvazaActivationFlag = 0;
        public static int UrlImageView_calvazaBackgroundColor = 1;
        public static int UrlImageView_calvazaImage = 2;

        private styleable() {
        }

    }

    /**
     * XML resources
     */
    public static final class xml {
        public static int provider_paths = 0x7f160001;

        private xml() {
        }

    }

}
