package com.obrivel.myworld;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background_black=0x7f050004;
        public static final int background_blue=0x7f050007;
        public static final int background_deep_gray=0x7f050008;
        public static final int background_grey=0x7f050006;
        public static final int background_lighter_grey=0x7f050005;
        public static final int background_red=0x7f050000;
        public static final int foreground_brighter_white=0x7f050002;
        public static final int foreground_light_yellow=0x7f050009;
        public static final int foreground_white=0x7f050003;
        public static final int half_transparent_black=0x7f05000a;
        public static final int transparent=0x7f05000b;
        public static final int white=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int am_waiting=0x7f020000;
        public static final int banner_default_main_page=0x7f020001;
        public static final int bk_banner_mask=0x7f020002;
        public static final int bk_bottom_line=0x7f020003;
        public static final int bk_drawer=0x7f020004;
        public static final int bk_drawer_repeat=0x7f020005;
        public static final int bk_gene_item=0x7f020006;
        public static final int bk_hot_words=0x7f020007;
        public static final int bk_line=0x7f020008;
        public static final int bk_nav_bt=0x7f020009;
        public static final int bk_nav_bt_hl=0x7f02000a;
        public static final int bk_pop_up_window=0x7f02000b;
        public static final int bk_popup_main_list=0x7f02000c;
        public static final int bk_popup_selected=0x7f02000d;
        public static final int bk_popup_sub_list=0x7f02000e;
        public static final int bk_read_concerned_button=0x7f02000f;
        public static final int bk_start_button=0x7f020010;
        public static final int empty_box=0x7f020011;
        public static final int empty_tree=0x7f020012;
        public static final int ic_back=0x7f020013;
        public static final int ic_back_hl=0x7f020014;
        public static final int ic_clear=0x7f020015;
        public static final int ic_collect=0x7f020016;
        public static final int ic_collect_hl=0x7f020017;
        public static final int ic_collected=0x7f020018;
        public static final int ic_collection=0x7f020019;
        public static final int ic_down_arrow=0x7f02001a;
        public static final int ic_feed_back=0x7f02001b;
        public static final int ic_game_default_logo=0x7f02001c;
        public static final int ic_go=0x7f02001d;
        public static final int ic_hot=0x7f02001e;
        public static final int ic_launcher=0x7f02001f;
        public static final int ic_present_package_main_page=0x7f020020;
        public static final int ic_share=0x7f020021;
        public static final int ic_share_hl=0x7f020022;
        public static final int ic_slide_button=0x7f020023;
        public static final int ic_slide_button_hl=0x7f020024;
        public static final int ic_up=0x7f020025;
        public static final int ic_up_arrow=0x7f020026;
        public static final int ic_useful=0x7f020027;
        public static final int ic_useful_hl=0x7f020028;
        public static final int ic_useful_setted=0x7f020029;
        public static final int ic_useless=0x7f02002a;
        public static final int ic_useless_hl=0x7f02002b;
        public static final int ic_useless_setted=0x7f02002c;
        public static final int img1=0x7f02002d;
        public static final int img2=0x7f02002e;
        public static final int img_starter=0x7f02002f;
        public static final int ln_bottom_border_black=0x7f020030;
        public static final int ln_bottom_border_black_white=0x7f020031;
        public static final int ls_user=0x7f020032;
        public static final int nav_button_border_left=0x7f020033;
        public static final int nav_button_border_right=0x7f020034;
        public static final int nav_button_selector=0x7f020035;
    }
    public static final class id {
        public static final int action_settings=0x7f0a004a;
        public static final int bt_activity_info=0x7f0a002f;
        public static final int bt_back=0x7f0a0001;
        public static final int bt_clear_of_drawer=0x7f0a0045;
        public static final int bt_collect_of_detail_page=0x7f0a000a;
        public static final int bt_collect_of_drawer=0x7f0a0044;
        public static final int bt_feedback_of_detail_page=0x7f0a000f;
        public static final int bt_feedback_of_drawer=0x7f0a0046;
        public static final int bt_hide_popup=0x7f0a0042;
        public static final int bt_history_item_of_drawer=0x7f0a0047;
        public static final int bt_list_no_content_sign=0x7f0a002a;
        public static final int bt_slide=0x7f0a0012;
        public static final int bt_start_up=0x7f0a0034;
        public static final int bt_useful_of_detail_page=0x7f0a000b;
        public static final int bt_useless_of_detail_page=0x7f0a000d;
        public static final int con_brightness_panel=0x7f0a0021;
        public static final int con_color_choice=0x7f0a0024;
        public static final int con_color_panel=0x7f0a0023;
        public static final int con_footer=0x7f0a0009;
        public static final int con_header=0x7f0a0000;
        public static final int con_of_popup=0x7f0a003e;
        public static final int con_of_popup_content=0x7f0a003f;
        public static final int con_pop_window=0x7f0a003d;
        public static final int content_frame=0x7f0a0011;
        public static final int content_starter=0x7f0a0048;
        public static final int df_header_of_list=0x7f0a001e;
        public static final int hot_word_grid_of_detail_page=0x7f0a0006;
        public static final int hot_word_wrapper_detail_page=0x7f0a0005;
        public static final int imageView1=0x7f0a001d;
        public static final int imageView2=0x7f0a0038;
        public static final int img_banner_of_header=0x7f0a0032;
        public static final int img_content=0x7f0a0049;
        public static final int img_present_of_main_list_item=0x7f0a002c;
        public static final int img_startup_icon_of_header=0x7f0a0033;
        public static final int img_up_icon_of_main_list=0x7f0a0035;
        public static final int layout_drawer=0x7f0a0010;
        public static final int left_drawer=0x7f0a0017;
        public static final int list_content_of_list_page=0x7f0a001a;
        public static final int list_content_of_main_page=0x7f0a0029;
        public static final int list_empty_info_of_list_page=0x7f0a001b;
        public static final int list_main_category_of_sublist=0x7f0a0040;
        public static final int list_related_header_of_detail_page=0x7f0a0007;
        public static final int list_related_reading_of_detail_page=0x7f0a0008;
        public static final int list_sub_category_of_sublist=0x7f0a0041;
        public static final int nav_bt_all_src=0x7f0a0019;
        public static final int nav_bt_gene_page=0x7f0a0014;
        public static final int nav_bt_hot_page=0x7f0a0013;
        public static final int nav_bt_select=0x7f0a0018;
        public static final int pager_of_main=0x7f0a0016;
        public static final int progressBar1=0x7f0a003c;
        public static final int sk_change_brightness=0x7f0a0022;
        public static final int sl_dlg_line=0x7f0a0020;
        public static final int textView1=0x7f0a001c;
        public static final int tvDisplayApkLocation=0x7f0a001f;
        public static final int tx_color_blue=0x7f0a0027;
        public static final int tx_color_default=0x7f0a0025;
        public static final int tx_color_green=0x7f0a0028;
        public static final int tx_color_yello=0x7f0a0026;
        public static final int tx_description_of_main_list_item=0x7f0a002e;
        public static final int tx_gene_1_of_main_list=0x7f0a0030;
        public static final int tx_gene_2_of_main_list=0x7f0a002b;
        public static final int tx_gene_3_of_main_list=0x7f0a0031;
        public static final int tx_info=0x7f0a003b;
        public static final int tx_list_item_related_title_of_detail_page=0x7f0a0039;
        public static final int tx_long_time_of_main_list_item=0x7f0a0036;
        public static final int tx_mask_for_nav=0x7f0a0015;
        public static final int tx_section_title_of_main_list=0x7f0a003a;
        public static final int tx_src_from_of_main_list_item_=0x7f0a0037;
        public static final int tx_title_of_main_list_item=0x7f0a002d;
        public static final int tx_useful_count_of_detail_page=0x7f0a000c;
        public static final int tx_useless_count_of_detail_page=0x7f0a000e;
        public static final int tx_window_free_area=0x7f0a0043;
        public static final int txt_title_of_app_detail=0x7f0a0002;
        public static final int wait_sign=0x7f0a0003;
        public static final int webview_content_of_detail_page=0x7f0a0004;
    }
    public static final class layout {
        public static final int activity_of_detail_page=0x7f030000;
        public static final int activity_of_main=0x7f030001;
        public static final int activity_of_main_page=0x7f030002;
        public static final int activity_of_sub_list=0x7f030003;
        public static final int default_common_list_header=0x7f030004;
        public static final int default_list_view_wrapper=0x7f030005;
        public static final int dialog_of_brightness_setting=0x7f030006;
        public static final int fragment_list_of_main_page=0x7f030007;
        public static final int grid_item_hot_word_of_detail_page=0x7f030008;
        public static final int list_item_hot_word_of_detail_page=0x7f030009;
        public static final int list_item_of_activity_content=0x7f03000a;
        public static final int list_item_of_gene_item=0x7f03000b;
        public static final int list_item_of_header_content=0x7f03000c;
        public static final int list_item_of_main_content=0x7f03000d;
        public static final int list_item_of_related_reading=0x7f03000e;
        public static final int list_item_of_section_title=0x7f03000f;
        public static final int list_item_of_single_text_view=0x7f030010;
        public static final int list_item_of_waiting_info=0x7f030011;
        public static final int part_bottom_line_grey_white=0x7f030012;
        public static final int pw_cover_mask=0x7f030013;
        public static final int pw_selector_of_sublist_page=0x7f030014;
        public static final int view_of_drawer=0x7f030015;
        public static final int view_of_main_page=0x7f030016;
        public static final int view_of_one_pic_page=0x7f030017;
    }
    public static final class menu {
        public static final int activity_detail=0x7f090000;
        public static final int activity_sub_list=0x7f090001;
        public static final int main=0x7f090002;
    }
    public static final class raw {
        public static final int config=0x7f040000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int ch_turn_on_night_mode=0x7f07001d;
        public static final int hello_world=0x7f070002;
        public static final int hint_not_availabe=0x7f07000d;
        public static final int sk_night_mode_brightness=0x7f07001e;
        public static final int title_activity_activity_detail=0x7f07000c;
        public static final int title_activity_activity_sub_list=0x7f07000e;
        public static final int tx_color_blue=0x7f070022;
        public static final int tx_color_change=0x7f07001f;
        public static final int tx_color_green=0x7f070021;
        public static final int tx_color_red=0x7f070020;
        public static final int tx_info_title_of_dialog=0x7f070016;
        public static final int txt_all_resource=0x7f070009;
        public static final int txt_bt_start_up=0x7f070003;
        public static final int txt_cancel_of_dialog=0x7f070017;
        public static final int txt_clear_cache_warning_message_of_main_page=0x7f07001b;
        public static final int txt_clear_default_of_drawer=0x7f070012;
        public static final int txt_clear_of_drawer=0x7f070011;
        public static final int txt_collect_of_drawer=0x7f070014;
        public static final int txt_dismiss=0x7f070015;
        public static final int txt_download_game_message_of_main_page=0x7f07001c;
        public static final int txt_empty=0x7f070008;
        public static final int txt_empty_long=0x7f07000a;
        public static final int txt_empty_medium=0x7f07000b;
        public static final int txt_feedback_of_drawer=0x7f070013;
        public static final int txt_hot_of_drawer=0x7f07000f;
        public static final int txt_mask_of_drawer=0x7f070010;
        public static final int txt_nav_gene_page=0x7f070005;
        public static final int txt_nav_hot_page=0x7f070004;
        public static final int txt_no_content=0x7f07001a;
        public static final int txt_nothing=0x7f070019;
        public static final int txt_ok_of_dialog=0x7f070018;
        public static final int txt_related_recommand=0x7f070007;
        public static final int txt_waiting_info=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int content_text_of_main_list_item=0x7f080006;
        public static final int drawer_text_title=0x7f08000c;
        public static final int footer_bt_of_detail_page=0x7f08000a;
        public static final int gene_text_of_sub_gene_list_item=0x7f080009;
        public static final int horizontal_black_split_line=0x7f080007;
        public static final int hot_text_of_detail_page=0x7f08000b;
        public static final int nav=0x7f080002;
        public static final int nav_buttons=0x7f080004;
        public static final int nav_buttons_hl=0x7f080003;
        public static final int section_title_text_of_main_list_item=0x7f080008;
        public static final int title_text_of_main_list_item=0x7f080005;
    }
}
