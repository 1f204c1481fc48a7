package app.resources2;

/**
 * Holder of int identifiers, one per named color, all as public static fields. The class is
 * abstract and declares no constructor, so it cannot be instantiated directly and serves only as a
 * namespace. The fields are not final. They are therefore not compile-time constants and cannot be
 * used as switch case labels. Any code can also reassign them, and every reader then sees the new
 * value. Every value in the table is distinct. Keep it that way, because code that maps a value
 * back to a name, or compares two ids, would otherwise confuse two colors.
 */
public abstract class ColorResources {
    /**
     * Values rise in declaration order through the whole table. Code that assumes ascending ids,
     * such as a binary search over these numbers, depends on new entries keeping that order.
     */
    public static int active_icon_color = 2131099675;
    public static int add_contact_in_conversation_color = 2131099676;
    public static int add_or_buy_sticker_button_pressed_stroke_color = 2131099677;
    public static int add_or_buy_sticker_button_pressed_transparent_color = 2131099678;
    public static int add_or_buy_sticker_button_unpressed_stroke_color = 2131099679;
    public static int add_or_buy_sticker_button_unpressed_transparent_color = 2131099680;
    public static int additional_text_color_in_settings_page = 2131099681;
    public static int alert_dialog_background_color = 2131099682;
    public static int amplitude_dark_blue_color = 2131099683;
    public static int amplitude_light_blue_color = 2131099684;
    /**
     * The numbering skips from active_icon_color's neighbours straight past two values here. The
     * gaps are not filled by any field in this class, so do not assume consecutive names have
     * consecutive ids.
     */
    public static int app_gray_1 = 2131099687;
    public static int app_gray_2 = 2131099688;
    public static int app_gray_3 = 2131099689;
    public static int app_gray_4 = 2131099690;
    public static int app_gray_5 = 2131099691;
    public static int app_gray_6 = 2131099692;
    public static int app_gray_7 = 2131099693;
    public static int app_gray_8 = 2131099694;
    public static int app_lable_text_color = 2131099695;
    public static int app_main_blue_color = 2131099696;
    public static int app_main_color = 2131099697;
    public static int app_main_color_brilliant = 2131099698;
    public static int app_main_color_dark = 2131099699;
    public static int app_main_color_disabled = 2131099700;
    /**
     * The numeric suffixes on these names (40, 50, 60) are part of the name only. Nothing in this
     * class ties them to an alpha or percentage value.
     */
    public static int app_main_color_transparent_40 = 2131099701;
    public static int app_main_color_transparent_50 = 2131099702;
    public static int app_main_color_transparent_60 = 2131099703;
    public static int app_red_1 = 2131099704;
    public static int application_active_rounded_corners_button_pressed_color = 2131099705;
    public static int application_active_rounded_corners_button_riple_efect_color = 2131099706;
    public static int application_active_rounded_corners_button_text_color = 2131099707;
    public static int application_active_rounded_corners_button_unpressed_color = 2131099708;
    public static int application_info_message_background_color = 2131099709;
    public static int application_info_message_stroke_color = 2131099710;
    public static int audio_button_conversation_screen_color = 2131099711;
    public static int audio_button_conversation_screen_pressed_color = 2131099712;
    public static int audio_button_conversation_screen_riple_color = 2131099713;
    public static int audio_button_conversation_screen_solid_color = 2131099714;
    public static int auto_download_media_divider_color = 2131099715;
    public static int avatar_icon_background_color = 2131099716;
    public static int avatar_icon_background_color_with_dark = 2131099717;
    public static int background_color = 2131099718;
    /**
     * Another gap: background_color and balance_text_color are five apart, not one.
     */
    public static int balance_text_color = 2131099723;
    public static int bef_text_color_trans_4 = 2131099724;
    public static int bef_text_color_trans_6 = 2131099725;
    public static int black = 2131099727;
    public static int black_or_white = 2131099728;
    public static int black_transparency_4 = 2131099729;
    public static int bottom_sheet_button_bg_color = 2131099730;
    public static int bottom_sheet_icons_background_color = 2131099731;
    public static int bottom_sheet_imput_message_border_color = 2131099732;
    public static int brilliant_gray_color = 2131099739;
    public static int brilliant_orange_color = 2131099740;
    public static int brilliant_specefic_color = 2131099741;
    public static int button_with_only_dark_srtoks_riple_color = 2131099748;
    public static int button_with_only_dark_srtoks_solid_color = 2131099749;
    public static int button_with_only_dark_srtoks_strok_color = 2131099750;
    public static int button_with_only_dark_srtoks_transparent_color = 2131099751;
    public static int call_button_circle_pressed_color = 2131099752;
    public static int call_button_circle_riple_color = 2131099753;
    public static int call_button_circle_solid_color = 2131099754;
    public static int call_button_circle_unpressed_color = 2131099755;
    public static int call_button_text_color_selector = 2131099756;
    public static int call_out_button_with_strokes_unavailable_screen_pressed_strokes_color = 2131099759;
    public static int call_out_button_with_strokes_unavailable_screen_pressed_transparent_color = 2131099760;
    public static int call_out_button_with_strokes_unavailable_screen_unpressed_strokes_color = 2131099761;
    public static int call_out_button_with_strokes_unavailable_screen_unpressed_transparent_color = 2131099762;
    public static int call_out_call_back_circle_button_transparent_color = 2131099763;
    public static int call_out_call_back_circle_button_unpressed_stroke_color = 2131099764;
    public static int call_screen_color = 2131099765;
    /**
     * The four call_screen_color_item_N ids are consecutive, 2131099766 through 2131099769. Code
     * that indexes them as base plus N relies on that, and inserting a field between them would
     * break it.
     */
    public static int call_screen_color_item_0 = 2131099766;
    public static int call_screen_color_item_1 = 2131099767;
    public static int call_screen_color_item_2 = 2131099768;
    public static int call_screen_color_item_3 = 2131099769;
    public static int call_tame_txt = 2131099770;
    public static int calling_bg_layer_color = 2131099771;
    public static int camera_button_conversation_screen_color = 2131099772;
    public static int camera_button_conversation_screen_pressed_color = 2131099773;
    public static int camera_button_conversation_screen_riple_color = 2131099774;
    public static int camera_button_conversation_screen_solid_color = 2131099775;
    public static int camera_disable_button_conversation_screen_color = 2131099776;
    public static int camera_disable_button_conversation_screen_pressed_color = 2131099777;
    public static int camera_disable_button_conversation_screen_riple_color = 2131099778;
    public static int camera_disable_button_conversation_screen_solid_color = 2131099779;
    public static int capture_camera_fragment_qr_text_color = 2131099780;
    public static int cards_and_dialogs_color = 2131099781;
    public static int choose_bubble_item_bg_color = 2131099786;
    public static int choose_language_color = 2131099787;
    public static int circle_voice_incoming_bg_color = 2131099788;
    public static int colorSwitchForeGround = 2131099789;
    public static int colorSwitchThumbNormal = 2131099790;
    public static int color_add_contact_hint_text = 2131099791;
    public static int color_black = 2131099792;
    public static int color_black_50p = 2131099793;
    public static int color_black_chat = 2131099794;
    public static int color_black_for_send_contact = 2131099795;
    public static int color_black_home = 2131099796;
    public static int color_black_in_call_cancel = 2131099797;
    public static int color_black_sub_text_color = 2131099798;
    public static int color_black_text_color = 2131099799;
    public static int color_black_trans = 2131099800;
    public static int color_black_trans_3 = 2131099801;
    public static int color_black_trans_35 = 2131099802;
    public static int color_black_trans_60 = 2131099803;
    public static int color_black_trans_background_premium_account = 2131099804;
    public static int color_black_trans_black_conversation_app_bar = 2131099805;
    public static int color_black_trans_black_copy_item = 2131099806;
    public static int color_black_transparent = 2131099807;
    public static int color_black_transparent_40 = 2131099808;
    public static int color_black_transparent_50 = 2131099809;
    public static int color_black_universal = 2131099810;
    public static int color_blue_2 = 2131099811;
    public static int color_blue_call_buttons = 2131099812;
    public static int color_blue_trans_22 = 2131099813;
    public static int color_dark_gray = 2131099814;
    public static int color_dark_gray_full_trans = 2131099815;
    public static int color_gray = 2131099816;
    public static int color_gray_trans = 2131099817;
    public static int color_gray_trans_2 = 2131099818;
    public static int color_green = 2131099819;
    public static int color_green_1 = 2131099820;
    public static int color_green_voice_message = 2131099821;
    public static int color_group_tag_view_bg_color = 2131099822;
    public static int color_light_gray = 2131099823;
    public static int color_light_gray1 = 2131099824;
    public static int color_middle_gray = 2131099825;
    /**
     * These ids follow string order of the names, not numeric order of the suffix. For example,
     * _array_1 is 2131099826, _array_10 is 2131099827, and _array_2 is 2131099832. Building the
     * palette as base plus (n - 1) gives the wrong color for every n above 1, so list the fourteen
     * fields explicitly instead.
     */
    public static int color_picker_panel_array_1 = 2131099826;
    public static int color_picker_panel_array_10 = 2131099827;
    public static int color_picker_panel_array_11 = 2131099828;
    public static int color_picker_panel_array_12 = 2131099829;
    public static int color_picker_panel_array_13 = 2131099830;
    public static int color_picker_panel_array_14 = 2131099831;
    public static int color_picker_panel_array_2 = 2131099832;
    public static int color_picker_panel_array_3 = 2131099833;
    public static int color_picker_panel_array_4 = 2131099834;
    public static int color_picker_panel_array_5 = 2131099835;
    public static int color_picker_panel_array_6 = 2131099836;
    public static int color_picker_panel_array_7 = 2131099837;
    public static int color_picker_panel_array_8 = 2131099838;
    public static int color_picker_panel_array_9 = 2131099839;
    public static int color_privacy_policy = 2131099840;
    /**
     * The four color_scheme_1_N ids are consecutive, 2131099841 to 2131099844, in suffix order.
     */
    public static int color_scheme_1_1 = 2131099841;
    public static int color_scheme_1_2 = 2131099842;
    public static int color_scheme_1_3 = 2131099843;
    public static int color_scheme_1_4 = 2131099844;
    public static int color_text_dark = 2131099845;
    public static int color_transparent = 2131099846;
    public static int color_verify_phone = 2131099847;
    public static int color_white = 2131099848;
    public static int color_white_all_mode = 2131099849;
    public static int color_white_calling_and_cancel = 2131099850;
    public static int color_white_trans = 2131099851;
    public static int color_white_trans_40 = 2131099852;
    public static int color_white_trans_50 = 2131099853;
    public static int color_white_trans_60 = 2131099854;
    public static int color_white_trans_70 = 2131099855;
    public static int color_white_trans_9 = 2131099856;
    public static int color_yellow = 2131099857;
    /**
     * Gap of 23 between color_yellow and contact_info_block_contact_color.
     */
    public static int contact_info_block_contact_color = 2131099880;
    public static int contact_info_call_button_color = 2131099881;
    public static int contact_info_call_button_grey_color = 2131099882;
    public static int contact_info_call_button_grey_light_color = 2131099883;
    public static int contact_info_divider_color = 2131099884;
    public static int contact_info_icon_disable = 2131099885;
    public static int contact_info_status_bar_color = 2131099886;
    public static int contact_info_toolbar_color = 2131099887;
    public static int contact_name_color = 2131099888;
    public static int contact_tab_title_color = 2131099889;
    public static int conversation_edit_text_input_background_color = 2131099890;
    public static int conversation_edit_text_input_hint_text_color = 2131099891;
    public static int conversation_empty_screen_border_color = 2131099892;
    public static int conversation_empty_screen_bubble_color = 2131099893;
    public static int conversation_empty_screen_tv_color = 2131099894;
    public static int conversation_group_contact_name_default_color = 2131099895;
    public static int conversation_group_info_background_color = 2131099896;
    public static int conversation_group_info_border_color = 2131099897;
    public static int conversation_group_info_text_color = 2131099898;
    public static int conversation_list_item_unread_message_text_color = 2131099899;
    public static int conversation_messages_desc_text_color = 2131099900;
    public static int conversation_messages_incoming_date_color = 2131099901;
    public static int conversation_messages_outgoing_date_color = 2131099902;
    public static int conversation_messages_seek_bar_tumb_color = 2131099903;
    public static int conversation_messages_sticker_date_bubble_border_color = 2131099904;
    public static int conversation_messages_text_color = 2131099905;
    public static int conversation_messages_voice_incoming_date_color = 2131099906;
    public static int conversation_screen_contact_name_color = 2131099907;
    public static int conversation_search_item_badge_color = 2131099908;
    public static int conversation_tab_selected_background_color = 2131099909;
    public static int conversation_tab_unselected_background_color = 2131099910;
    public static int conversation_time_layout_background_color = 2131099911;
    public static int conversation_time_layout_border_color = 2131099912;
    public static int conversation_time_layout_text_color = 2131099913;
    public static int conversationview_unread_message_background = 2131099914;
    public static int conversationview_unread_message_divider_line_color = 2131099915;
    public static int conversationview_unread_message_text_color = 2131099916;
    public static int corner_color = 2131099917;
    public static int crop_rect_color = 2131099918;
    public static int crop_rect_corner_color = 2131099919;
    public static int crop_rect_outside_color = 2131099920;
    public static int csv_xls_xlsx_color = 2131099921;
    public static int cursor_color = 2131099922;
    public static int custom_dialog_button_riple_default_color = 2131099923;
    public static int custom_dialog_button_riple_focused_color = 2131099924;
    public static int custom_dialog_button_riple_pressed_color = 2131099925;
    public static int dark_blue_color = 2131099926;
    public static int dark_gray = 2131099927;
    public static int dark_gray_2 = 2131099928;
    public static int data_processing_text_color = 2131099929;
    public static int def_text_color = 2131099930;
    public static int def_text_color_2 = 2131099931;
    public static int default_textColor = 2131099932;
    public static int default_textColorHint = 2131099933;
    public static int defoult_textview_color = 2131099934;
    /**
     * Gap of 39 between defoult_textview_color and dialog_color.
     */
    public static int dialog_color = 2131099973;
    public static int dialog_edit_text_hint_color = 2131099974;
    public static int dialog_send_link_text_color = 2131099975;
    /**
     * The five disable_enable_gallery_text_button_* ids are consecutive but sorted by name.
     * Default, disable, enable, focused and presse are therefore not in state order.
     */
    public static int disable_enable_gallery_text_button_default_color = 2131099980;
    public static int disable_enable_gallery_text_button_disable_color = 2131099981;
    public static int disable_enable_gallery_text_button_enable_color = 2131099982;
    public static int disable_enable_gallery_text_button_focused_color = 2131099983;
    public static int disable_enable_gallery_text_button_presse_color = 2131099984;
    public static int divider_color = 2131099985;
    public static int dividers_color_in_settings_page = 2131099986;
    public static int doc_docs_rtf_txt_color = 2131099987;
    public static int drag_n_drop_list_item_default_color = 2131099988;
    public static int drag_n_drop_list_item_focused_color = 2131099989;
    public static int drag_n_drop_list_item_pressed_color = 2131099990;
    public static int dtpv_yt_background_circle_color = 2131099991;
    public static int dtpv_yt_tap_circle_color = 2131099992;
    public static int edit_enabled_item_color = 2131099993;
    public static int edit_tools_background = 2131099994;
    public static int email_button_shape_color = 2131099995;
    public static int end_btn_red = 2131099996;
    public static int end_call_or_hang_up_circle_button_pressed_color = 2131099997;
    public static int end_call_or_hang_up_circle_button_unpressed_color = 2131099998;
    public static int enter_internal_number_desc = 2131099999;
    public static int enter_pin_text_color = 2131100000;
    public static int et_text_selector_border_color = 2131100003;
    public static int extra_tab_bg_color = 2131100012;
    public static int extra_tab_sticker_bg_color = 2131100013;
    public static int facebook_vk_share_button_pressed_stroke_color = 2131100014;
    public static int facebook_vk_share_button_transparent_color = 2131100015;
    public static int facebook_vk_share_button_unpressed_stroke_color = 2131100016;
    public static int file_button_conversation_screen_color = 2131100017;
    public static int file_button_conversation_screen_pressed_color = 2131100018;
    public static int file_button_conversation_screen_riple_color = 2131100019;
    public static int file_button_conversation_screen_solid_color = 2131100020;
    public static int file_size_text_color = 2131100021;
    public static int gallery_button_conversation_screen_color = 2131100024;
    public static int gallery_button_conversation_screen_pressed_color = 2131100025;
    public static int gallery_button_conversation_screen_riple_color = 2131100026;
    public static int gallery_button_conversation_screen_solid_color = 2131100027;
    public static int gallery_file_not_found_txt_color = 2131100028;
    public static int gallery_image_or_video_info_bg = 2131100029;
    public static int gallery_thumb_selected_item_backround = 2131100030;
    public static int gallery_toolbar_color = 2131100031;
    public static int getting_started_divider_color = 2131100032;
    public static int getting_started_learnMore_color = 2131100033;
    public static int getting_started_title_color = 2131100034;
    public static int getting_statred_page_bg = 2131100035;
    public static int gift_premium_item_view_background_color = 2131100036;
    public static int gift_premium_item_view_background_selected_color = 2131100037;
    public static int gift_premium_item_view_text_color = 2131100038;
    public static int gift_premium_item_view_text_selected_color = 2131100039;
    public static int group_call_speaker_selected_bg_color = 2131100040;
    public static int group_chat_hint_color = 2131100041;
    public static int group_chat_selected_contact_border_color = 2131100042;
    public static int group_chat_selected_contact_transparent_color = 2131100043;
    public static int group_search_gray = 2131100044;
    public static int group_tag_item_background_color = 2131100045;
    public static int group_tag_item_background_color_riple_hover = 2131100046;
    public static int group_tag_item_divider_color = 2131100047;
    public static int group_taged_text_color = 2131100048;
    public static int holo_blue = 2131100051;
    public static int ic_start_call_color = 2131100052;
    public static int ic_zangi_icon_background = 2131100053;
    public static int image_edit_background_color = 2131100054;
    public static int image_edit_bottom_bar = 2131100055;
    public static int in_premium_no_commitment_text_color = 2131100056;
    public static int incoming_bubble_color = 2131100057;
    public static int incoming_bubble_color_2 = 2131100058;
    public static int incoming_bubble_color_3 = 2131100059;
    public static int incoming_bubble_corner_color = 2131100060;
    public static int incoming_bubble_corner_color_2 = 2131100061;
    public static int incoming_bubble_corner_color_3 = 2131100062;
    public static int incoming_voice_play_color = 2131100063;
    public static int invite_friend_to_connect_text_color = 2131100064;
    public static int invite_friend_to_connect_text_color_60 = 2131100065;
    public static int invite_icon_color = 2131100066;
    public static int item_bg_color = 2131100067;
    public static int key_board_delete_button_color = 2131100068;
    public static int last_call_number_color = 2131100069;
    public static int letter_background_color = 2131100070;
    public static int link_color = 2131100071;
    public static int link_image_background_color_when_transparent = 2131100072;
    public static int link_item_line_color = 2131100073;
    public static int link_url_text_color = 2131100074;
    public static int list_item_or_button_riple_default_color = 2131100075;
    public static int list_item_or_button_riple_focused_color = 2131100076;
    public static int list_item_or_button_riple_pressed_color = 2131100077;
    public static int location_addres_text_color = 2131100078;
    public static int location_address_text_layout_bg = 2131100079;
    public static int location_button_conversation_screen_color = 2131100080;
    public static int location_button_conversation_screen_pressed_color = 2131100081;
    public static int location_button_conversation_screen_riple_color = 2131100082;
    public static int location_button_conversation_screen_solid_color = 2131100083;
    public static int login_registration_disable_button_color = 2131100084;
    public static int login_registration_disable_button_riple_color = 2131100085;
    /**
     * Largest jump in the table: main_bg_color is 436 above
     * login_registration_disable_button_riple_color.
     */
    public static int main_bg_color = 2131100521;
    public static int main_tab_color = 2131100522;
    public static int map_location_near_places_container_bg_color = 2131100523;
    public static int material_light_active_icon = 2131100615;
    public static int material_light_hint_text = 2131100616;
    public static int material_light_primary_text = 2131100617;
    public static int material_ripple_light = 2131100680;
    public static int menu_separator_thin_gray = 2131100692;
    public static int message_input_hint_color = 2131100693;
    /**
     * method_1 to method_4 sit between message_input_hint_color and mic_icon_background_color.
     * Their values, 2131100694 to 2131100697, keep the table ascending.
     */
    public static int method_1 = 2131100694;
    public static int method_2 = 2131100695;
    public static int method_3 = 2131100696;
    public static int method_4 = 2131100697;
    public static int mic_icon_background_color = 2131100698;
    public static int my_subscription_text_color = 2131100754;
    public static int num_pad_numbers_color = 2131100758;
    public static int other_files_color = 2131100759;
    public static int our_Rates_text_color = 2131100760;
    public static int outgoing_bubble_blue_color = 2131100761;
    public static int outgoing_bubble_color = 2131100762;
    public static int outgoing_bubble_green_color = 2131100763;
    public static int outgoing_bubble_stroke_color = 2131100764;
    public static int outgoing_screen_buttons_menu_disable_circke_stroke_color = 2131100765;
    public static int outgoing_screen_buttons_menu_disable_circke_stroke_full_transparent_color = 2131100766;
    public static int outgoing_voice_play_color = 2131100767;
    public static int parcent_80_black_transparent_color = 2131100768;
    public static int pdf_ppt_pptx_zip_color = 2131100769;
    public static int pin_message_line_deselected_color = 2131100770;
    public static int plus_button_color_in_reg = 2131100771;
    public static int primary_text_color_in_settings_page = 2131100776;
    public static int profie_sub_text_color = 2131100781;
    public static int quantum_grey_600 = 2131100782;
    public static int quick_chat = 2131100783;
    public static int rate_share_invite_activity_raunded_corners_bg_color = 2131100784;
    public static int reaction_menu_add_more_background_color = 2131100785;
    public static int reaction_menu_container_background_color = 2131100786;
    public static int reaction_message_from_another_user_color = 2131100787;
    public static int recent_item_info_item_color = 2131100788;
    public static int recent_progress_layout_color = 2131100789;
    public static int recent_stick_text_color = 2131100790;
    /**
     * Names in this block use camelCase while most of the table uses snake_case. Refer to each
     * field by its exact spelling, because Java names are case-sensitive.
     */
    public static int recivedVoiceNoPlayColor = 2131100791;
    public static int recivedVoicePlayColor = 2131100792;
    public static int reg_edit_text_hint_color = 2131100793;
    public static int reg_edit_text_line_color = 2131100794;
    public static int reg_email_button_shape_color = 2131100795;
    public static int reg_email_color = 2131100796;
    public static int reg_toolbar_color = 2131100797;
    public static int reg_toolbar_color_back = 2131100798;
    public static int registration_page_edittext_bottom_line_color = 2131100799;
    public static int registration_screen_sub_title_color = 2131100800;
    public static int registration_switch_button_text_color = 2131100801;
    public static int reply_incoming_text_color = 2131100802;
    public static int reply_outgoing_title_and_line_color = 2131100803;
    public static int screen_recent_missed_text_color = 2131100806;
    public static int screen_recent_outgoing_incoming_color = 2131100807;
    public static int screen_tab_defult_icon_color = 2131100808;
    public static int search_by_contact_name_color = 2131100809;
    public static int search_layout_with_stroks_bg_color = 2131100810;
    public static int search_layout_with_stroks_bg_strok_color = 2131100811;
    public static int search_unfocused_items_background_color = 2131100812;
    public static int search_view_text_color = 2131100813;
    public static int selected_item_bg_in_chat_screen = 2131100818;
    public static int selected_link_color = 2131100819;
    public static int selected_reaction_member_list_background_color = 2131100820;
    public static int selection_color = 2131100821;
    public static int semi_black_transparent = 2131100822;
    public static int send_and_mic_icon_background_color = 2131100823;
    public static int send_mic_icon_bg_color = 2131100824;
    /**
     * The seven sended*Voice*Color ids are consecutive, 2131100825 to 2131100831.
     * sendedVoiceListenedPlayColor and sendedVoicePlayListenedColor are two different fields with
     * different values, 2131100828 and 2131100831.
     */
    public static int sendedGreenVoiceNoPlayColor = 2131100825;
    public static int sendedGreenVoicePlayColor = 2131100826;
    public static int sendedVoiceListenedNoPlayColor = 2131100827;
    public static int sendedVoiceListenedPlayColor = 2131100828;
    public static int sendedVoiceNoPlayColor = 2131100829;
    public static int sendedVoicePlayColor = 2131100830;
    public static int sendedVoicePlayListenedColor = 2131100831;
    public static int settings_button_bg_color = 2131100832;
    public static int settings_icon_color_main = 2131100833;
    public static int settings_icon_color_orange = 2131100834;
    public static int settings_menu_add_friend_color = 2131100835;
    public static int settings_menu_appearance_color = 2131100836;
    public static int settings_menu_balance_color = 2131100837;
    public static int settings_menu_call_forward_color = 2131100838;
    public static int settings_menu_chats_color = 2131100839;
    public static int settings_menu_data_storage_color = 2131100840;
    public static int settings_menu_desktop_color = 2131100841;
    public static int settings_menu_faq_color = 2131100842;
    public static int settings_menu_how_to_use_color = 2131100843;
    public static int settings_menu_language_color = 2131100844;
    public static int settings_menu_low_data_color = 2131100845;
    public static int settings_menu_notification_color = 2131100846;
    public static int settings_menu_personal_color = 2131100847;
    public static int settings_menu_premium_color = 2131100848;
    public static int settings_menu_privacy_color = 2131100849;
    public static int settings_menu_privacy_policy_color = 2131100850;
    public static int settings_menu_services_color = 2131100851;
    public static int settings_menu_stickers_color = 2131100852;
    public static int settings_menu_text_size_color = 2131100853;
    public static int settings_menu_virtual_network_color = 2131100854;
    public static int settings_menu_voip_icon_color = 2131100855;
    public static int settings_menu_why_color = 2131100856;
    public static int settings_page_bg_color = 2131100857;
    public static int settings_style_12_bg_color = 2131100858;
    public static int settings_style_12_text_color = 2131100859;
    public static int settings_zangi_number_drawable_color = 2131100860;
    public static int shared_media_selected_background_color = 2131100861;
    public static int skip_button_bg_color = 2131100862;
    public static int skip_button_pressed_bg_color = 2131100863;
    public static int slide_to_cancel_color = 2131100864;
    public static int status_bar_color = 2131100865;
    public static int status_bar_gray_color = 2131100866;
    public static int status_delivered_color = 2131100867;
    public static int status_empty_color = 2131100868;
    public static int status_seen_color = 2131100869;
    public static int stealth_mode_badge_bg_color = 2131100870;
    public static int sticker_get_free_btn_color_pressed_stroke_color = 2131100871;
    public static int sticker_get_free_btn_color_transparent_color = 2131100872;
    public static int sticker_tab_text_color = 2131100873;
    public static int stroke_blue = 2131100874;
    public static int stroke_color_new = 2131100875;
    public static int stroke_color_not_trans_on_white = 2131100876;
    public static int stroke_color_trans = 2131100877;
    /**
     * Gap of 7 between stroke_color_trans and tab_icon_active_color.
     */
    public static int tab_icon_active_color = 2131100884;
    public static int tab_icon_color = 2131100885;
    public static int tab_stroce_color = 2131100886;
    public static int tab_underline_selected_color = 2131100887;
    public static int tab_underline_unselected_color = 2131100888;
    public static int text_hint_color = 2131100889;
    public static int time_background_in_video_call_color = 2131100890;
    public static int time_background_in_video_call_text_color = 2131100891;
    public static int tool_bar_color = 2131100892;
    public static int tool_bg = 2131100893;
    /**
     * Three transparent-named ids, 2131100896 to 2131100898, sit next to each other.
     * color_transparent (2131099846) is a separate id, not an alias of transparent_color.
     */
    public static int transparent_action_bar_color = 2131100896;
    public static int transparent_color = 2131100897;
    public static int transparent_status_bar_color = 2131100898;
    public static int update_description_text_color = 2131100899;
    public static int user_last_visit_color = 2131100900;
    public static int user_online_color = 2131100901;
    public static int verification_andr_user_promotion_button_pressed_color = 2131100902;
    public static int verification_andr_user_promotion_button_riple_color = 2131100903;
    public static int verification_andr_user_promotion_button_text_color = 2131100904;
    public static int verification_andr_user_promotion_button_unpressed_color = 2131100905;
    public static int verify_phone_text_color = 2131100906;
    public static int video_button_conversation_screen_color = 2131100907;
    public static int video_button_conversation_screen_pressed_color = 2131100908;
    public static int video_button_conversation_screen_riple_color = 2131100909;
    public static int video_button_conversation_screen_solid_color = 2131100910;
    public static int video_call_buttons_tab_background = 2131100911;
    public static int video_call_circle_button_pressed_color = 2131100912;
    public static int video_call_circle_button_riple_color = 2131100913;
    public static int video_call_toolbar_color = 2131100914;
    public static int view_your_number_text_color = 2131100915;
    public static int voice_animation_disable_color = 2131100916;
    public static int voice_buuble_outgoing_color = 2131100917;
    public static int voice_panel_duration_color = 2131100918;
    public static int voice_player_listened_not_play_color = 2131100919;
    public static int voice_player_listened_play_color = 2131100920;
    public static int voice_player_not_play_color = 2131100921;
    public static int voice_player_play_color = 2131100922;
    public static int voice_time_color = 2131100923;
    public static int wave_color = 2131100924;
    public static int when_email_or_phone_is_not_in_contacts_bg = 2131100925;
    /**
     * white (2131100926) and color_white (2131099848) are separate fields with different values.
     * Likewise black (2131099727) and color_black (2131099792). Changing one does not affect the
     * other.
     */
    public static int white = 2131100926;
    public static int wl_main_color = 2131100927;
    public static int wl_main_color_transparent_50 = 2131100928;
    /**
     * Last and largest id in the table. A new entry placed after it should use a larger value to
     * keep the ascending order.
     */
    public static int zangi_out_text_color_in_recent_list = 2131100929;
}
