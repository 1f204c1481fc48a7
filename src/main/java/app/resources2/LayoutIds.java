/*
 * Holds a flat table of named integer ids, one public static int field per name, which other code
 * reads directly as LayoutIds.name. The class has no methods and no state beyond these fields,
 * which exist once per loaded class and are shared by every reader. Values rise with declaration
 * order from 2131558428 to 2131558832 but skip numbers in places, so the table is a lookup by
 * name, not a sequence to iterate or index. None of the fields is final, so any code may reassign
 * one, and every later reader then sees the new value.
 */
package app.resources2;

/**
 * Being abstract, the class cannot be created with new, though it can still be extended. No
 * instance is ever needed, because every member is static and is reached through the class name.
 */
public abstract class LayoutIds {
    /**
     * This is the lowest value in the table. As a non-final field it is not a constant expression
     * in Java, so it cannot be a switch case label or an annotation element value. Callers
     * comparing against it must use equality checks, and the value is read at run time instead of
     * being copied into the calling class.
     */
    public static int about_credit_layout  = 2131558428;
    public static int activity_balance_transfer  = 2131558429;
    public static int activity_contact_info  = 2131558430;
    public static int activity_new_edit_image  = 2131558431;
    public static int activity_video_player  = 2131558432;
    public static int activity_web_page  = 2131558433;
    public static int activity_web_view_camera  = 2131558434;
    public static int activity_zangi_image_edit  = 2131558435;
    /**
     * From the first field down to bottom_sheet_list_item_with_divider, each value is one above
     * the one before, from 2131558428 to 2131558456. Within that run, position matches offset:
     * this is the ninth field, and 2131558428 + 8 = 2131558436.
     */
    public static int add_new_photo_item  = 2131558436;
    public static int add_profile  = 2131558437;
    public static int add_text_dialog  = 2131558438;
    public static int alert_dialog_item  = 2131558439;
    public static int alert_dialog_view  = 2131558440;
    public static int alert_list_adapter_layout  = 2131558441;
    public static int app_functionality_switcher  = 2131558442;
    public static int audio_file_item  = 2131558443;
    public static int audio_file_list_fragment  = 2131558444;
    public static int auto_pin_success_screen  = 2131558445;
    public static int balance_transfer_layout  = 2131558446;
    public static int base_fragment_activity  = 2131558447;
    public static int batter_image_adapter  = 2131558448;
    public static int block_contact_list_footer  = 2131558449;
    public static int block_contact_list_fragment  = 2131558450;
    public static int block_contact_list_item  = 2131558451;
    public static int bottom_record_layout  = 2131558452;
    public static int bottom_record_layout_left  = 2131558453;
    public static int bottom_sheet_layout  = 2131558454;
    public static int bottom_sheet_list_item  = 2131558455;
    public static int bottom_sheet_list_item_with_divider  = 2131558456;
    /**
     * The run breaks here. The previous field holds 2131558456 and this one holds 2131558459, so
     * 2131558457 and 2131558458 match no field in this class. Code must not derive one id from a
     * neighbour by adding or subtracting a position.
     */
    public static int buy_credit_activity  = 2131558459;
    public static int buy_credit_adapter_item  = 2131558460;
    public static int calling_dialer  = 2131558461;
    public static int capture_camera_fragment  = 2131558462;
    public static int change_font_list_item  = 2131558463;
    public static int chat_date_divider_layout  = 2131558464;
    public static int chat_gallery_adapter_item  = 2131558465;
    public static int chat_gallery_adapter_video_item  = 2131558466;
    public static int chat_gallery_fragment  = 2131558467;
    public static int chat_settings_fragment  = 2131558468;
    public static int chat_tab_list_header  = 2131558469;
    public static int chat_toolbar_view  = 2131558470;
    public static int color_picker_item_list  = 2131558471;
    /**
     * The value jumps 16, from 2131558471 to 2131558487. MenuIds also declares confirm_transfer,
     * with 2131689475. A static import on demand of both classes makes a bare confirm_transfer
     * ambiguous, which Java rejects at compile time, so qualify it with the class name.
     */
    public static int confirm_transfer  = 2131558487;
    public static int connectivity_activity  = 2131558488;
    public static int contact_abc_item  = 2131558489;
    public static int contact_info_buttons  = 2131558490;
    public static int contact_info_buttons_not_zangi  = 2131558491;
    public static int contact_info_view  = 2131558492;
    public static int contact_list_abc_latter  = 2131558493;
    public static int contact_list_fragment  = 2131558494;
    public static int contact_list_item  = 2131558495;
    public static int contact_number_info_item  = 2131558496;
    public static int contact_tab_adapter_item  = 2131558497;
    public static int conversation_func_grid_row  = 2131558498;
    public static int conversation_list_fragment  = 2131558499;
    public static int copy_alert_dialog_view  = 2131558500;
    public static int country_item  = 2131558501;
    public static int country_prices_list  = 2131558502;
    public static int country_rate_lint_item  = 2131558503;
    public static int create_password_screen  = 2131558504;
    /**
     * 2131558505 is skipped before this field and 2131558507 after it. The custom_* dialog entries
     * that follow also skip 2131558511.
     */
    public static int crop_image_layout_view  = 2131558506;
    public static int custom_clear_chat_dialog_layout  = 2131558508;
    public static int custom_delete_chat_dialog_layout  = 2131558509;
    public static int custom_delete_dialog_layout  = 2131558510;
    public static int custom_pin_message_dialog_layout  = 2131558512;
    public static int custom_unpin_all_messages_dialog_layout  = 2131558513;
    public static int data_transfer_layout  = 2131558514;
    /**
     * The gap widens to 16 here: data_transfer_layout holds 2131558514 and this field 2131558530,
     * so 2131558515 through 2131558529 belong to no field in this class.
     */
    public static int dialer_alert_dialog_item  = 2131558530;
    public static int document_file_item  = 2131558531;
    public static int dragitem  = 2131558533;
    public static int dragndroplistview  = 2131558534;
    public static int drop_down_list_item  = 2131558535;
    public static int empty_personal_conversation_info_layout  = 2131558536;
    public static int enter_password_screen  = 2131558537;
    public static int enter_pin  = 2131558538;
    public static int enter_user_id  = 2131558539;
    /**
     * This field follows enter_user_id (2131558539) at 2131558551, a gap of 12. Between here and
     * image_zoom_layout (2131558600), the only skipped value is 2131558563, just before
     * font_scyle_alert_item.
     */
    public static int facebook_share_activity  = 2131558551;
    public static int favor_all_zangi_item  = 2131558552;
    public static int favorite_contact_tab_adapter_item  = 2131558553;
    public static int favorite_item  = 2131558554;
    public static int file_holder_for_quick_chat  = 2131558555;
    public static int file_picker_activity  = 2131558556;
    public static int file_picker_activity_left  = 2131558557;
    public static int file_transfer_functional  = 2131558558;
    public static int file_transfer_layout  = 2131558559;
    public static int file_worker_service_layout  = 2131558560;
    public static int filter_item_view  = 2131558561;
    public static int filterable_contact_row  = 2131558562;
    public static int font_scyle_alert_item  = 2131558564;
    public static int footer_layout  = 2131558565;
    public static int forwar_horizontal_item  = 2131558566;
    public static int forward_list_item  = 2131558567;
    public static int forward_or_backward_layout  = 2131558568;
    public static int fragment_bottom_sticker_emoji_dialog  = 2131558569;
    public static int fragment_choose_language  = 2131558570;
    public static int fragment_low_data_usage  = 2131558571;
    public static int functionality_switcher_list_item  = 2131558572;
    public static int gallery_albums_grid_layout  = 2131558573;
    public static int gallery_folders_fragment_layout  = 2131558574;
    public static int gallery_selected_image_layout  = 2131558575;
    public static int get_free_minutes_fragment  = 2131558576;
    public static int get_free_minutes_item  = 2131558577;
    public static int getting_starred_tab_indikator  = 2131558578;
    public static int getting_started_first_page  = 2131558579;
    public static int getting_started_five_page  = 2131558580;
    public static int getting_started_fourth_page  = 2131558581;
    public static int getting_started_prev_next_layout  = 2131558582;
    public static int getting_started_screen  = 2131558583;
    public static int getting_started_second_page  = 2131558584;
    public static int getting_started_six_page  = 2131558585;
    public static int getting_started_third_page  = 2131558586;
    public static int gifs_recycler_view_item  = 2131558587;
    public static int group_chat_contacts_info_screen  = 2131558588;
    public static int group_chat_members_layout  = 2131558589;
    public static int group_chat_round_avatar  = 2131558590;
    public static int group_list_item  = 2131558591;
    public static int group_msg_status_info_layout  = 2131558592;
    public static int heartbeat_layout  = 2131558593;
    public static int hidden_popupwindow_for_keypad  = 2131558594;
    public static int home_activity  = 2131558595;
    public static int home_activity_lollipop  = 2131558596;
    public static int image_and_video_gallery  = 2131558597;
    public static int image_edit_recycler_item  = 2131558598;
    public static int image_file_send_fragment  = 2131558599;
    public static int image_zoom_layout  = 2131558600;
    /**
     * The value resumes at 2131558603 after image_zoom_layout's 2131558600, leaving two values
     * unnamed.
     */
    public static int in_call  = 2131558603;
    public static int incrementing_box_animation  = 2131558604;
    public static int invite_by_sms_avatar_area  = 2131558605;
    public static int invite_list_item  = 2131558606;
    public static int item_for_data_transfer  = 2131558607;
    public static int keypad_bottom_sheet_layout  = 2131558608;
    public static int language_alert_item  = 2131558609;
    public static int language_list_item  = 2131558610;
    public static int left_fragment  = 2131558611;
    public static int list_entry  = 2131558612;
    /**
     * main resumes at 2131558618 after list_entry's 2131558612. MenuIds also declares main, with
     * 2131689488, so the two fields are never interchangeable even though their names match.
     */
    public static int main  = 2131558618;
    public static int map_location_picer  = 2131558619;
    /**
     * From map_location_picer (2131558619), the values jump by 15 to 2131558634.
     */
    public static int media_buttons_container  = 2131558634;
    public static int media_controller  = 2131558635;
    public static int menu_4_chat  = 2131558636;
    public static int menu_list_item  = 2131558637;
    public static int message_forward_balance_transfer_fragment  = 2131558638;
    public static int message_forward_layout  = 2131558639;
    public static int msg_status_info_list_item  = 2131558640;
    public static int msg_status_info_section_list_tiem  = 2131558641;
    /**
     * This field follows 2131558641 with 2131558674, the widest gap so far in this table at 33.
     */
    public static int multi_select_list_fragment  = 2131558674;
    public static int music_media_buttons  = 2131558675;
    public static int my_free_minutes  = 2131558676;
    public static int my_free_minutes_list_item  = 2131558677;
    public static int news_list_item  = 2131558678;
    /**
     * This field skips four values after 2131558678. The next field then jumps again, by 12, to
     * 2131558695.
     */
    public static int notification_settings_layout  = 2131558683;
    public static int numbers_bottom_sheet_item  = 2131558695;
    public static int on_transfer_fragment  = 2131558696;
    public static int pager_item  = 2131558697;
    public static int pay_pal_web_view_layout  = 2131558698;
    public static int personal_item_view_holder  = 2131558699;
    public static int photo_picker_album_layout  = 2131558700;
    public static int popaup_item  = 2131558701;
    public static int privicy_settings_fragment  = 2131558702;
    public static int profile_full_screen_image_activity  = 2131558703;
    public static int promo_code_fragment  = 2131558704;
    public static int quick_chat_activity  = 2131558705;
    public static int rate_country_info  = 2131558706;
    public static int rate_country_info_in_my_minutes  = 2131558707;
    public static int rate_get_fragment  = 2131558708;
    public static int rate_share_invite  = 2131558709;
    public static int rates_activity  = 2131558710;
    public static int rates_fragment  = 2131558711;
    public static int recent_history_item  = 2131558712;
    public static int recent_info_list_item  = 2131558713;
    public static int recent_list_fragment  = 2131558714;
    public static int recent_tab_list_header  = 2131558715;
    public static int registration_activity  = 2131558716;
    public static int registration_permissions  = 2131558717;
    public static int reset_auto_download_dialog_layout  = 2131558718;
    public static int row_background_grid  = 2131558719;
    public static int row_editing_action  = 2131558720;
    public static int row_editing_text_font  = 2131558721;
    public static int row_editing_tools  = 2131558722;
    public static int row_editing_tools_old  = 2131558723;
    public static int row_emoji  = 2131558724;
    public static int row_filter_view  = 2131558725;
    public static int row_item_language_adapter  = 2131558726;
    public static int row_sticker  = 2131558727;
    /**
     * The screen_* entries belong to an unbroken run that starts at numbers_bottom_sheet_item
     * (2131558695) and ends at screen_unavailable (2131558755): 61 fields on 61 consecutive
     * values.
     */
    public static int screen_add_roaming  = 2131558728;
    public static int screen_answering_fragment  = 2131558729;
    public static int screen_application_gallery_browser  = 2131558730;
    public static int screen_balance_fragment  = 2131558731;
    public static int screen_busy  = 2131558732;
    public static int screen_choose_background  = 2131558733;
    public static int screen_contact_info  = 2131558734;
    public static int screen_country  = 2131558735;
    public static int screen_edit_roaming  = 2131558736;
    public static int screen_gllery_activity  = 2131558737;
    public static int screen_in_call  = 2131558738;
    public static int screen_in_call_when_video_disable  = 2131558739;
    public static int screen_incoming_call  = 2131558740;
    public static int screen_invite_fragment  = 2131558741;
    public static int screen_map  = 2131558742;
    public static int screen_my_account  = 2131558743;
    public static int screen_my_roamings  = 2131558744;
    public static int screen_outgoing_call  = 2131558745;
    public static int screen_outgoing_call_when_video_disabled  = 2131558746;
    public static int screen_rate_fragment  = 2131558747;
    public static int screen_recent_info  = 2131558748;
    public static int screen_share_fragment  = 2131558749;
    public static int screen_sms  = 2131558750;
    public static int screen_tab_contacts  = 2131558751;
    public static int screen_tab_dialer  = 2131558752;
    public static int screen_tab_more  = 2131558753;
    public static int screen_tab_recent  = 2131558754;
    public static int screen_unavailable  = 2131558755;
    /**
     * 2131558756 is not assigned here, so this field is screen_unavailable's 2131558755 plus 2.
     */
    public static int search_by_layout  = 2131558757;
    public static int search_contact_item  = 2131558758;
    public static int search_view  = 2131558759;
    public static int searched_contact_list_item  = 2131558760;
    public static int searched_conversation_history_item  = 2131558761;
    public static int searched_message_item  = 2131558762;
    public static int seconds_view_layout  = 2131558763;
    public static int section_list_tiem  = 2131558764;
    /**
     * After section_list_tiem at 2131558764, the table skips three values to 2131558768.
     */
    public static int selected_to_edit_image_layout = 2131558768;
    public static int selected_to_edit_video_layout  = 2131558769;
    public static int send_gift_fragment  = 2131558770;
    public static int send_invite_contact_list  = 2131558771;
    public static int send_sms_activity_for_os7_and_older  = 2131558772;
    public static int server_list_fragment  = 2131558773;
    public static int server_list_item  = 2131558774;
    public static int settings_fragment_layout  = 2131558775;
    public static int settings_list_item  = 2131558776;
    public static int share_and_invite_to_get_free_stickers  = 2131558777;
    public static int share_get_free_stickers_pac  = 2131558778;
    public static int shared_media_activity  = 2131558779;
    public static int shared_media_document_fragment  = 2131558780;
    public static int shared_media_document_item  = 2131558781;
    public static int shared_media_fragment  = 2131558782;
    public static int shared_media_grid_item  = 2131558783;
    public static int shared_media_link_fragment  = 2131558784;
    public static int shared_media_link_item  = 2131558785;
    public static int short_number_layout_buttons  = 2131558786;
    public static int smile_grid_vew_item  = 2131558787;
    /**
     * Two values, 2131558788 and 2131558789, fall between smile_grid_vew_item and this field.
     */
    public static int stealth_adapter_list_item  = 2131558790;
    public static int sticker_market_activity  = 2131558791;
    public static int stickers_bucket_preview_fragment  = 2131558792;
    public static int stickers_list_fragment  = 2131558793;
    public static int stickers_resualt_list_item  = 2131558794;
    public static int stickers_settings_fragment  = 2131558795;
    /**
     * MenuIds also declares stickers_tab_activity, as 2131689501. This value, 2131558796, differs,
     * so code must read the field of the class it means.
     */
    public static int stickers_tab_activity  = 2131558796;
    public static int stiker_list_view_item  = 2131558797;
    /**
     * One value, 2131558798, is skipped here. From this field to the end, the values run unbroken
     * up to 2131558832.
     */
    public static int tab_contact_sublist_item_group  = 2131558799;
    public static int tab_contacts_sublist_item_favotite  = 2131558800;
    public static int tab_contacts_sublist_item_invite  = 2131558801;
    public static int tab_indicator_contacts  = 2131558802;
    public static int tab_indicator_messages  = 2131558803;
    public static int tab_indicator_proffile  = 2131558804;
    public static int tab_indicator_recent  = 2131558805;
    public static int tab_indikator_sticker_view  = 2131558806;
    public static int test_lay  = 2131558807;
    public static int tet_otp_layout  = 2131558808;
    public static int title_bar  = 2131558809;
    public static int toast_layout  = 2131558810;
    public static int top_destination_view  = 2131558811;
    public static int transfer_confirm_layout  = 2131558812;
    public static int tremps_spinner_row  = 2131558813;
    public static int tumbnail_grid_item  = 2131558814;
    public static int video_albums_layout  = 2131558815;
    public static int video_file_thumb_item  = 2131558816;
    public static int video_files_folders_fragment  = 2131558817;
    public static int video_preview_fragment  = 2131558818;
    public static int video_speed_list_item  = 2131558819;
    public static int view_call_incall_video  = 2131558820;
    public static int view_dialer  = 2131558821;
    public static int view_photo_editor_image  = 2131558822;
    public static int view_photo_editor_pipette  = 2131558823;
    public static int view_photo_editor_text  = 2131558824;
    public static int virtual_network_fragment  = 2131558825;
    public static int voice_record_fragment  = 2131558826;
    public static int web_desk_layout  = 2131558827;
    public static int why_zangi_fragment_activity  = 2131558828;
    public static int youtube_fr  = 2131558829;
    public static int zangi_gallery_activity  = 2131558830;
    public static int zangi_images_gallery_fragment_activity  = 2131558831;
    /**
     * This is the highest value here, 2131558832. It is below the lowest MenuIds value,
     * 2131689472, so an int from this class never equals a MenuIds id.
     */
    public static int zangi_message_dialog  = 2131558832;
}
