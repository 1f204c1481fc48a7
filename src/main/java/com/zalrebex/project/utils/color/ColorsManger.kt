/*
 * Gives names to Android color resource ids from the core module's R.color table as read-only Int
 * properties of a companion object, so that callers can write ColorsManger.some_name instead of
 * reaching into R.color. Each property is read once, when the companion is initialized, and
 * afterwards just returns that stored Int. Nothing here is mutable and no Context is touched.
 * Callers turn an id into an actual color themselves through the Android resources API. A few
 * entries copy an earlier property instead of reading R.color, so their values depend on the order
 * of declaration.
 */
package com.zalrebex.project.utils.color

import com.zalrebex.project.core.R

class ColorsManger {

    /**
     * Property initializers in this companion run top to bottom, once, the first time the
     * companion is used. Nearly every line is an independent read of one R.color field, so for
     * most of them the order does not matter. The aliases that copy another property are the
     * exception.
     */
    companion object{
        /**
         * The fully qualified com.zalrebex.project.core.R is the same class as the imported R, so
         * entries written either way point at the same resource table. The two spellings can be
         * swapped freely.
         */
        val black = com.zalrebex.project.core.R.color.color_black
        /**
         * The property white reads the resource color_white. The alias color_white declared below
         * copies this Int, so both names always hold the same id.
         */
        val white = com.zalrebex.project.core.R.color.color_white
        val color_black_text_color = com.zalrebex.project.core.R.color.color_black_text_color
        val our_Rates_text_color = com.zalrebex.project.core.R.color.our_Rates_text_color
        val color_black_sub_text_color = com.zalrebex.project.core.R.color.color_black_sub_text_color
        /**
         * Each property's type is inferred as Int and holds a resource identifier, not an ARGB
         * value. Resolve it with ContextCompat.getColor(context, app_main_color) or
         * context.getColor before painting. Passing the raw id to a method that expects a color,
         * such as TextView.setTextColor(int), still compiles, but it paints whatever ARGB the id's
         * bits happen to spell.
         */
        val app_main_color = R.color.app_main_color
        val app_main_blue_color = R.color.app_main_blue_color
        val shared_media_selected_background_color = R.color.shared_media_selected_background_color
        val app_main_color_dark = R.color.app_main_color_dark
        /**
         * app_main_color_transparent_40, declared further down, belongs with these two entries.
         * All three read separate resources, so editing the XML value of one leaves the other two
         * as they are.
         */
        val app_main_color_transparent_50 = R.color.app_main_color_transparent_50
        val app_main_color_transparent_60 = R.color.app_main_color_transparent_60
        val bottom_sheet_icons_background_color = R.color.bottom_sheet_icons_background_color
        /**
         * Copies the Int already stored in white instead of reading R.color again, so color_white
         * == white holds. The copy relies on white being declared above this line, because the
         * initializers run in declaration order; keep that order if the block is rearranged.
         */
        val color_white = white
        val main_tab_color = R.color.main_tab_color

        /**
         * The id is fixed when the app is built, but the resource system picks the color it
         * resolves to for the current configuration. Resolve it again after a configuration change
         * rather than keeping one resolved ARGB value across it.
         */
        val main_bg_color = R.color.main_bg_color
        val wave_color = R.color.wave_color
        val voice_time_color = R.color.voice_time_color
        val dark_blue_color = R.color.dark_blue_color
        val send_and_mic_icon_background_color = R.color.send_and_mic_icon_background_color
        val menu_separator_thin_gray = R.color.menu_separator_thin_gray
        /**
         * The property keeps the resource's spelling exactly. If the resource is renamed in the
         * XML, R.color.profie_sub_text_color no longer exists and this line stops compiling, so
         * the resource and the property have to change together. Every caller that uses the Kotlin
         * name has to follow as well.
         */
        val profie_sub_text_color = com.zalrebex.project.core.R.color.profie_sub_text_color
        val selected_item_bg_in_chat_screen = R.color.selected_item_bg_in_chat_screen
        val contact_name_color = R.color.contact_name_color
        val primary_text_color_in_settings_page = R.color.primary_text_color_in_settings_page
        val settings_style_12_text_color = R.color.settings_style_12_text_color
        val additional_text_color_in_settings_page = R.color.additional_text_color_in_settings_page

        /**
         * These four settings and group-chat entries are unrelated reads. Moving one within the
         * block changes nothing, because none of them refers to another property.
         */
        val group_chat_hint_color = R.color.group_chat_hint_color
        val dividers_color_in_settings_page = R.color.dividers_color_in_settings_page
        val settings_page_bg_color = R.color.settings_page_bg_color
        val settings_style_12_bg_color = R.color.settings_style_12_bg_color

        /**
         * The two amplitude entries are separate resources. Code that switches between them by
         * comparing ids tests which resource was chosen, not which color is shown.
         */
        val amplitude_light_blue_color = R.color.amplitude_light_blue_color
        val amplitude_dark_blue_color = R.color.amplitude_dark_blue_color
        val status_bar_color = com.zalrebex.project.core.R.color.status_bar_color
        val status_bar_gray_color = com.zalrebex.project.core.R.color.status_bar_gray_color


        val app_lable_text_color = com.zalrebex.project.core.R.color.app_lable_text_color
        /**
         * tool_bar_color and transparent_action_bar_color, declared below, read different
         * resources. Swapping one for the other at a call site changes which resource gets
         * resolved, even if both XML values look alike.
         */
        val tool_bar_color = R.color.tool_bar_color
        val app_main_color_transparent_40 = R.color.app_main_color_transparent_40
        val contact_tab_title_color = R.color.contact_tab_title_color
        val reply_incoming_text_color = R.color.reply_incoming_text_color
        val reply_outgoing_title_and_line_color = R.color.reply_outgoing_title_and_line_color
        val zangi_out_text_color_in_recent_list = R.color.zangi_out_text_color_in_recent_list
        val last_call_number_color = R.color.last_call_number_color
        val link_color = com.zalrebex.project.core.R.color.link_color

        /**
         * color_green here and color_green_voice_message further down are distinct ids, so a
         * change to one color in the resource table leaves the other untouched.
         */
        val color_blue_call_buttons = R.color.color_blue_call_buttons
        val color_green = R.color.color_green
        val getting_statred_page_bg = R.color.getting_statred_page_bg
        val getting_started_divider_color = R.color.getting_started_divider_color
        val getting_started_title_color = R.color.getting_started_title_color
        val getting_started_learnMore_color = R.color.getting_started_learnMore_color
        val holo_blue = R.color.holo_blue

        /**
         * The three crop_rect entries read three resources. Nothing in this object ties them
         * together, so a caller that draws the rectangle, its corners and the area outside it has
         * to fetch all three.
         */
        val stroke_blue = R.color.stroke_blue
        val transparent_action_bar_color = R.color.transparent_action_bar_color
        val transparent_status_bar_color = R.color.transparent_status_bar_color
        val crop_rect_color = R.color.crop_rect_color
        val crop_rect_corner_color = R.color.crop_rect_corner_color
        val crop_rect_outside_color = R.color.crop_rect_outside_color
        /**
         * def_text_color, def_text_color_2, the two bef_text_color entries and
         * defoult_textview_color further down are all separate resources, so their ids differ even
         * where the names look related.
         */
        val def_text_color = R.color.def_text_color
        val bef_text_color_trans_6 = R.color.bef_text_color_trans_6
        val bef_text_color_trans_4 = R.color.bef_text_color_trans_4
        val def_text_color_2 = R.color.def_text_color_2
        val call_screen_color = R.color.call_screen_color
        val recent_stick_text_color = R.color.recent_stick_text_color
        val color_text_dark = R.color.color_text_dark

        /**
         * Ids compare by resource, not by color. color_black_transparent and
         * color_black_transparent_50 are different Ints even if their XML values match, so an
         * equality check between such properties tells which resource was used, never whether the
         * shades agree.
         */
        val color_black_transparent = R.color.color_black_transparent
        val color_black_transparent_50 = R.color.color_black_transparent_50
        val color_black_transparent_40 = R.color.color_black_transparent_40
        /**
         * Alias of black, which itself reads R.color.color_black, so color_black, black and
         * R.color.color_black are all the same Int. Like color_white, it depends on black being
         * declared earlier in the companion.
         */
        val color_black = black

        val color_black_in_call_cancel = R.color.color_black_in_call_cancel
        /**
         * The color_black_trans entries with and without suffixes are independent reads. Nothing
         * here orders them, so code that needs them in sequence has to list the properties itself.
         */
        val color_black_trans_60 = R.color.color_black_trans_60

        val color_black_trans_35 = R.color.color_black_trans_35

        val color_black_50p = R.color.color_black_50p
        val color_black_chat = R.color.color_black_chat
        val color_black_for_send_contact = R.color.color_black_for_send_contact
        val gallery_toolbar_color = R.color.gallery_toolbar_color
        val gallery_file_not_found_txt_color = R.color.gallery_file_not_found_txt_color
        val color_black_home = R.color.color_black_home
        val color_black_trans = R.color.color_black_trans
        val color_black_trans_3 = R.color.color_black_trans_3
        val color_black_trans_black_conversation_app_bar = R.color.color_black_trans_black_conversation_app_bar
        val color_privacy_policy = R.color.color_privacy_policy
        val color_blue_trans_22 = R.color.color_blue_trans_22

        /**
         * The color_white_trans family reads separate resources. Picking one of them by a computed
         * number would need an explicit mapping, because this object offers only named properties
         * and no lookup by suffix.
         */
        val color_white_trans_9 = R.color.color_white_trans_9
        val search_view_text_color = R.color.search_view_text_color
        val color_white_trans = R.color.color_white_trans
        val color_white_trans_40 = R.color.color_white_trans_40
        val color_white_trans_50 = R.color.color_white_trans_50
        val color_white_trans_60 = R.color.color_white_trans_60
        val color_white_trans_70 = R.color.color_white_trans_70

        /**
         * The gray entries in this block are unrelated to each other as far as the code goes. Each
         * reads its own resource, and none is derived from color_gray.
         */
        val color_gray = R.color.color_gray
        val color_gray_trans = R.color.color_gray_trans
        val color_gray_trans_2 = R.color.color_gray_trans_2
        val color_dark_gray = R.color.color_dark_gray
        val add_contact_in_conversation_color = R.color.add_contact_in_conversation_color
        val color_dark_gray_full_trans = R.color.color_dark_gray_full_trans
        val text_hint_color = R.color.text_hint_color
        val color_middle_gray = R.color.color_middle_gray
        val color_add_contact_hint_text = R.color.color_add_contact_hint_text
        val color_light_gray = R.color.color_light_gray
        /**
         * The numbered app_gray entries are six unrelated properties to the code. Nothing indexes
         * or loops over them, so iterating over the shades needs an explicit list of these names.
         */
        val app_red_1 = R.color.app_red_1
        val app_gray_1 = R.color.app_gray_1
        val app_gray_2 = R.color.app_gray_2
        val app_gray_3 = R.color.app_gray_3
        val app_gray_4 = R.color.app_gray_4
        val app_gray_5 = R.color.app_gray_5
        val app_gray_6 = R.color.app_gray_6
        val slide_to_cancel_color = R.color.slide_to_cancel_color
        val black_transparency_4 = R.color.black_transparency_4
        val bottom_sheet_imput_message_border_color = R.color.bottom_sheet_imput_message_border_color

        /**
         * The extra_tab, stroke and divider entries each read one resource. stroke_color_new,
         * stroke_color_trans and stroke_color_not_trans_on_white are not variants computed from
         * one base; each is defined on its own in the XML.
         */
        val extra_tab_bg_color = R.color.extra_tab_bg_color
        val extra_tab_sticker_bg_color = R.color.extra_tab_sticker_bg_color
        val color_blue_2 = R.color.color_blue_2
        val background_color = R.color.background_color
        val divider_color = R.color.divider_color
        val stroke_color_new = R.color.stroke_color_new
        val stroke_color_trans = R.color.stroke_color_trans
        val stroke_color_not_trans_on_white = R.color.stroke_color_not_trans_on_white
        val tab_stroce_color = R.color.tab_stroce_color

        /**
         * The four color_scheme_1 entries are plain properties with no array behind them. Adding a
         * fifth needs a new resource and a new line here; nothing enumerates them by number.
         */
        val color_scheme_1_1 = R.color.color_scheme_1_1
        val color_scheme_1_2 = R.color.color_scheme_1_2
        val color_scheme_1_3 = R.color.color_scheme_1_3
        val color_scheme_1_4 = R.color.color_scheme_1_4

        val quick_chat = R.color.quick_chat
        val color_green_voice_message = R.color.color_green_voice_message

        val color_verify_phone = R.color.color_verify_phone
        val verify_phone_text_color = R.color.verify_phone_text_color
        /**
         * The pressed, unpressed and transparent stroke entries for the share button are separate
         * resources. A state-based drawable would reference each one; this object only hands out
         * the ids.
         */
        val facebook_vk_share_button_unpressed_stroke_color = R.color.facebook_vk_share_button_unpressed_stroke_color
        val facebook_vk_share_button_pressed_stroke_color = R.color.facebook_vk_share_button_pressed_stroke_color
        val facebook_vk_share_button_transparent_color = R.color.facebook_vk_share_button_transparent_color


        /**
         * The disabled-button color and its ripple color read different resources, so changing the
         * button fill in the XML leaves the ripple color unchanged.
         */
        val login_registration_disable_button_color = R.color.login_registration_disable_button_color
        val login_registration_disable_button_riple_color = R.color.login_registration_disable_button_riple_color

        val reg_email_color = com.zalrebex.project.core.R.color.reg_email_color

        /**
         * The call_out_call_back, add_or_buy_sticker, sticker_get_free_btn and end_call_or_hang_up
         * groups each list their own state entries. The groups do not share resources with one
         * another.
         */
        val call_out_call_back_circle_button_unpressed_stroke_color = R.color.call_out_call_back_circle_button_unpressed_stroke_color
        val call_out_call_back_circle_button_transparent_color = R.color.call_out_call_back_circle_button_transparent_color
        val add_or_buy_sticker_button_unpressed_stroke_color = R.color.add_or_buy_sticker_button_unpressed_stroke_color
        val add_or_buy_sticker_button_pressed_stroke_color = R.color.add_or_buy_sticker_button_pressed_stroke_color
        val add_or_buy_sticker_button_pressed_transparent_color = R.color.add_or_buy_sticker_button_pressed_transparent_color
        val add_or_buy_sticker_button_unpressed_transparent_color = R.color.add_or_buy_sticker_button_unpressed_transparent_color
        val sticker_get_free_btn_color_pressed_stroke_color = R.color.sticker_get_free_btn_color_pressed_stroke_color
        val sticker_get_free_btn_color_transparent_color = R.color.sticker_get_free_btn_color_transparent_color
        val end_call_or_hang_up_circle_button_unpressed_color = R.color.end_call_or_hang_up_circle_button_unpressed_color
        val end_call_or_hang_up_circle_button_pressed_color = R.color.end_call_or_hang_up_circle_button_pressed_color

        /**
         * The four unavailable-screen entries split into pressed and unpressed, each with a
         * strokes color and a transparent color. All four are independent ids.
         */
        val call_out_button_with_strokes_unavailable_screen_pressed_strokes_color = R.color.call_out_button_with_strokes_unavailable_screen_pressed_strokes_color
        val call_out_button_with_strokes_unavailable_screen_pressed_transparent_color = R.color.call_out_button_with_strokes_unavailable_screen_pressed_transparent_color
        val call_out_button_with_strokes_unavailable_screen_unpressed_strokes_color = R.color.call_out_button_with_strokes_unavailable_screen_unpressed_strokes_color
        val call_out_button_with_strokes_unavailable_screen_unpressed_transparent_color = R.color.call_out_button_with_strokes_unavailable_screen_unpressed_transparent_color


        val outgoing_screen_buttons_menu_disable_circke_stroke_color = R.color.outgoing_screen_buttons_menu_disable_circke_stroke_color
        val outgoing_screen_buttons_menu_disable_circke_stroke_full_transparent_color = R.color.outgoing_screen_buttons_menu_disable_circke_stroke_full_transparent_color
        /**
         * The rounded-corner button has four entries, for unpressed, pressed, ripple and text. A
         * caller that builds this button's background and label needs all four, since none is
         * derived from another.
         */
        val application_active_rounded_corners_button_unpressed_color = R.color.application_active_rounded_corners_button_unpressed_color
        val application_active_rounded_corners_button_pressed_color = R.color.application_active_rounded_corners_button_pressed_color
        val application_active_rounded_corners_button_riple_efect_color = R.color.application_active_rounded_corners_button_riple_efect_color
        val application_active_rounded_corners_button_text_color = R.color.application_active_rounded_corners_button_text_color

        val group_chat_selected_contact_transparent_color = R.color.group_chat_selected_contact_transparent_color
        val group_chat_selected_contact_border_color = R.color.group_chat_selected_contact_border_color

        val video_call_circle_button_pressed_color = R.color.video_call_circle_button_pressed_color
        val video_call_circle_button_riple_color = R.color.video_call_circle_button_riple_color
        /**
         * The five gallery text button entries cover disable, enable, presse, focused and default
         * as separate resources. Keep their spelling in step with the XML names, since each line
         * compiles only while the matching R.color field exists.
         */
        val disable_enable_gallery_text_button_disable_color = R.color.disable_enable_gallery_text_button_disable_color
        val disable_enable_gallery_text_button_enable_color = R.color.disable_enable_gallery_text_button_enable_color
        val disable_enable_gallery_text_button_presse_color = R.color.disable_enable_gallery_text_button_presse_color
        val disable_enable_gallery_text_button_focused_color = R.color.disable_enable_gallery_text_button_focused_color
        val disable_enable_gallery_text_button_default_color = R.color.disable_enable_gallery_text_button_default_color


        val gallery_image_or_video_info_bg = R.color.gallery_image_or_video_info_bg
        /**
         * The conversation time layout and group info entries come in background, border and text
         * triples. Each one is a separate read, so a theme change that adjusts one part leaves the
         * other two as they are.
         */
        val conversation_time_layout_background_color = R.color.conversation_time_layout_background_color
        val conversation_time_layout_border_color = R.color.conversation_time_layout_border_color
        val conversation_time_layout_text_color = R.color.conversation_time_layout_text_color
        val conversation_group_info_background_color = R.color.conversation_group_info_background_color
        val conversation_group_info_border_color = R.color.conversation_group_info_border_color
        val conversation_group_info_text_color = R.color.conversation_group_info_text_color
        val conversation_group_contact_name_default_color = R.color.conversation_group_contact_name_default_color
        val conversation_edit_text_input_background_color = R.color.conversation_edit_text_input_background_color
        val conversation_edit_text_input_hint_text_color = R.color.conversation_edit_text_input_hint_text_color
        val conversation_messages_text_color = R.color.conversation_messages_text_color
        val conversation_screen_contact_name_color = R.color.conversation_screen_contact_name_color
        val conversation_messages_desc_text_color = R.color.conversation_messages_desc_text_color
        val conversation_messages_outgoing_date_color = R.color.conversation_messages_outgoing_date_color
        val conversation_messages_incoming_date_color = R.color.conversation_messages_incoming_date_color
        val message_input_hint_color = R.color.message_input_hint_color
        val conversation_messages_voice_incoming_date_color = R.color.conversation_messages_voice_incoming_date_color
        val conversation_messages_sticker_date_bubble_border_color = R.color.conversation_messages_sticker_date_bubble_border_color
        val conversation_empty_screen_tv_color = R.color.conversation_empty_screen_tv_color

        val link_url_text_color = R.color.link_url_text_color
        val link_item_line_color = R.color.link_item_line_color
        val search_unfocused_items_background_color = R.color.search_unfocused_items_background_color

        val conversation_empty_screen_bubble_color = R.color.conversation_empty_screen_bubble_color
        val conversation_empty_screen_border_color = R.color.conversation_empty_screen_border_color
        val conversation_messages_seek_bar_tumb_color = R.color.conversation_messages_seek_bar_tumb_color
        /**
         * The three unread-message entries for the conversation view and the one for list items
         * are four separate resources. Styling the unread divider in both places means changing
         * each of them.
         */
        val conversationview_unread_message_divider_line_color = R.color.conversationview_unread_message_divider_line_color
        val conversationview_unread_message_background = R.color.conversationview_unread_message_background
        val conversationview_unread_message_text_color = R.color.conversationview_unread_message_text_color
        val conversation_list_item_unread_message_text_color = R.color.conversation_list_item_unread_message_text_color

        val choose_language_color = R.color.choose_language_color
        val conversation_search_item_badge_color = R.color.conversation_search_item_badge_color

        /**
         * The drag_n_drop and list_item_or_button_riple sets each have pressed, focused and
         * default entries, for six independent ids in all.
         */
        val drag_n_drop_list_item_pressed_color = R.color.drag_n_drop_list_item_pressed_color
        val drag_n_drop_list_item_focused_color = R.color.drag_n_drop_list_item_focused_color
        val drag_n_drop_list_item_default_color = R.color.drag_n_drop_list_item_default_color

        val list_item_or_button_riple_pressed_color = R.color.list_item_or_button_riple_pressed_color
        val list_item_or_button_riple_focused_color = R.color.list_item_or_button_riple_focused_color
        val list_item_or_button_riple_default_color = R.color.list_item_or_button_riple_default_color

        val location_address_text_layout_bg = R.color.location_address_text_layout_bg
        /**
         * The srtoks button has four entries: stroke, transparent, solid and ripple. The
         * misspelled names match the resource names and must stay matched for these lines to
         * compile.
         */
        val button_with_only_dark_srtoks_strok_color = R.color.button_with_only_dark_srtoks_strok_color
        val button_with_only_dark_srtoks_transparent_color = R.color.button_with_only_dark_srtoks_transparent_color
        val button_with_only_dark_srtoks_solid_color = R.color.button_with_only_dark_srtoks_solid_color
        val button_with_only_dark_srtoks_riple_color = R.color.button_with_only_dark_srtoks_riple_color
        
        val search_layout_with_stroks_bg_strok_color = R.color.search_layout_with_stroks_bg_strok_color
        val search_layout_with_stroks_bg_color = R.color.search_layout_with_stroks_bg_color
        val conversation_tab_selected_background_color = R.color.conversation_tab_selected_background_color
        val conversation_tab_unselected_background_color = R.color.conversation_tab_unselected_background_color

        val time_background_in_video_call_color = R.color.time_background_in_video_call_color
        val time_background_in_video_call_text_color = R.color.time_background_in_video_call_text_color

        val rate_share_invite_activity_raunded_corners_bg_color = R.color.rate_share_invite_activity_raunded_corners_bg_color
        val application_info_message_background_color = R.color.application_info_message_background_color
        val application_info_message_stroke_color = R.color.application_info_message_stroke_color
        val tab_underline_selected_color = R.color.tab_underline_selected_color
        val tab_underline_unselected_color = R.color.tab_underline_unselected_color
        val video_call_buttons_tab_background = R.color.video_call_buttons_tab_background

        /**
         * call_button_circle has the same four suffixes as the conversation-screen buttons below,
         * but reads its own resources, so the two sets do not affect each other.
         */
        val call_button_circle_unpressed_color = R.color.call_button_circle_unpressed_color
        val call_button_circle_pressed_color = R.color.call_button_circle_pressed_color
        val call_button_circle_solid_color = R.color.call_button_circle_solid_color
        val call_button_circle_riple_color = R.color.call_button_circle_riple_color

        val verification_andr_user_promotion_button_unpressed_color = R.color.verification_andr_user_promotion_button_unpressed_color
        val verification_andr_user_promotion_button_pressed_color = R.color.verification_andr_user_promotion_button_pressed_color
        val verification_andr_user_promotion_button_riple_color = R.color.verification_andr_user_promotion_button_riple_color
        val verification_andr_user_promotion_button_text_color = R.color.verification_andr_user_promotion_button_text_color

        /**
         * Seven button groups follow: camera_disable, camera, gallery, file, location, audio and
         * video. Each has a plain color, a pressed color, a solid color and a ripple color. A new
         * button of this kind needs all four resources in the table and four properties here,
         * because nothing in this object checks that a group is complete.
         */
        val camera_disable_button_conversation_screen_color = R.color.camera_disable_button_conversation_screen_color
        val camera_disable_button_conversation_screen_pressed_color = R.color.camera_disable_button_conversation_screen_pressed_color
        val camera_disable_button_conversation_screen_solid_color = R.color.camera_disable_button_conversation_screen_solid_color
        val camera_disable_button_conversation_screen_riple_color = R.color.camera_disable_button_conversation_screen_riple_color

        val camera_button_conversation_screen_color = R.color.camera_button_conversation_screen_color
        val camera_button_conversation_screen_pressed_color = R.color.camera_button_conversation_screen_pressed_color
        val camera_button_conversation_screen_solid_color = R.color.camera_button_conversation_screen_solid_color
        val camera_button_conversation_screen_riple_color = R.color.camera_button_conversation_screen_riple_color

        val gallery_button_conversation_screen_color = R.color.gallery_button_conversation_screen_color
        val gallery_button_conversation_screen_pressed_color = R.color.gallery_button_conversation_screen_pressed_color
        val gallery_button_conversation_screen_solid_color = R.color.gallery_button_conversation_screen_solid_color
        val gallery_button_conversation_screen_riple_color = R.color.gallery_button_conversation_screen_riple_color

        val file_button_conversation_screen_color = R.color.file_button_conversation_screen_color
        val file_button_conversation_screen_pressed_color = R.color.file_button_conversation_screen_pressed_color
        val file_button_conversation_screen_solid_color = R.color.file_button_conversation_screen_solid_color
        val file_button_conversation_screen_riple_color = R.color.file_button_conversation_screen_riple_color

        val location_button_conversation_screen_color = R.color.location_button_conversation_screen_color
        val location_button_conversation_screen_pressed_color = R.color.location_button_conversation_screen_pressed_color
        val location_button_conversation_screen_solid_color = R.color.location_button_conversation_screen_solid_color
        val location_button_conversation_screen_riple_color = R.color.location_button_conversation_screen_riple_color

        val audio_button_conversation_screen_color = R.color.audio_button_conversation_screen_color
        val audio_button_conversation_screen_pressed_color = R.color.audio_button_conversation_screen_pressed_color
        val audio_button_conversation_screen_solid_color = R.color.audio_button_conversation_screen_solid_color
        val audio_button_conversation_screen_riple_color = R.color.audio_button_conversation_screen_riple_color

        val video_button_conversation_screen_color = R.color.video_button_conversation_screen_color
        val video_button_conversation_screen_pressed_color = R.color.video_button_conversation_screen_pressed_color
        val video_button_conversation_screen_solid_color = R.color.video_button_conversation_screen_solid_color
        val video_button_conversation_screen_riple_color = R.color.video_button_conversation_screen_riple_color

        /**
         * The calling background layer is a single entry with no pressed or ripple variants,
         * unlike the button groups above.
         */
        val calling_bg_layer_color = R.color.calling_bg_layer_color

        val video_call_toolbar_color = R.color.video_call_toolbar_color
        val search_by_contact_name_color = R.color.search_by_contact_name_color
        val reg_edit_text_hint_color = R.color.reg_edit_text_hint_color
        val reg_edit_text_line_color = R.color.reg_edit_text_line_color

        /**
         * The contact_info entries include three call-button colors (plain, grey and grey_light)
         * that are separate resources. Switching between them by state is left to the caller.
         */
        val contact_info_status_bar_color = R.color.contact_info_status_bar_color
        val contact_info_toolbar_color = R.color.contact_info_toolbar_color
        val contact_info_call_button_color = R.color.contact_info_call_button_color
        val contact_info_call_button_grey_color = R.color.contact_info_call_button_grey_color
        val contact_info_call_button_grey_light_color = R.color.contact_info_call_button_grey_light_color
        val contact_info_divider_color = R.color.contact_info_divider_color
        val contact_info_block_contact_color = R.color.contact_info_block_contact_color
        /**
         * Nothing here maps a file extension to one of these four ids; the choice among them is
         * left to the caller. other_files_color is just another entry, with no fallback logic
         * attached to it.
         */
        val pdf_ppt_pptx_zip_color = R.color.pdf_ppt_pptx_zip_color
        val doc_docs_rtf_txt_color = R.color.doc_docs_rtf_txt_color
        val csv_xls_xlsx_color = R.color.csv_xls_xlsx_color
        val other_files_color = R.color.other_files_color
        val group_search_gray = R.color.group_search_gray

        val location_addres_text_color = R.color.location_addres_text_color
        val letter_background_color = R.color.letter_background_color
        val link_image_background_color_when_transparent = R.color.link_image_background_color_when_transparent
        val parcent_80_black_transparent_color = R.color.parcent_80_black_transparent_color
        /**
         * color_transparent, transparent_color at the end of the object, and the two transparent
         * bar entries read four different resources, so their ids are four distinct Ints even if
         * they resolve to the same value.
         */
        val color_transparent = R.color.color_transparent
        val tab_icon_color = R.color.tab_icon_color
        val tab_icon_active_color = R.color.tab_icon_active_color
        val outgoing_bubble_color = R.color.outgoing_bubble_color
        val incoming_bubble_color = R.color.incoming_bubble_color

        val screen_tab_defult_icon_color = R.color.screen_tab_defult_icon_color

        val screen_recent_outgoing_incoming_color = R.color.screen_recent_outgoing_incoming_color
        val screen_recent_missed_text_color = R.color.screen_recent_missed_text_color
        val recent_progress_layout_color = R.color.recent_progress_layout_color
        val when_email_or_phone_is_not_in_contacts_bg = R.color.when_email_or_phone_is_not_in_contacts_bg
        val avatar_icon_background_color = R.color.avatar_icon_background_color
        /**
         * The property name and the resource name differ:
         * avatar_icon_background_color_with_dark_mode reads
         * R.color.avatar_icon_background_color_with_dark. A search by resource name finds this
         * property under a longer Kotlin name.
         */
        val avatar_icon_background_color_with_dark_mode = R.color.avatar_icon_background_color_with_dark

        val recent_item_info_item_color = R.color.recent_item_info_item_color
        val gallery_thumb_selected_item_backround = R.color.gallery_thumb_selected_item_backround

        val defoult_textview_color = R.color.defoult_textview_color
        val image_edit_bottom_bar = R.color.image_edit_bottom_bar

        val dark_gray = R.color.dark_gray
        val end_btn_red = R.color.end_btn_red
        val call_tame_txt = R.color.call_tame_txt
        /**
         * The call_screen_color_item entries are declared with 1 before 0, and that order has no
         * effect. These are independent reads; only the aliases depend on declaration order.
         */
        val call_screen_color_item_1 = R.color.call_screen_color_item_1
        val call_screen_color_item_0 = R.color.call_screen_color_item_0

        val call_screen_color_item_2 = R.color.call_screen_color_item_2
        val call_screen_color_item_3 = R.color.call_screen_color_item_3

        val color_white_calling_and_cancel = R.color.color_white_calling_and_cancel

        /**
         * The registration screen entries each read one resource. The edittext bottom line color
         * here and reg_edit_text_line_color above are separate resources despite their similar
         * roles.
         */
        val registration_screen_sub_title_color = R.color.registration_screen_sub_title_color
        val registration_switch_button_text_color = R.color.registration_switch_button_text_color
        val registration_page_edittext_bottom_line_color = R.color.registration_page_edittext_bottom_line_color
        val view_your_number_text_color = R.color.view_your_number_text_color
        val in_premium_no_commitment_text_color = R.color.in_premium_no_commitment_text_color
        val file_size_text_color = R.color.file_size_text_color
        val my_subscription_text_color = R.color.my_subscription_text_color

        val enter_internal_number_desc = R.color.enter_internal_number_desc
        val invite_friend_to_connect_text_color = R.color.invite_friend_to_connect_text_color

        /**
         * The three dialog entries cover the dialog background, the edit text hint and the
         * send-link text. Resolve each through a Context as with every other entry, since they
         * hold ids rather than colors.
         */
        val dialog_color = R.color.dialog_color
        val dialog_edit_text_hint_color = R.color.dialog_edit_text_hint_color
        val dialog_send_link_text_color = R.color.dialog_send_link_text_color

        /**
         * Last entry of the companion. Like the others it is a public val with no setter, so the
         * id it holds cannot be changed at runtime; a different color comes only from editing the
         * resource or pointing this line at another R.color field.
         */
        val transparent_color = R.color.transparent_color
    }
}
