/*
 * Exposes the color values held by ColorResources through one static-style facade, so callers
 * write ColorsManger.name instead of reaching into ColorResources directly. Every property in the
 * companion object is a getter that reads one ColorResources member at the moment it is accessed.
 * Nothing is stored, computed or cached here, so data goes straight from ColorResources to the
 * caller on each read. No getter depends on another and no backing field needs initializing, so
 * declaration order has no meaning and no call order is required. Apart from white, black and
 * avatar_icon_background_color_with_dark_mode, each property reads the ColorResources member of
 * the same name.
 */
package com.zalrebex.project.core.utils

import app.resources2.ColorResources

/**
 * The class holds no state and has no instance members of its own; everything lives in the
 * companion, so an instance of ColorsManger gives a caller nothing to use.
 */
class ColorsManger {
    companion object {
        /**
         * The type of each property is inferred from the ColorResources member it reads, so
         * changing that member's type in ColorResources changes the type seen by every caller of
         * the matching property here without any edit to this file.
         */
        val color_white get() = ColorResources.color_white
        val color_black get() = ColorResources.color_black
        /**
         * A custom get() with no initializer means each read re-evaluates
         * ColorResources.color_black_transparent; if what ColorResources returns for that member
         * changes, callers see the new value on their next read, with nothing here to refresh or
         * invalidate.
         */
        val color_black_transparent get() = ColorResources.color_black_transparent
        /**
         * The audio button entries form a set of base, pressed, riple and solid variants, and each
         * variant reads its own ColorResources member. Nothing here ties the set together, so
         * changing one state's color means editing only that state's source member, and keeping
         * the set visually consistent is left to ColorResources.
         */
        val audio_button_conversation_screen_color get() = ColorResources.audio_button_conversation_screen_color
        val audio_button_conversation_screen_pressed_color get() = ColorResources.audio_button_conversation_screen_pressed_color
        val audio_button_conversation_screen_riple_color get() = ColorResources.audio_button_conversation_screen_riple_color
        val audio_button_conversation_screen_solid_color get() = ColorResources.audio_button_conversation_screen_solid_color
        /**
         * Renaming a member in ColorResources breaks compilation here at the matching getter, and
         * renaming a property here breaks its callers, so both sides of each pair must change
         * together.
         */
        val screen_recent_outgoing_incoming_color get() = ColorResources.screen_recent_outgoing_incoming_color
        val last_call_number_color get() = ColorResources.last_call_number_color
        val screen_recent_missed_text_color get() = ColorResources.screen_recent_missed_text_color
        val recent_item_info_item_color get() = ColorResources.recent_item_info_item_color
        val recent_progress_layout_color get() = ColorResources.recent_progress_layout_color
        /**
         * A separate source member from color_white rather than a value derived from it. The
         * numeric-suffixed forms further down, such as color_white_trans_9, color_white_trans_40
         * and color_white_trans_70, likewise each read their own member; the suffixes are passed
         * through as names and nothing here computes anything from them.
         */
        val color_white_trans get() = ColorResources.color_white_trans
        val call_screen_color get() = ColorResources.call_screen_color
        val in_premium_no_commitment_text_color get() = ColorResources.in_premium_no_commitment_text_color
        val invite_friend_to_connect_text_color get() = ColorResources.invite_friend_to_connect_text_color
        /**
         * Four entries cover pressed and unpressed states, each split into a stroke member and a
         * transparent member. A caller building a state-dependent background has to pick the pair
         * for the current state itself, because this facade offers no lookup by state.
         */
        val add_or_buy_sticker_button_unpressed_stroke_color get() = ColorResources.add_or_buy_sticker_button_unpressed_stroke_color
        val add_or_buy_sticker_button_unpressed_transparent_color get() = ColorResources.add_or_buy_sticker_button_unpressed_transparent_color
        val add_or_buy_sticker_button_pressed_stroke_color get() = ColorResources.add_or_buy_sticker_button_pressed_stroke_color
        val add_or_buy_sticker_button_pressed_transparent_color get() = ColorResources.add_or_buy_sticker_button_pressed_transparent_color
        /**
         * Three independent variants of one button color; the grey and grey_light forms read their
         * own members and are not derived from the base entry.
         */
        val contact_info_call_button_color get() = ColorResources.contact_info_call_button_color
        val contact_info_call_button_grey_color get() = ColorResources.contact_info_call_button_grey_color
        val contact_info_call_button_grey_light_color get() = ColorResources.contact_info_call_button_grey_light_color
        /**
         * The pressed, unpressed and riple variants sit here while the text color of the same
         * button is declared further down; because each getter stands alone, that split has no
         * effect on behavior.
         */
        val application_active_rounded_corners_button_pressed_color get() = ColorResources.application_active_rounded_corners_button_pressed_color
        val application_active_rounded_corners_button_unpressed_color get() = ColorResources.application_active_rounded_corners_button_unpressed_color
        val application_active_rounded_corners_button_riple_efect_color get() = ColorResources.application_active_rounded_corners_button_riple_efect_color
        val application_info_message_background_color get() = ColorResources.application_info_message_background_color
        val application_info_message_stroke_color get() = ColorResources.application_info_message_stroke_color
        /**
         * These names are used exactly as spelled, and the ColorResources members carry the same
         * spelling, so any rename has to be made in both places at once.
         */
        val button_with_only_dark_srtoks_solid_color get() = ColorResources.button_with_only_dark_srtoks_solid_color
        val button_with_only_dark_srtoks_strok_color get() = ColorResources.button_with_only_dark_srtoks_strok_color
        val button_with_only_dark_srtoks_transparent_color get() = ColorResources.button_with_only_dark_srtoks_transparent_color
        val button_with_only_dark_srtoks_riple_color get() = ColorResources.button_with_only_dark_srtoks_riple_color
        /**
         * Only the solid variant of this button is declared here; its base, pressed and riple
         * variants appear further down. The camera, file, location and video button families
         * follow the same split, with pressed and riple entries declared later, which is harmless
         * since no getter relies on another.
         */
        val camera_disable_button_conversation_screen_solid_color get() = ColorResources.camera_disable_button_conversation_screen_solid_color
        val camera_button_conversation_screen_color get() = ColorResources.camera_button_conversation_screen_color
        val camera_button_conversation_screen_solid_color get() = ColorResources.camera_button_conversation_screen_solid_color
        val file_button_conversation_screen_color get() = ColorResources.file_button_conversation_screen_color
        val file_button_conversation_screen_solid_color get() = ColorResources.file_button_conversation_screen_solid_color
        val location_button_conversation_screen_color get() = ColorResources.location_button_conversation_screen_color
        val location_button_conversation_screen_solid_color get() = ColorResources.location_button_conversation_screen_solid_color
        val gallery_button_conversation_screen_color get() = ColorResources.gallery_button_conversation_screen_color
        val gallery_button_conversation_screen_pressed_color get() = ColorResources.gallery_button_conversation_screen_pressed_color
        val gallery_button_conversation_screen_riple_color get() = ColorResources.gallery_button_conversation_screen_riple_color
        val gallery_button_conversation_screen_solid_color get() = ColorResources.gallery_button_conversation_screen_solid_color
        val video_button_conversation_screen_color get() = ColorResources.video_button_conversation_screen_color
        val video_button_conversation_screen_solid_color get() = ColorResources.video_button_conversation_screen_solid_color
        val application_active_rounded_corners_button_text_color get() = ColorResources.application_active_rounded_corners_button_text_color
        val profie_sub_text_color get() = ColorResources.profie_sub_text_color
        /**
         * The gray entries are numbered 1 to 5 here with app_gray_6 declared later; each number
         * reads its own member, and no ordering or shade relation between them is enforced here.
         */
        val app_gray_1 get() = ColorResources.app_gray_1
        val app_gray_2 get() = ColorResources.app_gray_2
        val app_gray_3 get() = ColorResources.app_gray_3
        val app_gray_4 get() = ColorResources.app_gray_4
        val app_gray_5 get() = ColorResources.app_gray_5
        val app_main_color get() = ColorResources.app_main_color
        val app_red_1 get() = ColorResources.app_red_1
        val app_main_blue_color get() = ColorResources.app_main_blue_color
        /**
         * Index-like suffixes, here and in call_screen_color_item_0 to call_screen_color_item_3
         * below, are plain property names; nothing here offers lookup by number, so a caller that
         * picks one by index has to map the index to a property itself, and adding a new index
         * means adding a new getter and source member.
         */
        val color_scheme_1_1 get() = ColorResources.color_scheme_1_1
        val color_scheme_1_2 get() = ColorResources.color_scheme_1_2
        val color_scheme_1_3 get() = ColorResources.color_scheme_1_3
        val color_scheme_1_4 get() = ColorResources.color_scheme_1_4
        val call_screen_color_item_0 get() = ColorResources.call_screen_color_item_0
        val call_screen_color_item_1 get() = ColorResources.call_screen_color_item_1
        val call_screen_color_item_2 get() = ColorResources.call_screen_color_item_2
        val call_screen_color_item_3 get() = ColorResources.call_screen_color_item_3
        val app_gray_6 get() = ColorResources.app_gray_6
        val our_Rates_text_color get() = ColorResources.our_Rates_text_color
        val bef_text_color_trans_6 get() = ColorResources.bef_text_color_trans_6
        val def_text_color_2 get() = ColorResources.def_text_color_2
        val bef_text_color_trans_4 get() = ColorResources.bef_text_color_trans_4
        val black_transparency_4 get() = ColorResources.black_transparency_4
        /**
         * Here the facade name differs from its source: it reads
         * ColorResources.avatar_icon_background_color_with_dark, so a search for the facade name
         * inside ColorResources finds nothing. The plain avatar_icon_background_color further down
         * reads its own, separate member.
         */
        val avatar_icon_background_color_with_dark_mode get() = ColorResources.avatar_icon_background_color_with_dark
        val stroke_color_not_trans_on_white get() = ColorResources.stroke_color_not_trans_on_white
        val conversation_tab_selected_background_color get() = ColorResources.conversation_tab_selected_background_color
        val tab_underline_selected_color get() = ColorResources.tab_underline_selected_color
        val tab_icon_active_color get() = ColorResources.tab_icon_active_color
        val tab_icon_color get() = ColorResources.tab_icon_color
        val verify_phone_text_color get() = ColorResources.verify_phone_text_color
        val view_your_number_text_color get() = ColorResources.view_your_number_text_color
        val color_verify_phone get() = ColorResources.color_verify_phone
        /**
         * A distinct member from color_dark_gray and dark_gray; the three gray names below each
         * forward to their own source entry and are not assumed equal.
         */
        val color_dark_gray_full_trans get() = ColorResources.color_dark_gray_full_trans
        val color_gray_trans_2 get() = ColorResources.color_gray_trans_2
        val color_white_trans_70 get() = ColorResources.color_white_trans_70
        val app_lable_text_color get() = ColorResources.app_lable_text_color
        /**
         * color_transparent and transparent_color further down read two different ColorResources
         * members, as do transparent_action_bar_color and transparent_status_bar_color; none of
         * them is an alias of another here, so changing one leaves the others as they are.
         */
        val color_transparent get() = ColorResources.color_transparent
        val color_white_trans_9 get() = ColorResources.color_white_trans_9
        val enter_internal_number_desc get() = ColorResources.enter_internal_number_desc
        val text_hint_color get() = ColorResources.text_hint_color
        val color_blue_trans_22 get() = ColorResources.color_blue_trans_22
        val stroke_blue get() = ColorResources.stroke_blue
        val color_green_voice_message get() = ColorResources.color_green_voice_message
        val screen_tab_defult_icon_color get() = ColorResources.screen_tab_defult_icon_color
        val color_black_chat get() = ColorResources.color_black_chat
        val color_dark_gray get() = ColorResources.color_dark_gray
        val search_view_text_color get() = ColorResources.search_view_text_color
        val search_unfocused_items_background_color get() = ColorResources.search_unfocused_items_background_color
        val search_layout_with_stroks_bg_strok_color get() = ColorResources.search_layout_with_stroks_bg_strok_color
        val search_layout_with_stroks_bg_color get() = ColorResources.search_layout_with_stroks_bg_color
        val dialog_color get() = ColorResources.dialog_color
        /**
         * Each read returns whatever ColorResources.end_btn_red holds at that moment; nothing here
         * checks or restricts the value.
         */
        val end_btn_red get() = ColorResources.end_btn_red
        val transparent_action_bar_color get() = ColorResources.transparent_action_bar_color
        val color_white_trans_40 get() = ColorResources.color_white_trans_40
        val color_white_trans_60 get() = ColorResources.color_white_trans_60
        val color_white_trans_50 get() = ColorResources.color_white_trans_50
        val contact_info_toolbar_color get() = ColorResources.contact_info_toolbar_color
        val contact_info_status_bar_color get() = ColorResources.contact_info_status_bar_color
        val transparent_status_bar_color get() = ColorResources.transparent_status_bar_color
        val selected_item_bg_in_chat_screen get() = ColorResources.selected_item_bg_in_chat_screen
        val shared_media_selected_background_color get() = ColorResources.shared_media_selected_background_color
        /**
         * The black transparency family reads one member per suffix, for example
         * color_black_trans_35 and color_black_transparent_40; suffixes are not parsed or combined
         * with color_black.
         */
        val color_black_trans get() = ColorResources.color_black_trans
        val color_black_trans_3 get() = ColorResources.color_black_trans_3
        val color_black_trans_35 get() = ColorResources.color_black_trans_35
        val color_black_trans_60 get() = ColorResources.color_black_trans_60
        val color_black_transparent_40 get() = ColorResources.color_black_transparent_40
        val color_black_transparent_50 get() = ColorResources.color_black_transparent_50
        /**
         * These three read their own members rather than applying any alpha to app_main_color, so
         * changing the main color in ColorResources does not change them unless their own source
         * members change too.
         */
        val app_main_color_transparent_40 get() = ColorResources.app_main_color_transparent_40
        val app_main_color_transparent_50 get() = ColorResources.app_main_color_transparent_50
        val app_main_color_transparent_60 get() = ColorResources.app_main_color_transparent_60
        val image_edit_bottom_bar get() = ColorResources.image_edit_bottom_bar
        val color_black_trans_black_conversation_app_bar get() = ColorResources.color_black_trans_black_conversation_app_bar
        val conversation_messages_outgoing_date_color get() = ColorResources.conversation_messages_outgoing_date_color
        val conversation_messages_incoming_date_color get() = ColorResources.conversation_messages_incoming_date_color
        val conversation_messages_seek_bar_tumb_color get() = ColorResources.conversation_messages_seek_bar_tumb_color
        val gallery_image_or_video_info_bg get() = ColorResources.gallery_image_or_video_info_bg
        val quick_chat get() = ColorResources.quick_chat
        val conversation_messages_desc_text_color get() = ColorResources.conversation_messages_desc_text_color
        val bottom_sheet_icons_background_color get() = ColorResources.bottom_sheet_icons_background_color
        /**
         * Pressed and unpressed forms of one button, each forwarded separately; selecting between
         * them at runtime is left to whoever reads them.
         */
        val end_call_or_hang_up_circle_button_pressed_color get() = ColorResources.end_call_or_hang_up_circle_button_pressed_color
        val end_call_or_hang_up_circle_button_unpressed_color get() = ColorResources.end_call_or_hang_up_circle_button_unpressed_color
        val conversationview_unread_message_text_color get() = ColorResources.conversationview_unread_message_text_color
        val conversationview_unread_message_background get() = ColorResources.conversationview_unread_message_background
        val conversationview_unread_message_divider_line_color get() = ColorResources.conversationview_unread_message_divider_line_color
        val stroke_color_trans get() = ColorResources.stroke_color_trans
        val add_contact_in_conversation_color get() = ColorResources.add_contact_in_conversation_color
        val video_call_toolbar_color get() = ColorResources.video_call_toolbar_color
        val holo_blue get() = ColorResources.holo_blue
        val conversation_edit_text_input_background_color get() = ColorResources.conversation_edit_text_input_background_color
        val conversation_edit_text_input_hint_text_color get() = ColorResources.conversation_edit_text_input_hint_text_color
        /**
         * The full_transparent form declared further down is a separate member from this one and
         * is not derived from it.
         */
        val outgoing_screen_buttons_menu_disable_circke_stroke_color get() = ColorResources.outgoing_screen_buttons_menu_disable_circke_stroke_color
        val color_gray get() = ColorResources.color_gray
        val conversation_list_item_unread_message_text_color get() = ColorResources.conversation_list_item_unread_message_text_color
        val color_blue_2 get() = ColorResources.color_blue_2
        val parcent_80_black_transparent_color get() = ColorResources.parcent_80_black_transparent_color
        val message_input_hint_color get() = ColorResources.message_input_hint_color
        val color_gray_trans get() = ColorResources.color_gray_trans
        val outgoing_screen_buttons_menu_disable_circke_stroke_full_transparent_color get() = ColorResources.outgoing_screen_buttons_menu_disable_circke_stroke_full_transparent_color
        val tab_stroce_color get() = ColorResources.tab_stroce_color
        val contact_name_color get() = ColorResources.contact_name_color
        val user_online_color get() = ColorResources.user_online_color
        val tab_underline_unselected_color get() = ColorResources.tab_underline_unselected_color
        val color_black_50p get() = ColorResources.color_black_50p
        val color_black_text_color get() = ColorResources.color_black_text_color
        val status_bar_color get() = ColorResources.status_bar_color
        val status_bar_gray_color get() = ColorResources.status_bar_gray_color
        val extra_tab_bg_color get() = ColorResources.extra_tab_bg_color
        val extra_tab_sticker_bg_color get() = ColorResources.extra_tab_sticker_bg_color
        val video_call_buttons_tab_background get() = ColorResources.video_call_buttons_tab_background
        val color_middle_gray get() = ColorResources.color_middle_gray
        val conversation_group_contact_name_default_color get() = ColorResources.conversation_group_contact_name_default_color
        val color_blue_call_buttons get() = ColorResources.color_blue_call_buttons
        val camera_disable_button_conversation_screen_color get() = ColorResources.camera_disable_button_conversation_screen_color
        val choose_language_color get() = ColorResources.choose_language_color
        val camera_disable_button_conversation_screen_pressed_color get() = ColorResources.camera_disable_button_conversation_screen_pressed_color
        val camera_disable_button_conversation_screen_riple_color get() = ColorResources.camera_disable_button_conversation_screen_riple_color
        /**
         * Read independently of app_main_color; nothing here chooses between the plain and dark
         * forms, so any switching between them happens wherever these properties are read.
         */
        val app_main_color_dark get() = ColorResources.app_main_color_dark
        val color_text_dark get() = ColorResources.color_text_dark
        val search_by_contact_name_color get() = ColorResources.search_by_contact_name_color
        val camera_button_conversation_screen_pressed_color get() = ColorResources.camera_button_conversation_screen_pressed_color
        val camera_button_conversation_screen_riple_color get() = ColorResources.camera_button_conversation_screen_riple_color
        val def_text_color get() = ColorResources.def_text_color
        val file_button_conversation_screen_pressed_color get() = ColorResources.file_button_conversation_screen_pressed_color
        val file_button_conversation_screen_riple_color get() = ColorResources.file_button_conversation_screen_riple_color
        val location_button_conversation_screen_pressed_color get() = ColorResources.location_button_conversation_screen_pressed_color
        val location_button_conversation_screen_riple_color get() = ColorResources.location_button_conversation_screen_riple_color
        val video_button_conversation_screen_pressed_color get() = ColorResources.video_button_conversation_screen_pressed_color
        val video_button_conversation_screen_riple_color get() = ColorResources.video_button_conversation_screen_riple_color
        /**
         * Reads only ColorResources.color_green; color_green_voice_message above is its own member
         * and does not follow changes to this one.
         */
        val color_green get() = ColorResources.color_green
        val background_color get() = ColorResources.background_color
        val conversation_time_layout_background_color get() = ColorResources.conversation_time_layout_background_color
        val zangi_out_text_color_in_recent_list get() = ColorResources.zangi_out_text_color_in_recent_list
        val amplitude_dark_blue_color get() = ColorResources.amplitude_dark_blue_color
        val bottom_sheet_imput_message_border_color get() = ColorResources.bottom_sheet_imput_message_border_color
        val getting_statred_page_bg get() = ColorResources.getting_statred_page_bg
        val amplitude_light_blue_color get() = ColorResources.amplitude_light_blue_color
        val dark_blue_color get() = ColorResources.dark_blue_color
        val wave_color get() = ColorResources.wave_color
        val main_bg_color get() = ColorResources.main_bg_color
        val main_tab_color get() = ColorResources.main_tab_color
        val menu_separator_thin_gray get() = ColorResources.menu_separator_thin_gray
        val registration_page_edittext_bottom_line_color get() = ColorResources.registration_page_edittext_bottom_line_color
        val registration_switch_button_text_color get() = ColorResources.registration_switch_button_text_color
        val defoult_textview_color get() = ColorResources.defoult_textview_color
        val reg_edit_text_hint_color get() = ColorResources.reg_edit_text_hint_color
        val reg_edit_text_line_color get() = ColorResources.reg_edit_text_line_color
        val registration_screen_sub_title_color get() = ColorResources.registration_screen_sub_title_color
        val calling_bg_layer_color get() = ColorResources.calling_bg_layer_color
        /**
         * The two bubble colors are separate members; swapping incoming and outgoing styling means
         * editing the source members, as nothing here pairs them.
         */
        val incoming_bubble_color get() = ColorResources.incoming_bubble_color
        val outgoing_bubble_color get() = ColorResources.outgoing_bubble_color
        val group_chat_hint_color get() = ColorResources.group_chat_hint_color
        val group_chat_selected_contact_border_color get() = ColorResources.group_chat_selected_contact_border_color
        val group_chat_selected_contact_transparent_color get() = ColorResources.group_chat_selected_contact_transparent_color
        val group_search_gray get() = ColorResources.group_search_gray
        val color_black_sub_text_color get() = ColorResources.color_black_sub_text_color
        val conversation_empty_screen_bubble_color get() = ColorResources.conversation_empty_screen_bubble_color
        val conversation_group_info_background_color get() = ColorResources.conversation_group_info_background_color
        val conversation_group_info_border_color get() = ColorResources.conversation_group_info_border_color
        val conversation_group_info_text_color get() = ColorResources.conversation_group_info_text_color
        val my_subscription_text_color get() = ColorResources.my_subscription_text_color
        val color_light_gray get() = ColorResources.color_light_gray
        val conversation_time_layout_border_color get() = ColorResources.conversation_time_layout_border_color
        val conversation_time_layout_text_color get() = ColorResources.conversation_time_layout_text_color
        val conversation_messages_sticker_date_bubble_border_color get() = ColorResources.conversation_messages_sticker_date_bubble_border_color
        val dividers_color_in_settings_page get() = ColorResources.dividers_color_in_settings_page
        val link_image_background_color_when_transparent get() = ColorResources.link_image_background_color_when_transparent
        val link_color get() = ColorResources.link_color
        val settings_page_bg_color get() = ColorResources.settings_page_bg_color
        val contact_info_block_contact_color get() = ColorResources.contact_info_block_contact_color
        val divider_color get() = ColorResources.divider_color
        /**
         * Alias: both this and color_white read ColorResources.color_white, so a change to that
         * member reaches callers of either name; black below mirrors color_black in the same way.
         * Removing an alias breaks only callers that use that name.
         */
        val white get() = ColorResources.color_white
        val black get() = ColorResources.color_black
        /**
         * dark_gray reads ColorResources.dark_gray, not the color_dark_gray member used earlier,
         * so the two can hold different values.
         */
        val dark_gray get() = ColorResources.dark_gray
        val transparent_color get() = ColorResources.transparent_color
        val primary_text_color_in_settings_page get() = ColorResources.primary_text_color_in_settings_page
        val additional_text_color_in_settings_page get() = ColorResources.additional_text_color_in_settings_page
        val time_background_in_video_call_color get() = ColorResources.time_background_in_video_call_color
        val time_background_in_video_call_text_color get() = ColorResources.time_background_in_video_call_text_color
        /**
         * Default, pressed and focused variants are three separate getters; this facade provides
         * no state list, so combining them into one state-dependent color is done by the reader.
         */
        val list_item_or_button_riple_default_color get() = ColorResources.list_item_or_button_riple_default_color
        val list_item_or_button_riple_pressed_color get() = ColorResources.list_item_or_button_riple_pressed_color
        val list_item_or_button_riple_focused_color get() = ColorResources.list_item_or_button_riple_focused_color
        val facebook_vk_share_button_transparent_color get() = ColorResources.facebook_vk_share_button_transparent_color
        val facebook_vk_share_button_unpressed_stroke_color get() = ColorResources.facebook_vk_share_button_unpressed_stroke_color
        val facebook_vk_share_button_pressed_stroke_color get() = ColorResources.facebook_vk_share_button_pressed_stroke_color
        val call_tame_txt get() = ColorResources.call_tame_txt
        val when_email_or_phone_is_not_in_contacts_bg get() = ColorResources.when_email_or_phone_is_not_in_contacts_bg
        /**
         * The same default, pressed and focused split as the list item entries above, read from
         * their own members and not shared with them.
         */
        val drag_n_drop_list_item_default_color get() = ColorResources.drag_n_drop_list_item_default_color
        val drag_n_drop_list_item_pressed_color get() = ColorResources.drag_n_drop_list_item_pressed_color
        val drag_n_drop_list_item_focused_color get() = ColorResources.drag_n_drop_list_item_focused_color
        val link_item_line_color get() = ColorResources.link_item_line_color
        val link_url_text_color get() = ColorResources.link_url_text_color
        val login_registration_disable_button_riple_color get() = ColorResources.login_registration_disable_button_riple_color
        val login_registration_disable_button_color get() = ColorResources.login_registration_disable_button_color

        /**
         * A standalone getter between blank lines; the blank lines group nothing in behavior,
         * since every property here works the same way.
         */
        val recent_stick_text_color get() = ColorResources.recent_stick_text_color

        /**
         * Each read goes to ColorResources.reg_email_color on demand; an unused getter here has no
         * runtime cost beyond its declaration.
         */
        val reg_email_color get() = ColorResources.reg_email_color
        val letter_background_color get() = ColorResources.letter_background_color
        val location_address_text_layout_bg get() = ColorResources.location_address_text_layout_bg
        val location_addres_text_color get() = ColorResources.location_addres_text_color
        val color_black_home get() = ColorResources.color_black_home
        val color_black_in_call_cancel get() = ColorResources.color_black_in_call_cancel
        val dialog_send_link_text_color get() = ColorResources.dialog_send_link_text_color
        val color_white_calling_and_cancel get() = ColorResources.color_white_calling_and_cancel
        val gallery_thumb_selected_item_backround get() = ColorResources.gallery_thumb_selected_item_backround
        val gallery_file_not_found_txt_color get() = ColorResources.gallery_file_not_found_txt_color
        val color_add_contact_hint_text get() = ColorResources.color_add_contact_hint_text
        val send_and_mic_icon_background_color get() = ColorResources.send_and_mic_icon_background_color
        val color_black_for_send_contact get() = ColorResources.color_black_for_send_contact
        val stroke_color_new get() = ColorResources.stroke_color_new
        val conversation_search_item_badge_color get() = ColorResources.conversation_search_item_badge_color
        val conversation_screen_contact_name_color get() = ColorResources.conversation_screen_contact_name_color
        val conversation_empty_screen_tv_color get() = ColorResources.conversation_empty_screen_tv_color
        val conversation_empty_screen_border_color get() = ColorResources.conversation_empty_screen_border_color
        val avatar_icon_background_color get() = ColorResources.avatar_icon_background_color
        val sticker_get_free_btn_color_pressed_stroke_color get() = ColorResources.sticker_get_free_btn_color_pressed_stroke_color
        val sticker_get_free_btn_color_transparent_color get() = ColorResources.sticker_get_free_btn_color_transparent_color
        val tool_bar_color get() = ColorResources.tool_bar_color
        val contact_tab_title_color get() = ColorResources.contact_tab_title_color
        val getting_started_title_color get() = ColorResources.getting_started_title_color
        val getting_started_learnMore_color get() = ColorResources.getting_started_learnMore_color
        val getting_started_divider_color get() = ColorResources.getting_started_divider_color
        val dialog_edit_text_hint_color get() = ColorResources.dialog_edit_text_hint_color
        val conversation_tab_unselected_background_color get() = ColorResources.conversation_tab_unselected_background_color
        /**
         * Four entries named after groups of file extensions; nothing here maps a real file
         * extension to one of them, so a caller has to make that choice itself, with
         * other_files_color as the remaining entry.
         */
        val csv_xls_xlsx_color get() = ColorResources.csv_xls_xlsx_color
        val doc_docs_rtf_txt_color get() = ColorResources.doc_docs_rtf_txt_color
        val pdf_ppt_pptx_zip_color get() = ColorResources.pdf_ppt_pptx_zip_color
        val other_files_color get() = ColorResources.other_files_color
        val file_size_text_color get() = ColorResources.file_size_text_color
        /**
         * The incoming reply entry covers text only while the outgoing one names title and line
         * together; each is one member, forwarded as is.
         */
        val reply_incoming_text_color get() = ColorResources.reply_incoming_text_color
        val reply_outgoing_title_and_line_color get() = ColorResources.reply_outgoing_title_and_line_color
        val user_last_visit_color get() = ColorResources.user_last_visit_color
        val gallery_toolbar_color get() = ColorResources.gallery_toolbar_color
        val voice_time_color get() = ColorResources.voice_time_color
        val slide_to_cancel_color get() = ColorResources.slide_to_cancel_color
        val contact_info_divider_color get() = ColorResources.contact_info_divider_color
        /**
         * The style_12 background and text colors are independent members; nothing here guarantees
         * contrast between them.
         */
        val settings_style_12_bg_color get() = ColorResources.settings_style_12_bg_color
        val settings_style_12_text_color get() = ColorResources.settings_style_12_text_color
        val rate_share_invite_activity_raunded_corners_bg_color get() = ColorResources.rate_share_invite_activity_raunded_corners_bg_color
        val conversation_messages_voice_incoming_date_color get() = ColorResources.conversation_messages_voice_incoming_date_color

        /**
         * Three crop colors for rectangle, corner and outside, each a direct read with no
         * derivation between them.
         */
        val crop_rect_color get() = ColorResources.crop_rect_color
        val crop_rect_corner_color get() = ColorResources.crop_rect_corner_color
        val crop_rect_outside_color get() = ColorResources.crop_rect_outside_color

        /**
         * Five states of one text button (disable, enable, presse, focused, default) each forward
         * to their own member; the state names are kept exactly as the source members spell them.
         */
        val disable_enable_gallery_text_button_disable_color get() = ColorResources.disable_enable_gallery_text_button_disable_color
        val disable_enable_gallery_text_button_enable_color get() = ColorResources.disable_enable_gallery_text_button_enable_color
        val disable_enable_gallery_text_button_presse_color get() = ColorResources.disable_enable_gallery_text_button_presse_color
        val disable_enable_gallery_text_button_focused_color get() = ColorResources.disable_enable_gallery_text_button_focused_color
        val disable_enable_gallery_text_button_default_color get() = ColorResources.disable_enable_gallery_text_button_default_color

        /**
         * The video call and call button circle entries use separate members even where the state
         * names match, so changing one family leaves the other unchanged.
         */
        val video_call_circle_button_pressed_color get() = ColorResources.video_call_circle_button_pressed_color
        val video_call_circle_button_riple_color get() = ColorResources.video_call_circle_button_riple_color
        val call_button_circle_unpressed_color get() = ColorResources.call_button_circle_unpressed_color
        val call_button_circle_pressed_color get() = ColorResources.call_button_circle_pressed_color
        val call_button_circle_riple_color get() = ColorResources.call_button_circle_riple_color
        val call_button_circle_solid_color get() = ColorResources.call_button_circle_solid_color
        /**
         * The call_out entries combine pressed or unpressed state with transparent or stroke
         * parts, one getter per combination, giving four for the button with strokes on the
         * unavailable screen.
         */
        val call_out_call_back_circle_button_transparent_color get() = ColorResources.call_out_call_back_circle_button_transparent_color
        val call_out_call_back_circle_button_unpressed_stroke_color get() = ColorResources.call_out_call_back_circle_button_unpressed_stroke_color
        val call_out_button_with_strokes_unavailable_screen_pressed_transparent_color get() = ColorResources.call_out_button_with_strokes_unavailable_screen_pressed_transparent_color
        val call_out_button_with_strokes_unavailable_screen_unpressed_transparent_color get() = ColorResources.call_out_button_with_strokes_unavailable_screen_unpressed_transparent_color
        val call_out_button_with_strokes_unavailable_screen_pressed_strokes_color get() = ColorResources.call_out_button_with_strokes_unavailable_screen_pressed_strokes_color
        val call_out_button_with_strokes_unavailable_screen_unpressed_strokes_color get() = ColorResources.call_out_button_with_strokes_unavailable_screen_unpressed_strokes_color

        /**
         * Riple, text, unpressed and pressed colors for one button, each read straight from
         * ColorResources with no fallback if a member changes.
         */
        val verification_andr_user_promotion_button_riple_color get() = ColorResources.verification_andr_user_promotion_button_riple_color
        val verification_andr_user_promotion_button_text_color get() = ColorResources.verification_andr_user_promotion_button_text_color
        val verification_andr_user_promotion_button_unpressed_color get() = ColorResources.verification_andr_user_promotion_button_unpressed_color
        val verification_andr_user_promotion_button_pressed_color get() = ColorResources.verification_andr_user_promotion_button_pressed_color

        /**
         * Like every entry above, this getter adds no logic; adding a new color means declaring a
         * member in ColorResources and a forwarding getter here with a matching name.
         */
        val conversation_messages_text_color get() = ColorResources.conversation_messages_text_color
        val color_privacy_policy get() = ColorResources.color_privacy_policy

    }
}
