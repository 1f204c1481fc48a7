/*
 * Holds a table of named integer values as public static fields of a single class, with no methods
 * and no logic; callers read a value by qualified name, such as DrawableIds.abc_vector_test. From
 * the first field to the last, each value is larger than the one before and the names are in
 * sorted order, so declaration order and numeric order agree. No two fields share a value, so a
 * number found here matches at most one name.
 */
package app.resources;

/**
 * Being abstract, the class cannot be created with new, but every field is static, so no instance
 * is ever needed. The fields are not final, which means they are not constant expressions: reads
 * are not inlined at compile time, they cannot serve as switch case labels, and an assignment at
 * run time changes the value that every later reader sees.
 */
public abstract class DrawableIds {
	/**
	 * The first run covers 79 fields, from this one through abc_vector_test, with values rising by
	 * exactly one per line: abc_vector_test is 2131230772 plus 78, which is 2131230850. Inserting
	 * or removing a field in this block would shift the step-by-one pattern for the fields after
	 * it.
	 */
	public static int abc_ab_share_pack_mtrl_alpha = 2131230772;
	public static int abc_action_bar_item_background_material = 2131230773;
	public static int abc_btn_borderless_material = 2131230774;
	public static int abc_btn_check_material = 2131230775;
	public static int abc_btn_check_material_anim = 2131230776;
	public static int abc_btn_check_to_on_mtrl_000 = 2131230777;
	public static int abc_btn_check_to_on_mtrl_015 = 2131230778;
	public static int abc_btn_colored_material = 2131230779;
	public static int abc_btn_default_mtrl_shape = 2131230780;
	public static int abc_btn_radio_material = 2131230781;
	public static int abc_btn_radio_material_anim = 2131230782;
	public static int abc_btn_radio_to_on_mtrl_000 = 2131230783;
	public static int abc_btn_radio_to_on_mtrl_015 = 2131230784;
	public static int abc_btn_switch_to_on_mtrl_00001 = 2131230785;
	public static int abc_btn_switch_to_on_mtrl_00012 = 2131230786;
	public static int abc_cab_background_internal_bg = 2131230787;
	public static int abc_cab_background_top_material = 2131230788;
	public static int abc_cab_background_top_mtrl_alpha = 2131230789;
	public static int abc_control_background_material = 2131230790;
	public static int abc_dialog_material_background = 2131230791;
	public static int abc_edit_text_material = 2131230792;
	public static int abc_ic_ab_back_material = 2131230793;
	public static int abc_ic_arrow_drop_right_black_24dp = 2131230794;
	public static int abc_ic_clear_material = 2131230795;
	public static int abc_ic_commit_search_api_mtrl_alpha = 2131230796;
	public static int abc_ic_go_search_api_material = 2131230797;
	public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230798;
	public static int abc_ic_menu_cut_mtrl_alpha = 2131230799;
	public static int abc_ic_menu_overflow_material = 2131230800;
	public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230801;
	public static int abc_ic_menu_selectall_mtrl_alpha = 2131230802;
	public static int abc_ic_menu_share_mtrl_alpha = 2131230803;
	public static int abc_ic_search_api_material = 2131230804;
	public static int abc_ic_voice_search_api_material = 2131230805;
	public static int abc_item_background_holo_dark = 2131230806;
	public static int abc_item_background_holo_light = 2131230807;
	public static int abc_list_divider_material = 2131230808;
	public static int abc_list_divider_mtrl_alpha = 2131230809;
	public static int abc_list_focused_holo = 2131230810;
	public static int abc_list_longpressed_holo = 2131230811;
	public static int abc_list_pressed_holo_dark = 2131230812;
	public static int abc_list_pressed_holo_light = 2131230813;
	public static int abc_list_selector_background_transition_holo_dark = 2131230814;
	public static int abc_list_selector_background_transition_holo_light = 2131230815;
	public static int abc_list_selector_disabled_holo_dark = 2131230816;
	public static int abc_list_selector_disabled_holo_light = 2131230817;
	public static int abc_list_selector_holo_dark = 2131230818;
	public static int abc_list_selector_holo_light = 2131230819;
	public static int abc_menu_hardkey_panel_mtrl_mult = 2131230820;
	public static int abc_popup_background_mtrl_mult = 2131230821;
	public static int abc_ratingbar_indicator_material = 2131230822;
	public static int abc_ratingbar_material = 2131230823;
	public static int abc_ratingbar_small_material = 2131230824;
	public static int abc_scrubber_control_off_mtrl_alpha = 2131230825;
	public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230826;
	public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230827;
	public static int abc_scrubber_primary_mtrl_alpha = 2131230828;
	public static int abc_scrubber_track_mtrl_alpha = 2131230829;
	public static int abc_seekbar_thumb_material = 2131230830;
	public static int abc_seekbar_tick_mark_material = 2131230831;
	public static int abc_seekbar_track_material = 2131230832;
	public static int abc_spinner_mtrl_am_alpha = 2131230833;
	public static int abc_spinner_textfield_background_material = 2131230834;
	public static int abc_star_black_48dp = 2131230835;
	public static int abc_star_half_black_48dp = 2131230836;
	public static int abc_switch_thumb_material = 2131230837;
	public static int abc_switch_track_mtrl_alpha = 2131230838;
	public static int abc_tab_indicator_material = 2131230839;
	public static int abc_tab_indicator_mtrl_alpha = 2131230840;
	public static int abc_text_cursor_material = 2131230841;
	public static int abc_text_select_handle_left_mtrl = 2131230842;
	public static int abc_text_select_handle_middle_mtrl = 2131230843;
	public static int abc_text_select_handle_right_mtrl = 2131230844;
	public static int abc_textfield_activated_mtrl_alpha = 2131230845;
	public static int abc_textfield_default_mtrl_alpha = 2131230846;
	public static int abc_textfield_search_activated_mtrl_alpha = 2131230847;
	public static int abc_textfield_search_default_mtrl_alpha = 2131230848;
	public static int abc_textfield_search_material = 2131230849;
	public static int abc_vector_test = 2131230850;
	/**
	 * The numbering jumps here from 2131230850 to 2131230903, leaving 52 values (2131230851
	 * through 2131230902) that no field in this class holds. The two avd fields that follow are
	 * consecutive.
	 */
	public static int avd_hide_password = 2131230903;
	public static int avd_show_password = 2131230904;
	/**
	 * After 2131230904 the sequence skips 29 values, then these eight btn fields run without a
	 * break from 2131230934 to 2131230941. Each checked or on state sits next to its transition
	 * counterpart, one number apart.
	 */
	public static int btn_checkbox_checked_mtrl = 2131230934;
	public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230935;
	public static int btn_checkbox_unchecked_mtrl = 2131230936;
	public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230937;
	public static int btn_radio_off_mtrl = 2131230938;
	public static int btn_radio_off_to_on_mtrl_animation = 2131230939;
	public static int btn_radio_on_mtrl = 2131230940;
	public static int btn_radio_on_to_off_mtrl_animation = 2131230941;
	/**
	 * A larger gap comes before this group: 235 values lie between 2131230941 and 2131231177. The
	 * five design fields then take 2131231177 through 2131231181 in order.
	 */
	public static int design_fab_background = 2131231177;
	public static int design_ic_visibility = 2131231178;
	public static int design_ic_visibility_off = 2131231179;
	public static int design_password_eye = 2131231180;
	public static int design_snackbar_background = 2131231181;
	/**
	 * From here the ic fields are sparse, with gaps of different sizes between neighbours. For
	 * example, ic_arrow_back_black_24 is 2131231452 and the next field is 2131231476, 24 higher.
	 */
	public static int ic_arrow_back_black_24 = 2131231452;
	public static int ic_call_answer = 2131231476;
	public static int ic_call_answer_low = 2131231477;
	public static int ic_call_answer_video = 2131231478;
	public static int ic_call_answer_video_low = 2131231479;
	/**
	 * The value 2131231480 is skipped between ic_call_answer_video_low and this field, so the call
	 * fields do not form one unbroken run. The answer group takes 2131231476 to 2131231479, and
	 * the decline pair takes 2131231481 and 2131231482.
	 */
	public static int ic_call_decline = 2131231481;
	public static int ic_call_decline_low = 2131231482;
	public static int ic_clear_black_24 = 2131231504;
	public static int ic_clock_black_24dp = 2131231506;
	public static int ic_keyboard_black_24dp = 2131231672;
	public static int ic_m3_chip_check = 2131231681;
	public static int ic_m3_chip_checked_circle = 2131231682;
	public static int ic_m3_chip_close = 2131231683;
	public static int ic_mtrl_checked_circle = 2131231730;
	public static int ic_mtrl_chip_checked_black = 2131231731;
	public static int ic_mtrl_chip_checked_circle = 2131231732;
	public static int ic_mtrl_chip_close_circle = 2131231733;
	public static int ic_search_black_24 = 2131231801;
	/**
	 * This single field sits alone at 2131231935. The next value, 2131232004, starts the m3 group,
	 * so 68 values lie unused between them.
	 */
	public static int indeterminate_static = 2131231935;
	/**
	 * The m3 fields run as eleven consecutive values, 2131232004 through 2131232014. The material
	 * group that follows starts after a gap of eight, at 2131232023.
	 */
	public static int m3_avd_hide_password = 2131232004;
	public static int m3_avd_show_password = 2131232005;
	public static int m3_bottom_sheet_drag_handle = 2131232006;
	public static int m3_password_eye = 2131232007;
	public static int m3_popupmenu_background_overlay = 2131232008;
	public static int m3_radiobutton_ripple = 2131232009;
	public static int m3_selection_control_ripple = 2131232010;
	public static int m3_tabs_background = 2131232011;
	public static int m3_tabs_line_indicator = 2131232012;
	public static int m3_tabs_rounded_line_indicator = 2131232013;
	public static int m3_tabs_transparent_background = 2131232014;
	public static int material_cursor_drawable = 2131232023;
	public static int material_ic_calendar_black_24dp = 2131232024;
	public static int material_ic_clear_black_24dp = 2131232025;
	public static int material_ic_edit_black_24dp = 2131232026;
	public static int material_ic_keyboard_arrow_left_black_24dp = 2131232027;
	public static int material_ic_keyboard_arrow_next_black_24dp = 2131232028;
	public static int material_ic_keyboard_arrow_previous_black_24dp = 2131232029;
	public static int material_ic_keyboard_arrow_right_black_24dp = 2131232030;
	public static int material_ic_menu_arrow_down_black_24dp = 2131232031;
	public static int material_ic_menu_arrow_up_black_24dp = 2131232032;
	/**
	 * The mtrl fields form the longest unbroken run after the first block: 37 fields from
	 * 2131232074 to 2131232110, each one higher than the line above.
	 */
	public static int mtrl_bottomsheet_drag_handle = 2131232074;
	public static int mtrl_checkbox_button = 2131232075;
	/**
	 * Names that list two states in different orders are separate fields with separate values.
	 * Here checked_unchecked is 2131232076, while unchecked_checked further down is 2131232084, so
	 * the order of the state words picks the value.
	 */
	public static int mtrl_checkbox_button_checked_unchecked = 2131232076;
	public static int mtrl_checkbox_button_icon = 2131232077;
	public static int mtrl_checkbox_button_icon_checked_indeterminate = 2131232078;
	public static int mtrl_checkbox_button_icon_checked_unchecked = 2131232079;
	public static int mtrl_checkbox_button_icon_indeterminate_checked = 2131232080;
	public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131232081;
	public static int mtrl_checkbox_button_icon_unchecked_checked = 2131232082;
	public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131232083;
	public static int mtrl_checkbox_button_unchecked_checked = 2131232084;
	public static int mtrl_dialog_background = 2131232085;
	public static int mtrl_dropdown_arrow = 2131232086;
	public static int mtrl_ic_arrow_drop_down = 2131232087;
	public static int mtrl_ic_arrow_drop_up = 2131232088;
	public static int mtrl_ic_cancel = 2131232089;
	public static int mtrl_ic_check_mark = 2131232090;
	public static int mtrl_ic_checkbox_checked = 2131232091;
	public static int mtrl_ic_checkbox_unchecked = 2131232092;
	public static int mtrl_ic_error = 2131232093;
	public static int mtrl_ic_indeterminate = 2131232094;
	public static int mtrl_navigation_bar_item_background = 2131232095;
	public static int mtrl_popupmenu_background = 2131232096;
	public static int mtrl_popupmenu_background_overlay = 2131232097;
	/**
	 * The switch thumb fields follow the same rule: checked_unchecked holds 2131232101 and
	 * unchecked_checked holds 2131232106. Swapping one name for the other in a caller therefore
	 * selects a different value, even though the words are the same.
	 */
	public static int mtrl_switch_thumb = 2131232098;
	public static int mtrl_switch_thumb_checked = 2131232099;
	public static int mtrl_switch_thumb_checked_pressed = 2131232100;
	public static int mtrl_switch_thumb_checked_unchecked = 2131232101;
	public static int mtrl_switch_thumb_pressed = 2131232102;
	public static int mtrl_switch_thumb_pressed_checked = 2131232103;
	public static int mtrl_switch_thumb_pressed_unchecked = 2131232104;
	public static int mtrl_switch_thumb_unchecked = 2131232105;
	public static int mtrl_switch_thumb_unchecked_checked = 2131232106;
	public static int mtrl_switch_thumb_unchecked_pressed = 2131232107;
	public static int mtrl_switch_track = 2131232108;
	public static int mtrl_switch_track_decoration = 2131232109;
	public static int mtrl_tabs_default_indicator = 2131232110;
	/**
	 * The run breaks after 2131232110. This field takes 2131232117, and the notification fields
	 * begin later at 2131232125.
	 */
	public static int navigation_empty_icon = 2131232117;
	/**
	 * The twelve notification fields run from 2131232125 to 2131232136 in sorted name order, so
	 * the bg variants (low, normal, pressed) occupy adjacent values.
	 */
	public static int notification_action_background = 2131232125;
	public static int notification_bg = 2131232126;
	public static int notification_bg_low = 2131232127;
	public static int notification_bg_low_normal = 2131232128;
	public static int notification_bg_low_pressed = 2131232129;
	public static int notification_bg_normal = 2131232130;
	public static int notification_bg_normal_pressed = 2131232131;
	public static int notification_icon_background = 2131232132;
	public static int notification_oversize_large_icon_bg = 2131232133;
	public static int notification_template_icon_bg = 2131232134;
	public static int notification_template_icon_low_bg = 2131232135;
	public static int notification_tile_bg = 2131232136;
	/**
	 * This field comes after a skip of three values, 2131232137 to 2131232139, and is the only one
	 * here with the notify prefix.
	 */
	public static int notify_panel_notification_icon_bg = 2131232140;
	/**
	 * After another wide gap, this field takes 2131232333, and the tooltip pair begins ten values
	 * later.
	 */
	public static int test_level_drawable = 2131232333;
	/**
	 * The dark and light frames are adjacent, 2131232343 and 2131232344, and the light one holds
	 * the largest value in the table.
	 */
	public static int tooltip_frame_dark = 2131232343;
	public static int tooltip_frame_light = 2131232344;
}
