package com.belvirio.swing.p3f23723d745f4c35b5e05db7bda0147b;

public final class R {
    public static final class anim {
        public static final int slide_down_object_animator=0x7f040000;
        public static final int slide_up_object_animator=0x7f040001;
    }
    public static final class array {
        public static final int select_picture=0x7f0b0000;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int allowSingleTap=0x7f010024;
        public static final int animateOnClick=0x7f010025;
        public static final int appTheme=0x7f010011;
        public static final int border_color=0x7f010029;
        public static final int border_width=0x7f010028;
        public static final int bottomOffset=0x7f010022;
        public static final int buyButtonAppearance=0x7f010018;
        public static final int buyButtonHeight=0x7f010015;
        public static final int buyButtonText=0x7f010017;
        public static final int buyButtonWidth=0x7f010016;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int content=0x7f010021;
        public static final int corner_radius=0x7f010027;
        public static final int direction=0x7f010026;
        public static final int environment=0x7f010012;
        public static final int fragmentMode=0x7f010014;
        public static final int fragmentStyle=0x7f010013;
        public static final int handle=0x7f010020;
        public static final int is_oval=0x7f01002b;
        public static final int mapType=0x7f010003;
        public static final int maskedWalletDetailsBackground=0x7f01001b;
        public static final int maskedWalletDetailsButtonBackground=0x7f01001d;
        public static final int maskedWalletDetailsButtonTextAppearance=0x7f01001c;
        public static final int maskedWalletDetailsHeaderTextAppearance=0x7f01001a;
        public static final int maskedWalletDetailsLogoImageType=0x7f01001f;
        public static final int maskedWalletDetailsLogoTextColor=0x7f01001e;
        public static final int maskedWalletDetailsTextAppearance=0x7f010019;
        public static final int round_background=0x7f01002a;
        public static final int topOffset=0x7f010023;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f080009;
        public static final int common_signin_btn_dark_text_default=0x7f080000;
        public static final int common_signin_btn_dark_text_disabled=0x7f080002;
        public static final int common_signin_btn_dark_text_focused=0x7f080003;
        public static final int common_signin_btn_dark_text_pressed=0x7f080001;
        public static final int common_signin_btn_default_background=0x7f080008;
        public static final int common_signin_btn_light_text_default=0x7f080004;
        public static final int common_signin_btn_light_text_disabled=0x7f080006;
        public static final int common_signin_btn_light_text_focused=0x7f080007;
        public static final int common_signin_btn_light_text_pressed=0x7f080005;
        public static final int common_signin_btn_text_dark=0x7f080019;
        public static final int common_signin_btn_text_light=0x7f08001a;
        public static final int light_gray=0x7f080018;
        public static final int mint=0x7f080017;
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f08000f;
        public static final int wallet_bright_foreground_holo_dark=0x7f08000a;
        public static final int wallet_bright_foreground_holo_light=0x7f080010;
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f08000c;
        public static final int wallet_dim_foreground_holo_dark=0x7f08000b;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f08000e;
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f08000d;
        public static final int wallet_highlighted_text_holo_dark=0x7f080014;
        public static final int wallet_highlighted_text_holo_light=0x7f080013;
        public static final int wallet_hint_foreground_holo_dark=0x7f080012;
        public static final int wallet_hint_foreground_holo_light=0x7f080011;
        public static final int wallet_holo_blue_light=0x7f080015;
        public static final int wallet_link_text_light=0x7f080016;
        public static final int wallet_primary_text_holo_light=0x7f08001b;
        public static final int wallet_secondary_text_holo_dark=0x7f08001c;
    }
    public static final class dimen {
        public static final int adapter_product_image_size=0x7f0a000a;
        public static final int bottom_menu_height=0x7f0a0005;
        public static final int dropdonwb_menu_height=0x7f0a0004;
        public static final int gridview_column_width=0x7f0a000e;
        public static final int gridview_padding=0x7f0a000f;
        public static final int large_dpi=0x7f0a0002;
        public static final int login_logo_image_size=0x7f0a0003;
        public static final int medium_dpi=0x7f0a0001;
        public static final int page_indecator_circle_radius=0x7f0a0011;
        public static final int scrap_image_size=0x7f0a0010;
        public static final int sliding_menu_offset=0x7f0a0006;
        public static final int sliding_scrap_image_size=0x7f0a0008;
        public static final int sliding_shadow_width=0x7f0a0007;
        public static final int small_dpi=0x7f0a0000;
        public static final int user_photo_image_size=0x7f0a0009;
        public static final int write_image_listview_adapter_image_size=0x7f0a000d;
        public static final int write_image_listview_height=0x7f0a000c;
        public static final int write_product_image_width=0x7f0a000b;
    }
    public static final class drawable {
        public static final int bg_list_line=0x7f020000;
        public static final int bg_loading=0x7f020001;
        public static final int border_black_line_light_gray_background=0x7f020002;
        public static final int btn_image_back=0x7f020003;
        public static final int btn_notify_close=0x7f020004;
        public static final int common_full_open_on_phone=0x7f020005;
        public static final int common_ic_googleplayservices=0x7f020006;
        public static final int common_signin_btn_icon_dark=0x7f020007;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020008;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020009;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02000a;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000b;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000c;
        public static final int common_signin_btn_icon_focus_light=0x7f02000d;
        public static final int common_signin_btn_icon_light=0x7f02000e;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000f;
        public static final int common_signin_btn_icon_normal_light=0x7f020010;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020011;
        public static final int common_signin_btn_icon_pressed_light=0x7f020012;
        public static final int common_signin_btn_text_dark=0x7f020013;
        public static final int common_signin_btn_text_disabled_dark=0x7f020014;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020015;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020016;
        public static final int common_signin_btn_text_disabled_light=0x7f020017;
        public static final int common_signin_btn_text_focus_dark=0x7f020018;
        public static final int common_signin_btn_text_focus_light=0x7f020019;
        public static final int common_signin_btn_text_light=0x7f02001a;
        public static final int common_signin_btn_text_normal_dark=0x7f02001b;
        public static final int common_signin_btn_text_normal_light=0x7f02001c;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001d;
        public static final int common_signin_btn_text_pressed_light=0x7f02001e;
        public static final int ic_launcher=0x7f02001f;
        public static final int ic_plusone_medium_off_client=0x7f020020;
        public static final int ic_plusone_small_off_client=0x7f020021;
        public static final int ic_plusone_standard_off_client=0x7f020022;
        public static final int ic_plusone_tall_off_client=0x7f020023;
        public static final int ico_ext_menu=0x7f020024;
        public static final int ico_list_profile=0x7f020025;
        public static final int ico_navi_config=0x7f020026;
        public static final int ico_navi_notify=0x7f020027;
        public static final int ico_popupclose=0x7f020028;
        public static final int ico_webview_back=0x7f020029;
        public static final int ico_webview_disable_back=0x7f02002a;
        public static final int ico_webview_disable_next=0x7f02002b;
        public static final int ico_webview_home=0x7f02002c;
        public static final int ico_webview_next=0x7f02002d;
        public static final int ico_webview_refresh=0x7f02002e;
        public static final int icon01=0x7f02002f;
        public static final int icon02=0x7f020030;
        public static final int icon03=0x7f020031;
        public static final int icon04=0x7f020032;
        public static final int icon05=0x7f020033;
        public static final int icon06=0x7f020034;
        public static final int my_progress_indeterminate=0x7f020035;
        public static final int permission=0x7f020036;
        public static final int powered_by_google_dark=0x7f020037;
        public static final int powered_by_google_light=0x7f020038;
        public static final int progress_custom=0x7f020039;
        public static final int rect_darker_gray=0x7f02003a;
        public static final int rect_light_gray=0x7f02003b;
        public static final int rect_white_black=0x7f02003c;
        public static final int screen=0x7f02003d;
        public static final int scrollbar_vertical_thumb=0x7f02003e;
        public static final int scrollbar_vertical_track=0x7f02003f;
        public static final int splash2=0x7f020040;
        public static final int swing_icon=0x7f020041;
        public static final int swing_icon_48_48=0x7f020042;
        public static final int swing_intro=0x7f020043;
    }
    public static final class id {
        public static final int before_webview_area=0x7f0c001e;
        public static final int before_webview_navi_button=0x7f0c001f;
        public static final int book_now=0x7f0c000e;
        public static final int bottomToTop=0x7f0c0014;
        public static final int browser_webview=0x7f0c0047;
        public static final int buyButton=0x7f0c000a;
        public static final int buy_now=0x7f0c000f;
        public static final int buy_with_google=0x7f0c0010;
        public static final int classic=0x7f0c0011;
        public static final int close_permission_button=0x7f0c0045;
        public static final int dialog_background=0x7f0c0032;
        public static final int dialog_cancel_button=0x7f0c0037;
        public static final int dialog_confirm_button=0x7f0c0036;
        public static final int dialog_content_textview=0x7f0c0035;
        public static final int grayscale=0x7f0c0012;
        public static final int holo_dark=0x7f0c0005;
        public static final int holo_light=0x7f0c0006;
        public static final int home_webview_area=0x7f0c0022;
        public static final int home_webview_layout=0x7f0c002b;
        public static final int hybrid=0x7f0c0000;
        public static final int image_browser_imageview=0x7f0c0038;
        public static final int leftToRight=0x7f0c0015;
        public static final int listview_more_button=0x7f0c003a;
        public static final int main_ckwebview_control=0x7f0c001b;
        public static final int main_fragment_content_layout=0x7f0c0018;
        public static final int main_notification_layout=0x7f0c001c;
        public static final int main_progressbar=0x7f0c0048;
        public static final int main_webview_control=0x7f0c003b;
        public static final int match_parent=0x7f0c000c;
        public static final int monochrome=0x7f0c0013;
        public static final int navi_back_button=0x7f0c0039;
        public static final int navi_config_button=0x7f0c0027;
        public static final int navi_layout=0x7f0c0019;
        public static final int navi_notify_button=0x7f0c0024;
        public static final int navi_share_button=0x7f0c0026;
        public static final int navi_webview_home=0x7f0c0023;
        public static final int navi_webview_refresh=0x7f0c0029;
        public static final int next_webview_area=0x7f0c0020;
        public static final int next_webview_navi_button=0x7f0c0021;
        public static final int none=0x7f0c0001;
        public static final int normal=0x7f0c0002;
        public static final int notification_adapter_content_textview=0x7f0c0040;
        public static final int notification_adapter_date_textview=0x7f0c0041;
        public static final int notification_listview=0x7f0c003f;
        public static final int notification_sliding_drawer=0x7f0c003c;
        public static final int notification_sliding_drawer_content=0x7f0c003d;
        public static final int notification_sliding_drawer_handler_button=0x7f0c003e;
        public static final int notify_webview_area=0x7f0c002a;
        public static final int permission_box_layout=0x7f0c0044;
        public static final int production=0x7f0c0007;
        public static final int progressBar=0x7f0c0042;
        public static final int progress_indicator=0x7f0c0046;
        public static final int push_checkbox=0x7f0c0034;
        public static final int push_label=0x7f0c0033;
        public static final int refresh_webview_area=0x7f0c0028;
        public static final int rightToLeft=0x7f0c0016;
        public static final int sandbox=0x7f0c0008;
        public static final int satellite=0x7f0c0003;
        public static final int selectionDetails=0x7f0c000b;
        public static final int seperate_line=0x7f0c001d;
        public static final int share_webview_area=0x7f0c0025;
        public static final int splash_image_view=0x7f0c0043;
        public static final int strict_sandbox=0x7f0c0009;
        public static final int swing_ckweb_view=0x7f0c0031;
        public static final int swing_main_webview_layout=0x7f0c001a;
        public static final int swing_web_view=0x7f0c0049;
        public static final int swing_web_view_loading_progressbar=0x7f0c002d;
        public static final int swing_webview_popup_close_button=0x7f0c002f;
        public static final int swing_webview_popup_layout=0x7f0c002e;
        public static final int terrain=0x7f0c0004;
        public static final int topToBottom=0x7f0c0017;
        public static final int webcontrol_before_webview_navi_button=0x7f0c004b;
        public static final int webcontrol_navi_backbutton_area=0x7f0c004a;
        public static final int webcontrol_navi_extmenu_button=0x7f0c004f;
        public static final int webcontrol_navi_extmenubutton_area=0x7f0c004e;
        public static final int webcontrol_navi_homebutton_area=0x7f0c0050;
        public static final int webcontrol_navi_nextbutton_area=0x7f0c004c;
        public static final int webcontrol_navi_refresh_button=0x7f0c0053;
        public static final int webcontrol_navi_refreshbutton_area=0x7f0c0052;
        public static final int webcontrol_navi_webview_home=0x7f0c0051;
        public static final int webcontrol_next_webview_navi_button=0x7f0c004d;
        public static final int webcontrol_toolbox_view=0x7f0c0030;
        public static final int webcontrol_top_view=0x7f0c002c;
        public static final int wrap_content=0x7f0c000d;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f090000;
    }
    public static final class layout {
        public static final int ck_main=0x7f030000;
        public static final int ck_main_black=0x7f030001;
        public static final int ck_main_empty=0x7f030002;
        public static final int ckwebview_control_layout=0x7f030003;
        public static final int dialog_config=0x7f030004;
        public static final int dialog_simple=0x7f030005;
        public static final int image_browser=0x7f030006;
        public static final int listview_more_footer_layout=0x7f030007;
        public static final int main=0x7f030008;
        public static final int main_back=0x7f030009;
        public static final int main_empty=0x7f03000a;
        public static final int notification_layout=0x7f03000b;
        public static final int notification_listview_row=0x7f03000c;
        public static final int progress_dialog_swing=0x7f03000d;
        public static final int splash=0x7f03000e;
        public static final int video_loading_progress=0x7f03000f;
        public static final int web_browser=0x7f030010;
        public static final int webview_control_layout=0x7f030011;
        public static final int webview_toolbar=0x7f030012;
    }
    public static final class string {
        public static final int accept=0x7f070002;
        public static final int allow=0x7f07003b;
        public static final int app_name=0x7f070023;
        public static final int block=0x7f07003c;
        public static final int cancel=0x7f070041;
        public static final int check_your_device_network=0x7f07003d;
        public static final int choose_upload=0x7f070026;
        public static final int come_out_new_version=0x7f070042;
        public static final int common_android_wear_notification_needs_update_text=0x7f070009;
        public static final int common_android_wear_update_text=0x7f070016;
        public static final int common_android_wear_update_title=0x7f070014;
        public static final int common_google_play_services_enable_button=0x7f070012;
        public static final int common_google_play_services_enable_text=0x7f070011;
        public static final int common_google_play_services_enable_title=0x7f070010;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f07000b;
        public static final int common_google_play_services_install_button=0x7f07000f;
        public static final int common_google_play_services_install_text_phone=0x7f07000d;
        public static final int common_google_play_services_install_text_tablet=0x7f07000e;
        public static final int common_google_play_services_install_title=0x7f07000c;
        public static final int common_google_play_services_invalid_account_text=0x7f07001a;
        public static final int common_google_play_services_invalid_account_title=0x7f070019;
        public static final int common_google_play_services_needs_enabling_title=0x7f07000a;
        public static final int common_google_play_services_network_error_text=0x7f070018;
        public static final int common_google_play_services_network_error_title=0x7f070017;
        public static final int common_google_play_services_notification_needs_installation_title=0x7f070007;
        public static final int common_google_play_services_notification_needs_update_title=0x7f070008;
        public static final int common_google_play_services_notification_ticker=0x7f070006;
        public static final int common_google_play_services_unknown_issue=0x7f07001b;
        public static final int common_google_play_services_unsupported_text=0x7f07001d;
        public static final int common_google_play_services_unsupported_title=0x7f07001c;
        public static final int common_google_play_services_update_button=0x7f07001e;
        public static final int common_google_play_services_update_text=0x7f070015;
        public static final int common_google_play_services_update_title=0x7f070013;
        public static final int common_open_on_phone=0x7f070021;
        public static final int common_signin_button_text=0x7f07001f;
        public static final int common_signin_button_text_long=0x7f070020;
        public static final int confirm=0x7f070035;
        public static final int create_calendar_message=0x7f070005;
        public static final int create_calendar_title=0x7f070004;
        public static final int decline=0x7f070003;
        public static final int disconnect_server=0x7f07003e;
        public static final int exist_not_more_content=0x7f070040;
        public static final int expire_use_period=0x7f07003f;
        public static final int later=0x7f070044;
        public static final int loading_video=0x7f070024;
        public static final int popup_check_box_guide_text=0x7f070036;
        public static final int popup_window_attempt=0x7f07003a;
        public static final int security_warning=0x7f070032;
        public static final int share_string=0x7f070034;
        public static final int ssl_continue=0x7f070031;
        public static final int ssl_date_invalid=0x7f07002c;
        public static final int ssl_expired=0x7f07002a;
        public static final int ssl_go_back=0x7f070027;
        public static final int ssl_invalid=0x7f07002d;
        public static final int ssl_mismatch=0x7f070029;
        public static final int ssl_not_yet_valid=0x7f07002b;
        public static final int ssl_unknown=0x7f07002e;
        public static final int ssl_untrusted=0x7f070028;
        public static final int ssl_warnings_header=0x7f070030;
        public static final int stopping=0x7f07002f;
        public static final int store_picture_message=0x7f070001;
        public static final int store_picture_title=0x7f070000;
        public static final int too_many_subwindows_dialog_message=0x7f070039;
        public static final int too_many_subwindows_dialog_title=0x7f070038;
        public static final int update=0x7f070043;
        public static final int uploads_disabled=0x7f070025;
        public static final int view_certificate=0x7f070033;
        public static final int wallet_buy_button_place_holder=0x7f070022;
        public static final int webview_popup_text=0x7f070037;
    }
    public static final class style {
        public static final int Divider=0x7f060007;
        public static final int FullHeightDialog=0x7f060005;
        public static final int Theme_IAPTheme=0x7f060000;
        public static final int WalletFragmentDefaultButtonTextAppearance=0x7f060003;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f060002;
        public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f060001;
        public static final int WalletFragmentDefaultStyle=0x7f060004;
        public static final int scrollbar_shape_style=0x7f060006;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int[] MultiDirectionSlidingDrawer = {
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
            0x7f010024, 0x7f010025, 0x7f010026
        };
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 4;
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 5;
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 2;
        public static final int MultiDirectionSlidingDrawer_content = 1;
        public static final int MultiDirectionSlidingDrawer_direction = 6;
        public static final int MultiDirectionSlidingDrawer_handle = 0;
        public static final int MultiDirectionSlidingDrawer_topOffset = 3;
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f010027, 0x7f010028, 0x7f010029,
            0x7f01002a, 0x7f01002b
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_is_oval = 5;
        public static final int RoundedImageView_round_background = 4;
        public static final int[] WalletFragmentOptions = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int[] WalletFragmentStyle = {
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    }
    public static final class xml {
        public static final int provider_paths=0x7f050000;
    }
}
