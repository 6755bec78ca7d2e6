package com.belvirio.swing.ui.control.webview;

public final class R {
    public static final class color {
        public static final int light_gray=0x7f080018;
        public static final int mint=0x7f080017;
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
        public static final int border_black_line_light_gray_background=0x7f020002;
        public static final int btn_image_back=0x7f020003;
        public static final int ic_launcher=0x7f02001f;
        public static final int ico_ext_menu=0x7f020024;
        public static final int ico_popupclose=0x7f020028;
        public static final int ico_webview_back=0x7f020029;
        public static final int ico_webview_disable_back=0x7f02002a;
        public static final int ico_webview_disable_next=0x7f02002b;
        public static final int ico_webview_home=0x7f02002c;
        public static final int ico_webview_next=0x7f02002d;
        public static final int ico_webview_refresh=0x7f02002e;
        public static final int progress_custom=0x7f020039;
        public static final int scrollbar_vertical_thumb=0x7f02003e;
        public static final int scrollbar_vertical_track=0x7f02003f;
    }
    public static final class id {
        public static final int home_webview_layout=0x7f0c002b;
        public static final int image_browser_imageview=0x7f0c0038;
        public static final int navi_back_button=0x7f0c0039;
        public static final int navi_layout=0x7f0c0019;
        public static final int progress_indicator=0x7f0c0046;
        public static final int swing_ckweb_view=0x7f0c0031;
        public static final int swing_main_webview_layout=0x7f0c001a;
        public static final int swing_web_view=0x7f0c0049;
        public static final int swing_web_view_loading_progressbar=0x7f0c002d;
        public static final int swing_webview_popup_close_button=0x7f0c002f;
        public static final int swing_webview_popup_layout=0x7f0c002e;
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
    }
    public static final class layout {
        public static final int main=0x7f030008;
        public static final int ckwebview_control_layout=0x7f030003;
        public static final int image_browser=0x7f030006;
        public static final int webview_control_layout=0x7f030011;
        public static final int video_loading_progress=0x7f03000f;
        public static final int webview_toolbar=0x7f030012;
    }
    public static final class string {
        public static final int allow=0x7f07003b;
        public static final int app_name=0x7f070023;
        public static final int block=0x7f07003c;
        public static final int choose_upload=0x7f070026;
        public static final int confirm=0x7f070035;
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
        public static final int too_many_subwindows_dialog_message=0x7f070039;
        public static final int too_many_subwindows_dialog_title=0x7f070038;
        public static final int uploads_disabled=0x7f070025;
        public static final int view_certificate=0x7f070033;
        public static final int webview_popup_text=0x7f070037;
    }
    public static final class style {
        public static final int FullHeightDialog=0x7f060005;
        public static final int scrollbar_shape_style=0x7f060006;
    }
}
