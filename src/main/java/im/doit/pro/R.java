package im.doit.pro;

public final class R {
    public static final class anim {
        public static final int list_show = 0x7f040000;
        public static final int push_left_in = 0x7f040001;
        public static final int push_left_out = 0x7f040002;
        public static final int push_right_in = 0x7f040003;
        public static final int push_right_out = 0x7f040004;
        public static final int shrink_fade_out_center = 0x7f040005;
    }
    public static final class array {
        public static final int buttons_text = 0x7f070000;
    }
    public static final class attr {
        public static final int animationDuration = 0x7f010017;
        public static final int background = 0x7f010023;
        public static final int centered = 0x7f01000d;
        public static final int checked = 0x7f010020;
        public static final int clickable = 0x7f010026;
        public static final int closedHandle = 0x7f01001e;
        public static final int color = 0x7f010000;
        public static final int completed = 0x7f010025;
        public static final int content = 0x7f01001a;
        public static final int dradius = 0x7f010005;
        public static final int dx = 0x7f010003;
        public static final int dy = 0x7f010004;
        public static final int enableArrow = 0x7f010024;
        public static final int fillColor = 0x7f010011;
        public static final int handle = 0x7f010019;
        public static final int item_h_space = 0x7f010007;
        public static final int item_v_space = 0x7f010006;
        public static final int label = 0x7f010021;
        public static final int linearFlying = 0x7f01001b;
        public static final int openedHandle = 0x7f01001d;
        public static final int orientation = 0x7f01001f;
        public static final int pageColor = 0x7f010012;
        public static final int position = 0x7f010018;
        public static final int radius = 0x7f010013;
        public static final int selectedColor = 0x7f01000e;
        public static final int shadow_color = 0x7f010001;
        public static final int shadow_height = 0x7f010002;
        public static final int snap = 0x7f010014;
        public static final int strokeColor = 0x7f010015;
        public static final int strokeWidth = 0x7f01000f;
        public static final int text = 0x7f010022;
        public static final int unfold = 0x7f010016;
        public static final int unselectedColor = 0x7f010010;
        public static final int vpiCirclePageIndicatorStyle = 0x7f010008;
        public static final int vpiLinePageIndicatorStyle = 0x7f010009;
        public static final int vpiTabPageIndicatorStyle = 0x7f01000b;
        public static final int vpiTitlePageIndicatorStyle = 0x7f01000a;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f01000c;
        public static final int weight = 0x7f01001c;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered = 0x7f0a0000;
        public static final int default_circle_indicator_snap = 0x7f0a0001;
    }
    public static final class color {
        public static final int background = 0x7f090002;
        public static final int black = 0x7f090000;
        public static final int border_line = 0x7f09000f;
        public static final int box_count_selected_shadow = 0x7f090017;
        public static final int box_count_shadow = 0x7f090036;
        public static final int box_count_unselected_shadow = 0x7f090018;
        public static final int calwidget_cell_press = 0x7f09001c;
        public static final int calwidget_font_color = 0x7f09001e;
        public static final int calwidget_today = 0x7f09001d;
        public static final int dashed_line = 0x7f090005;
        public static final int date_disabled_text_color = 0x7f090025;
        public static final int date_normal_text_color = 0x7f090024;
        public static final int date_not_current_month_text_color = 0x7f090026;
        public static final int date_selected_text_color = 0x7f090027;
        public static final int date_today_text_color = 0x7f090028;
        public static final int datepicker_current_month_text_color = 0x7f090037;
        public static final int datepicker_other_month_text_color = 0x7f090038;
        public static final int datepicker_today_text_color = 0x7f090039;
        public static final int default_circle_indicator_fill_color = 0x7f09001f;
        public static final int default_circle_indicator_page_color = 0x7f090020;
        public static final int default_circle_indicator_stroke_color = 0x7f090021;
        public static final int divider_line = 0x7f09000e;
        public static final int dueday = 0x7f09000a;
        public static final int edit_divider_line_bottom = 0x7f09002a;
        public static final int edit_divider_line_top = 0x7f090029;
        public static final int edit_repeater_normal_text_color = 0x7f09002b;
        public static final int edit_text_color = 0x7f09003a;
        public static final int edit_text_shadow = 0x7f09003b;
        public static final int edit_text_shadow_normal = 0x7f09002c;
        public static final int edit_text_shadow_selected = 0x7f09002d;
        public static final int editpage_border = 0x7f09002f;
        public static final int editpage_content_text_color = 0x7f09003c;
        public static final int editpage_datepicker_shadow = 0x7f09003d;
        public static final int editpage_edittext_border = 0x7f090030;
        public static final int editpage_unfold_border = 0x7f090031;
        public static final int endat_gt_14 = 0x7f09000c;
        public static final int endat_lt_14 = 0x7f09000b;
        public static final int hint = 0x7f090014;
        public static final int home_box_name_ori = 0x7f09001b;
        public static final int item_clicked = 0x7f090004;
        public static final int normal_label = 0x7f090010;
        public static final int normal_text = 0x7f090019;
        public static final int pri_h = 0x7f090006;
        public static final int pri_l = 0x7f090008;
        public static final int pri_m = 0x7f090007;
        public static final int pri_n = 0x7f090009;
        public static final int row_name = 0x7f090003;
        public static final int selected_content = 0x7f090013;
        public static final int selected_label_content = 0x7f090011;
        public static final int selector_selected_bg = 0x7f090023;
        public static final int shadow_color = 0x7f090016;
        public static final int shadow_line = 0x7f090015;
        public static final int startat = 0x7f09000d;
        public static final int sub_text = 0x7f09001a;
        public static final int subtask_hint = 0x7f090032;
        public static final int subtask_title = 0x7f09003e;
        public static final int subtask_title_complete = 0x7f090034;
        public static final int subtask_title_ori = 0x7f090033;
        public static final int subtask_title_shadow = 0x7f090035;
        public static final int task_edit_item_wrap_bg = 0x7f09002e;
        public static final int unfold = 0x7f090022;
        public static final int unselected_label_content = 0x7f090012;
        public static final int white = 0x7f090001;
    }
    public static final class dimen {
        public static final int action_bar_height = 0x7f0c0002;
        public static final int big_space = 0x7f0c000f;
        public static final int default_circle_indicator_radius = 0x7f0c0000;
        public static final int default_circle_indicator_stroke_width = 0x7f0c0001;
        public static final int expanded_height = 0x7f0c0008;
        public static final int item_height = 0x7f0c0006;
        public static final int list_item_l_space = 0x7f0c0005;
        public static final int menu_item_height = 0x7f0c0007;
        public static final int normal_space = 0x7f0c0004;
        public static final int normal_top_space = 0x7f0c0010;
        public static final int popup_bottom_margin = 0x7f0c000c;
        public static final int popup_pager_height = 0x7f0c000a;
        public static final int popup_pager_margin = 0x7f0c000b;
        public static final int popup_pager_width = 0x7f0c0009;
        public static final int reminder_margin = 0x7f0c000d;
        public static final int row_height = 0x7f0c0003;
        public static final int view_icon_width = 0x7f0c000e;
    }
    public static final class drawable {
        public static final int add_comment_btn = 0x7f020000;
        public static final int add_context = 0x7f020001;
        public static final int add_goal = 0x7f020002;
        public static final int add_project = 0x7f020003;
        public static final int add_task = 0x7f020004;
        public static final int angle_lowerleft = 0x7f020005;
        public static final int angle_lowerright = 0x7f020006;
        public static final int arrow = 0x7f020007;
        public static final int back_btn = 0x7f020008;
        public static final int back_btn_ori = 0x7f020009;
        public static final int back_btn_sel = 0x7f02000a;
        public static final int bg = 0x7f02000b;
        public static final int bg_custom_dialog = 0x7f02000c;
        public static final int bg_editpage = 0x7f02000d;
        public static final int bg_groupbar = 0x7f02000e;
        public static final int bg_sigin = 0x7f02000f;
        public static final int bg_signinnsignup = 0x7f020010;
        public static final int bg_viewpage_subtask = 0x7f020011;
        public static final int bg_widget_black = 0x7f020012;
        public static final int bg_widget_white = 0x7f020013;
        public static final int bias_small = 0x7f020014;
        public static final int bias_small_bg = 0x7f020015;
        public static final int body_wrap_bg = 0x7f020016;
        public static final int border = 0x7f020017;
        public static final int border_corner = 0x7f020018;
        public static final int border_corner_bottom = 0x7f020019;
        public static final int border_corner_bottom_normal = 0x7f02001a;
        public static final int border_corner_bottom_press = 0x7f02001b;
        public static final int border_corner_normal = 0x7f02001c;
        public static final int border_corner_press = 0x7f02001d;
        public static final int border_corner_top = 0x7f02001e;
        public static final int border_corner_top_normal = 0x7f02001f;
        public static final int border_corner_top_press = 0x7f020020;
        public static final int border_l_r = 0x7f020021;
        public static final int border_l_r_normal = 0x7f020022;
        public static final int border_l_r_press = 0x7f020023;
        public static final int box_empty_bg = 0x7f020024;
        public static final int btm_bar_bg = 0x7f020025;
        public static final int btn_btm_add_ori = 0x7f020026;
        public static final int btn_btm_add_sel = 0x7f020027;
        public static final int btn_btm_comment_disabled = 0x7f020028;
        public static final int btn_btm_comment_ori = 0x7f020029;
        public static final int btn_btm_comment_sel = 0x7f02002a;
        public static final int btn_btm_edit_disabled = 0x7f02002b;
        public static final int btn_btm_edit_ori = 0x7f02002c;
        public static final int btn_btm_edit_sel = 0x7f02002d;
        public static final int btn_btm_groupby_ori = 0x7f02002e;
        public static final int btn_btm_groupby_sel = 0x7f02002f;
        public static final int btn_btm_next_disabled = 0x7f020030;
        public static final int btn_btm_next_ori = 0x7f020031;
        public static final int btn_btm_next_sel = 0x7f020032;
        public static final int btn_btm_pre_disabled = 0x7f020033;
        public static final int btn_btm_pre_ori = 0x7f020034;
        public static final int btn_btm_pre_sel = 0x7f020035;
        public static final int btn_btm_search_ori = 0x7f020036;
        public static final int btn_btm_search_sel = 0x7f020037;
        public static final int btn_btm_sendto_disabled = 0x7f020038;
        public static final int btn_btm_sendto_ori = 0x7f020039;
        public static final int btn_btm_sendto_sel = 0x7f02003a;
        public static final int btn_btm_sync_ori = 0x7f02003b;
        public static final int btn_btm_sync_rotating = 0x7f02003c;
        public static final int btn_btm_sync_sel = 0x7f02003d;
        public static final int btn_btm_tagfilter_ori = 0x7f02003e;
        public static final int btn_btm_tagfilter_sel = 0x7f02003f;
        public static final int btn_calwidget_next = 0x7f020040;
        public static final int btn_calwidget_next_ori = 0x7f020041;
        public static final int btn_calwidget_next_sel = 0x7f020042;
        public static final int btn_calwidget_pre = 0x7f020043;
        public static final int btn_calwidget_pre_ori = 0x7f020044;
        public static final int btn_calwidget_pre_sel = 0x7f020045;
        public static final int btn_calwidget_smartadd = 0x7f020046;
        public static final int btn_calwidget_smartadd_ori = 0x7f020047;
        public static final int btn_calwidget_smartadd_sel = 0x7f020048;
        public static final int btn_custom_dialog_left = 0x7f020049;
        public static final int btn_custom_dialog_right = 0x7f02004a;
        public static final int btn_delete = 0x7f02004b;
        public static final int btn_editpage_addreminder = 0x7f02004c;
        public static final int btn_editpage_addreminder_ori = 0x7f02004d;
        public static final int btn_editpage_addreminder_sel = 0x7f02004e;
        public static final int btn_editpage_datepicker_next_ori = 0x7f02004f;
        public static final int btn_editpage_datepicker_next_sel = 0x7f020050;
        public static final int btn_editpage_datepicker_pre_ori = 0x7f020051;
        public static final int btn_editpage_datepicker_pre_sel = 0x7f020052;
        public static final int btn_editpage_repeat_every = 0x7f020053;
        public static final int btn_editpage_repeat_every_ori = 0x7f020054;
        public static final int btn_editpage_repeat_every_sel = 0x7f020055;
        public static final int btn_editpage_repeat_monthly_left = 0x7f020056;
        public static final int btn_editpage_repeat_monthly_left_ori = 0x7f020057;
        public static final int btn_editpage_repeat_monthly_right = 0x7f020058;
        public static final int btn_editpage_repeat_monthly_right_ori = 0x7f020059;
        public static final int btn_editpage_repeat_monthly_sel = 0x7f02005a;
        public static final int btn_editpage_repeat_weekly_left = 0x7f02005b;
        public static final int btn_editpage_repeat_weekly_left_ori = 0x7f02005c;
        public static final int btn_editpage_repeat_weekly_mid = 0x7f02005d;
        public static final int btn_editpage_repeat_weekly_mid_ori = 0x7f02005e;
        public static final int btn_editpage_repeat_weekly_right = 0x7f02005f;
        public static final int btn_editpage_repeat_weekly_right_ori = 0x7f020060;
        public static final int btn_editpage_repeat_weekly_sel = 0x7f020061;
        public static final int btn_editpage_unfold = 0x7f020062;
        public static final int btn_editpage_unfold_disabled = 0x7f020063;
        public static final int btn_editpage_unfold_ori = 0x7f020064;
        public static final int btn_editpage_unfold_sel = 0x7f020065;
        public static final int btn_listwidget_next = 0x7f020066;
        public static final int btn_listwidget_next_disabled = 0x7f020067;
        public static final int btn_listwidget_next_ori = 0x7f020068;
        public static final int btn_listwidget_next_sel = 0x7f020069;
        public static final int btn_listwidget_operate_bg = 0x7f02006a;
        public static final int btn_listwidget_pre = 0x7f02006b;
        public static final int btn_listwidget_pre_disabled = 0x7f02006c;
        public static final int btn_listwidget_pre_ori = 0x7f02006d;
        public static final int btn_listwidget_pre_sel = 0x7f02006e;
        public static final int btn_notifications_agree = 0x7f02006f;
        public static final int btn_notifications_agree_ori = 0x7f020070;
        public static final int btn_notifications_agree_sel = 0x7f020071;
        public static final int btn_notifications_normal = 0x7f020072;
        public static final int btn_notifications_normal_ori = 0x7f020073;
        public static final int btn_notifications_normal_sel = 0x7f020074;
        public static final int btn_onoffchoice = 0x7f020075;
        public static final int btn_signin_ori = 0x7f020076;
        public static final int btn_signin_sel = 0x7f020077;
        public static final int btn_signup_ori = 0x7f020078;
        public static final int btn_signup_sel = 0x7f020079;
        public static final int btn_subtask_completed = 0x7f02007a;
        public static final int btn_timeselection_delete_ori = 0x7f02007b;
        public static final int btn_timeselection_delete_sel = 0x7f02007c;
        public static final int btn_top_add = 0x7f02007d;
        public static final int btn_top_add_ori = 0x7f02007e;
        public static final int btn_top_add_sel = 0x7f02007f;
        public static final int btn_top_addcontext_ori = 0x7f020080;
        public static final int btn_top_addcontext_sel = 0x7f020081;
        public static final int btn_top_addgoal_ori = 0x7f020082;
        public static final int btn_top_addgoal_sel = 0x7f020083;
        public static final int btn_top_addproject_ori = 0x7f020084;
        public static final int btn_top_addproject_sel = 0x7f020085;
        public static final int btn_top_archive = 0x7f020086;
        public static final int btn_top_archive_ori = 0x7f020087;
        public static final int btn_top_archive_sel = 0x7f020088;
        public static final int btn_top_empty = 0x7f020089;
        public static final int btn_top_empty_ori = 0x7f02008a;
        public static final int btn_top_empty_sel = 0x7f02008b;
        public static final int btn_top_menu_btn = 0x7f02008c;
        public static final int btn_top_menu_ori = 0x7f02008d;
        public static final int btn_top_menu_sel = 0x7f02008e;
        public static final int btn_top_moveto = 0x7f02008f;
        public static final int btn_top_moveto_ori = 0x7f020090;
        public static final int btn_top_moveto_sel = 0x7f020091;
        public static final int btn_top_putback = 0x7f020092;
        public static final int btn_top_putback_ori = 0x7f020093;
        public static final int btn_top_putback_sel = 0x7f020094;
        public static final int btnbg_onoffchoice = 0x7f020095;
        public static final int calwidget_cell_bg = 0x7f020096;
        public static final int calwidget_dividers = 0x7f020097;
        public static final int calwidget_dot = 0x7f020098;
        public static final int checkbox = 0x7f020099;
        public static final int checkbox_label_background = 0x7f02009a;
        public static final int completed = 0x7f02009b;
        public static final int count_all_bg_ori = 0x7f02009c;
        public static final int count_all_bg_sel = 0x7f02009d;
        public static final int count_bg_sel = 0x7f02009e;
        public static final int count_overdue_bg_ori = 0x7f02009f;
        public static final int count_total_bg_ori = 0x7f0200a0;
        public static final int custom_dialog_divider_line = 0x7f0200a1;
        public static final int dash_line_h = 0x7f0200a2;
        public static final int date_cell_bg = 0x7f0200a3;
        public static final int doit_now = 0x7f0200a4;
        public static final int doit_now_sort = 0x7f0200a5;
        public static final int drop_shadow = 0x7f0200a6;
        public static final int edit_btn = 0x7f0200a7;
        public static final int edit_divider_line = 0x7f0200a8;
        public static final int edit_ori = 0x7f0200a9;
        public static final int edit_repeater_selector_text_color = 0x7f0200aa;
        public static final int edit_sel = 0x7f0200ab;
        public static final int edit_selector_bg = 0x7f0200ac;
        public static final int editpage_bottom_corner_bg = 0x7f0200ad;
        public static final int editpage_bottom_corner_normal_drawable = 0x7f0200ae;
        public static final int editpage_bottom_corner_unfold_drawable = 0x7f0200af;
        public static final int editpage_btn_next = 0x7f0200b0;
        public static final int editpage_btn_pre = 0x7f0200b1;
        public static final int editpage_corner_bg = 0x7f0200b2;
        public static final int editpage_corner_normal_drawable = 0x7f0200b3;
        public static final int editpage_edittext_border = 0x7f0200b4;
        public static final int editpage_normal_bg = 0x7f0200b5;
        public static final int editpage_normal_drawable = 0x7f0200b6;
        public static final int editpage_top_corner_bg = 0x7f0200b7;
        public static final int editpage_top_corner_normal_drawable = 0x7f0200b8;
        public static final int editpage_top_corner_unfold_drawable = 0x7f0200b9;
        public static final int edittext = 0x7f0200ba;
        public static final int fold_arrow = 0x7f0200bb;
        public static final int google_icon_btn = 0x7f0200bc;
        public static final int google_icon_clicked = 0x7f0200bd;
        public static final int google_icon_ori = 0x7f0200be;
        public static final int group_by = 0x7f0200bf;
        public static final int groupby_icon_folded = 0x7f0200c0;
        public static final int groupby_icon_unfolded = 0x7f0200c1;
        public static final int home_box_item_bg_sel = 0x7f0200c2;
        public static final int icon_editpage_priority_high = 0x7f0200c3;
        public static final int icon_editpage_priority_low = 0x7f0200c4;
        public static final int icon_editpage_priority_medium = 0x7f0200c5;
        public static final int icon_editpage_priority_none = 0x7f0200c6;
        public static final int icon_leftbox_completed = 0x7f0200c7;
        public static final int icon_leftbox_contexts = 0x7f0200c8;
        public static final int icon_leftbox_filters = 0x7f0200c9;
        public static final int icon_leftbox_gcal = 0x7f0200ca;
        public static final int icon_leftbox_goals = 0x7f0200cb;
        public static final int icon_leftbox_inbox = 0x7f0200cc;
        public static final int icon_leftbox_next = 0x7f0200cd;
        public static final int icon_leftbox_projects = 0x7f0200ce;
        public static final int icon_leftbox_scheduled = 0x7f0200cf;
        public static final int icon_leftbox_settings = 0x7f0200d0;
        public static final int icon_leftbox_someday = 0x7f0200d1;
        public static final int icon_leftbox_today = 0x7f0200d2;
        public static final int icon_leftbox_tomorrow1 = 0x7f0200d3;
        public static final int icon_leftbox_tomorrow10 = 0x7f0200d4;
        public static final int icon_leftbox_tomorrow11 = 0x7f0200d5;
        public static final int icon_leftbox_tomorrow12 = 0x7f0200d6;
        public static final int icon_leftbox_tomorrow13 = 0x7f0200d7;
        public static final int icon_leftbox_tomorrow14 = 0x7f0200d8;
        public static final int icon_leftbox_tomorrow15 = 0x7f0200d9;
        public static final int icon_leftbox_tomorrow16 = 0x7f0200da;
        public static final int icon_leftbox_tomorrow17 = 0x7f0200db;
        public static final int icon_leftbox_tomorrow18 = 0x7f0200dc;
        public static final int icon_leftbox_tomorrow19 = 0x7f0200dd;
        public static final int icon_leftbox_tomorrow2 = 0x7f0200de;
        public static final int icon_leftbox_tomorrow20 = 0x7f0200df;
        public static final int icon_leftbox_tomorrow21 = 0x7f0200e0;
        public static final int icon_leftbox_tomorrow22 = 0x7f0200e1;
        public static final int icon_leftbox_tomorrow23 = 0x7f0200e2;
        public static final int icon_leftbox_tomorrow24 = 0x7f0200e3;
        public static final int icon_leftbox_tomorrow25 = 0x7f0200e4;
        public static final int icon_leftbox_tomorrow26 = 0x7f0200e5;
        public static final int icon_leftbox_tomorrow27 = 0x7f0200e6;
        public static final int icon_leftbox_tomorrow28 = 0x7f0200e7;
        public static final int icon_leftbox_tomorrow29 = 0x7f0200e8;
        public static final int icon_leftbox_tomorrow3 = 0x7f0200e9;
        public static final int icon_leftbox_tomorrow30 = 0x7f0200ea;
        public static final int icon_leftbox_tomorrow31 = 0x7f0200eb;
        public static final int icon_leftbox_tomorrow4 = 0x7f0200ec;
        public static final int icon_leftbox_tomorrow5 = 0x7f0200ed;
        public static final int icon_leftbox_tomorrow6 = 0x7f0200ee;
        public static final int icon_leftbox_tomorrow7 = 0x7f0200ef;
        public static final int icon_leftbox_tomorrow8 = 0x7f0200f0;
        public static final int icon_leftbox_tomorrow9 = 0x7f0200f1;
        public static final int icon_leftbox_trash = 0x7f0200f2;
        public static final int icon_leftbox_waiting = 0x7f0200f3;
        public static final int icon_movetobox_context = 0x7f0200f4;
        public static final int icon_movetobox_context_ori = 0x7f0200f5;
        public static final int icon_movetobox_context_sel = 0x7f0200f6;
        public static final int icon_movetobox_goal = 0x7f0200f7;
        public static final int icon_movetobox_goal_ori = 0x7f0200f8;
        public static final int icon_movetobox_goal_sel = 0x7f0200f9;
        public static final int icon_movetobox_project = 0x7f0200fa;
        public static final int icon_movetobox_project_ori = 0x7f0200fb;
        public static final int icon_movetobox_project_sel = 0x7f0200fc;
        public static final int icon_movetobtm_context = 0x7f0200fd;
        public static final int icon_movetobtm_context_ori = 0x7f0200fe;
        public static final int icon_movetobtm_context_sel = 0x7f0200ff;
        public static final int icon_movetobtm_goal = 0x7f020100;
        public static final int icon_movetobtm_goal_ori = 0x7f020101;
        public static final int icon_movetobtm_goal_sel = 0x7f020102;
        public static final int icon_movetobtm_project = 0x7f020103;
        public static final int icon_movetobtm_project_ori = 0x7f020104;
        public static final int icon_movetobtm_project_sel = 0x7f020105;
        public static final int icon_movetobtm_time = 0x7f020106;
        public static final int icon_movetobtm_time_ori = 0x7f020107;
        public static final int icon_movetobtm_time_sel = 0x7f020108;
        public static final int icon_settings_pro = 0x7f020109;
        public static final int icon_starttimebox_inbox = 0x7f02010a;
        public static final int icon_starttimebox_inbox_ori = 0x7f02010b;
        public static final int icon_starttimebox_inbox_sel = 0x7f02010c;
        public static final int icon_starttimebox_next = 0x7f02010d;
        public static final int icon_starttimebox_next_ori = 0x7f02010e;
        public static final int icon_starttimebox_next_sel = 0x7f02010f;
        public static final int icon_starttimebox_scheduled = 0x7f020110;
        public static final int icon_starttimebox_scheduled_ori = 0x7f020111;
        public static final int icon_starttimebox_scheduled_sel = 0x7f020112;
        public static final int icon_starttimebox_someday = 0x7f020113;
        public static final int icon_starttimebox_someday_ori = 0x7f020114;
        public static final int icon_starttimebox_someday_sel = 0x7f020115;
        public static final int icon_starttimebox_today = 0x7f020116;
        public static final int icon_starttimebox_today_ori = 0x7f020117;
        public static final int icon_starttimebox_today_sel = 0x7f020118;
        public static final int icon_starttimebox_tomorrow1 = 0x7f020119;
        public static final int icon_starttimebox_tomorrow10 = 0x7f02011a;
        public static final int icon_starttimebox_tomorrow10_ori = 0x7f02011b;
        public static final int icon_starttimebox_tomorrow10_sel = 0x7f02011c;
        public static final int icon_starttimebox_tomorrow11 = 0x7f02011d;
        public static final int icon_starttimebox_tomorrow11_ori = 0x7f02011e;
        public static final int icon_starttimebox_tomorrow11_sel = 0x7f02011f;
        public static final int icon_starttimebox_tomorrow12 = 0x7f020120;
        public static final int icon_starttimebox_tomorrow12_ori = 0x7f020121;
        public static final int icon_starttimebox_tomorrow12_sel = 0x7f020122;
        public static final int icon_starttimebox_tomorrow13 = 0x7f020123;
        public static final int icon_starttimebox_tomorrow13_ori = 0x7f020124;
        public static final int icon_starttimebox_tomorrow13_sel = 0x7f020125;
        public static final int icon_starttimebox_tomorrow14 = 0x7f020126;
        public static final int icon_starttimebox_tomorrow14_ori = 0x7f020127;
        public static final int icon_starttimebox_tomorrow14_sel = 0x7f020128;
        public static final int icon_starttimebox_tomorrow15 = 0x7f020129;
        public static final int icon_starttimebox_tomorrow15_ori = 0x7f02012a;
        public static final int icon_starttimebox_tomorrow15_sel = 0x7f02012b;
        public static final int icon_starttimebox_tomorrow16 = 0x7f02012c;
        public static final int icon_starttimebox_tomorrow16_ori = 0x7f02012d;
        public static final int icon_starttimebox_tomorrow16_sel = 0x7f02012e;
        public static final int icon_starttimebox_tomorrow17 = 0x7f02012f;
        public static final int icon_starttimebox_tomorrow17_ori = 0x7f020130;
        public static final int icon_starttimebox_tomorrow17_sel = 0x7f020131;
        public static final int icon_starttimebox_tomorrow18 = 0x7f020132;
        public static final int icon_starttimebox_tomorrow18_ori = 0x7f020133;
        public static final int icon_starttimebox_tomorrow18_sel = 0x7f020134;
        public static final int icon_starttimebox_tomorrow19 = 0x7f020135;
        public static final int icon_starttimebox_tomorrow19_ori = 0x7f020136;
        public static final int icon_starttimebox_tomorrow19_sel = 0x7f020137;
        public static final int icon_starttimebox_tomorrow1_ori = 0x7f020138;
        public static final int icon_starttimebox_tomorrow1_sel = 0x7f020139;
        public static final int icon_starttimebox_tomorrow2 = 0x7f02013a;
        public static final int icon_starttimebox_tomorrow20 = 0x7f02013b;
        public static final int icon_starttimebox_tomorrow20_ori = 0x7f02013c;
        public static final int icon_starttimebox_tomorrow20_sel = 0x7f02013d;
        public static final int icon_starttimebox_tomorrow21 = 0x7f02013e;
        public static final int icon_starttimebox_tomorrow21_ori = 0x7f02013f;
        public static final int icon_starttimebox_tomorrow21_sel = 0x7f020140;
        public static final int icon_starttimebox_tomorrow22 = 0x7f020141;
        public static final int icon_starttimebox_tomorrow22_ori = 0x7f020142;
        public static final int icon_starttimebox_tomorrow22_sel = 0x7f020143;
        public static final int icon_starttimebox_tomorrow23 = 0x7f020144;
        public static final int icon_starttimebox_tomorrow23_ori = 0x7f020145;
        public static final int icon_starttimebox_tomorrow23_sel = 0x7f020146;
        public static final int icon_starttimebox_tomorrow24 = 0x7f020147;
        public static final int icon_starttimebox_tomorrow24_ori = 0x7f020148;
        public static final int icon_starttimebox_tomorrow24_sel = 0x7f020149;
        public static final int icon_starttimebox_tomorrow25 = 0x7f02014a;
        public static final int icon_starttimebox_tomorrow25_ori = 0x7f02014b;
        public static final int icon_starttimebox_tomorrow25_sel = 0x7f02014c;
        public static final int icon_starttimebox_tomorrow26 = 0x7f02014d;
        public static final int icon_starttimebox_tomorrow26_ori = 0x7f02014e;
        public static final int icon_starttimebox_tomorrow26_sel = 0x7f02014f;
        public static final int icon_starttimebox_tomorrow27 = 0x7f020150;
        public static final int icon_starttimebox_tomorrow27_ori = 0x7f020151;
        public static final int icon_starttimebox_tomorrow27_sel = 0x7f020152;
        public static final int icon_starttimebox_tomorrow28 = 0x7f020153;
        public static final int icon_starttimebox_tomorrow28_ori = 0x7f020154;
        public static final int icon_starttimebox_tomorrow28_sel = 0x7f020155;
        public static final int icon_starttimebox_tomorrow29 = 0x7f020156;
        public static final int icon_starttimebox_tomorrow29_ori = 0x7f020157;
        public static final int icon_starttimebox_tomorrow29_sel = 0x7f020158;
        public static final int icon_starttimebox_tomorrow2_ori = 0x7f020159;
        public static final int icon_starttimebox_tomorrow2_sel = 0x7f02015a;
        public static final int icon_starttimebox_tomorrow3 = 0x7f02015b;
        public static final int icon_starttimebox_tomorrow30 = 0x7f02015c;
        public static final int icon_starttimebox_tomorrow30_ori = 0x7f02015d;
        public static final int icon_starttimebox_tomorrow30_sel = 0x7f02015e;
        public static final int icon_starttimebox_tomorrow31 = 0x7f02015f;
        public static final int icon_starttimebox_tomorrow31_ori = 0x7f020160;
        public static final int icon_starttimebox_tomorrow31_sel = 0x7f020161;
        public static final int icon_starttimebox_tomorrow3_ori = 0x7f020162;
        public static final int icon_starttimebox_tomorrow3_sel = 0x7f020163;
        public static final int icon_starttimebox_tomorrow4 = 0x7f020164;
        public static final int icon_starttimebox_tomorrow4_ori = 0x7f020165;
        public static final int icon_starttimebox_tomorrow4_sel = 0x7f020166;
        public static final int icon_starttimebox_tomorrow5 = 0x7f020167;
        public static final int icon_starttimebox_tomorrow5_ori = 0x7f020168;
        public static final int icon_starttimebox_tomorrow5_sel = 0x7f020169;
        public static final int icon_starttimebox_tomorrow6 = 0x7f02016a;
        public static final int icon_starttimebox_tomorrow6_ori = 0x7f02016b;
        public static final int icon_starttimebox_tomorrow6_sel = 0x7f02016c;
        public static final int icon_starttimebox_tomorrow7 = 0x7f02016d;
        public static final int icon_starttimebox_tomorrow7_ori = 0x7f02016e;
        public static final int icon_starttimebox_tomorrow7_sel = 0x7f02016f;
        public static final int icon_starttimebox_tomorrow8 = 0x7f020170;
        public static final int icon_starttimebox_tomorrow8_ori = 0x7f020171;
        public static final int icon_starttimebox_tomorrow8_sel = 0x7f020172;
        public static final int icon_starttimebox_tomorrow9 = 0x7f020173;
        public static final int icon_starttimebox_tomorrow9_ori = 0x7f020174;
        public static final int icon_starttimebox_tomorrow9_sel = 0x7f020175;
        public static final int icon_starttimebox_tomorrow_ori = 0x7f020176;
        public static final int icon_starttimebox_tomorrow_sel = 0x7f020177;
        public static final int icon_starttimebox_waiting = 0x7f020178;
        public static final int icon_starttimebox_waiting_ori = 0x7f020179;
        public static final int icon_starttimebox_waiting_sel = 0x7f02017a;
        public static final int icon_subtask_add = 0x7f02017b;
        public static final int icon_subtask_checkbox_completed = 0x7f02017c;
        public static final int icon_subtask_checkbox_ori = 0x7f02017d;
        public static final int icon_subtask_checkbox_sel = 0x7f02017e;
        public static final int icon_taskbar_checkbox_archived = 0x7f02017f;
        public static final int icon_taskbar_checkbox_clicking = 0x7f020180;
        public static final int icon_taskbar_checkbox_completed = 0x7f020181;
        public static final int icon_taskbar_checkbox_ori = 0x7f020182;
        public static final int icon_taskbar_contact = 0x7f020183;
        public static final int icon_taskbar_description = 0x7f020184;
        public static final int icon_taskbar_doitnow_ori = 0x7f020185;
        public static final int icon_taskbar_doitnow_sel = 0x7f020186;
        public static final int icon_taskbar_repeat = 0x7f020187;
        public static final int icon_taskbar_sorting_ori = 0x7f020188;
        public static final int icon_taskbar_sorting_sel = 0x7f020189;
        public static final int icon_viewpage_comment = 0x7f02018a;
        public static final int icon_viewpage_context = 0x7f02018b;
        public static final int icon_viewpage_goal = 0x7f02018c;
        public static final int icon_viewpage_project = 0x7f02018d;
        public static final int icon_viewpage_reminder = 0x7f02018e;
        public static final int icon_viewpage_sendto = 0x7f02018f;
        public static final int icon_viewpage_tag = 0x7f020190;
        public static final int icon_viewpage_time = 0x7f020191;
        public static final int icon_viewpage_waiting = 0x7f020192;
        public static final int item_bg = 0x7f020193;
        public static final int left_tab_ori = 0x7f020194;
        public static final int left_tab_sel = 0x7f020195;
        public static final int login_btn = 0x7f020196;
        public static final int logo = 0x7f020197;
        public static final int logo_160 = 0x7f020198;
        public static final int logo_512 = 0x7f020199;
        public static final int logo_calwidget = 0x7f02019a;
        public static final int logo_welcome = 0x7f02019b;
        public static final int menu_bg = 0x7f02019c;
        public static final int menu_divider_line = 0x7f02019d;
        public static final int menu_item_bg = 0x7f02019e;
        public static final int menu_item_count_all_bg = 0x7f02019f;
        public static final int menu_item_count_overdue_bg = 0x7f0201a0;
        public static final int menu_item_count_text_color = 0x7f0201a1;
        public static final int menu_item_count_total_bg = 0x7f0201a2;
        public static final int menu_item_text_color = 0x7f0201a3;
        public static final int next_btn = 0x7f0201a4;
        public static final int operate_btn_bg = 0x7f0201a5;
        public static final int pre_btn = 0x7f0201a6;
        public static final int project_list_count_bg = 0x7f0201a7;
        public static final int radio_btn = 0x7f0201a8;
        public static final int radio_off = 0x7f0201a9;
        public static final int radio_on = 0x7f0201aa;
        public static final int reminder_bg = 0x7f0201ab;
        public static final int reminder_button = 0x7f0201ac;
        public static final int reminder_pop_bell = 0x7f0201ad;
        public static final int right_tab_ori = 0x7f0201ae;
        public static final int right_tab_sel = 0x7f0201af;
        public static final int row_bg = 0x7f0201b0;
        public static final int row_bg_with_bottom_line = 0x7f0201b1;
        public static final int row_bg_with_bottom_line_normal = 0x7f0201b2;
        public static final int row_bg_with_bottom_line_press = 0x7f0201b3;
        public static final int row_click_bg = 0x7f0201b4;
        public static final int row_text_color = 0x7f0201b5;
        public static final int search = 0x7f0201b6;
        public static final int search_bg = 0x7f0201b7;
        public static final int search_btn_clicked = 0x7f0201b8;
        public static final int search_btn_ori = 0x7f0201b9;
        public static final int search_edittext = 0x7f0201ba;
        public static final int search_task_btn = 0x7f0201bb;
        public static final int send_frame = 0x7f0201bc;
        public static final int sendto_btn = 0x7f0201bd;
        public static final int setting_notification_body_bg = 0x7f0201be;
        public static final int signup_btn = 0x7f0201bf;
        public static final int signup_btn_clicked = 0x7f0201c0;
        public static final int signup_btn_ori = 0x7f0201c1;
        public static final int smart_add_save_btn = 0x7f0201c2;
        public static final int smart_add_save_btn_clicked = 0x7f0201c3;
        public static final int smart_add_save_btn_ori = 0x7f0201c4;
        public static final int smartadd_context = 0x7f0201c5;
        public static final int smartadd_context_ori = 0x7f0201c6;
        public static final int smartadd_context_sel = 0x7f0201c7;
        public static final int smartadd_priority = 0x7f0201c8;
        public static final int smartadd_priority_ori = 0x7f0201c9;
        public static final int smartadd_priority_sel = 0x7f0201ca;
        public static final int smartadd_project = 0x7f0201cb;
        public static final int smartadd_project_ori = 0x7f0201cc;
        public static final int smartadd_project_sel = 0x7f0201cd;
        public static final int smartadd_tag = 0x7f0201ce;
        public static final int smartadd_tag_ori = 0x7f0201cf;
        public static final int smartadd_tag_sel = 0x7f0201d0;
        public static final int smartadd_time = 0x7f0201d1;
        public static final int smartadd_time_ori = 0x7f0201d2;
        public static final int smartadd_time_sel = 0x7f0201d3;
        public static final int status_bar_icon = 0x7f0201d4;
        public static final int subtask_list_divider_line = 0x7f0201d5;
        public static final int sync = 0x7f0201d6;
        public static final int tag_filter = 0x7f0201d7;
        public static final int task_edit_border = 0x7f0201d8;
        public static final int task_info_tag_bg = 0x7f0201d9;
        public static final int time_dropdown = 0x7f0201da;
        public static final int timepicker_down_btn = 0x7f0201db;
        public static final int timepicker_down_disabled = 0x7f0201dc;
        public static final int timepicker_down_disabled_focused = 0x7f0201dd;
        public static final int timepicker_down_normal = 0x7f0201de;
        public static final int timepicker_down_pressed = 0x7f0201df;
        public static final int timepicker_down_selected = 0x7f0201e0;
        public static final int timepicker_input_disabled = 0x7f0201e1;
        public static final int timepicker_input_normal = 0x7f0201e2;
        public static final int timepicker_input_pressed = 0x7f0201e3;
        public static final int timepicker_input_selected = 0x7f0201e4;
        public static final int timepicker_text = 0x7f0201e5;
        public static final int timepicker_up_btn = 0x7f0201e6;
        public static final int timepicker_up_disabled = 0x7f0201e7;
        public static final int timepicker_up_disabled_focused = 0x7f0201e8;
        public static final int timepicker_up_normal = 0x7f0201e9;
        public static final int timepicker_up_pressed = 0x7f0201ea;
        public static final int timepicker_up_selected = 0x7f0201eb;
        public static final int top_bar_bg = 0x7f0201ec;
        public static final int unfold_arrow = 0x7f0201ed;
        public static final int viewpage_btm_divider_left = 0x7f0201ee;
        public static final int viewpage_btm_divider_right = 0x7f0201ef;
        public static final int white = 0x7f0201f0;
        public static final int white_bg = 0x7f0201f1;
        public static final int widget_topbar_bg = 0x7f0201f2;
    }
    public static final class id {
        public static final int ButtonBar = 0x7f0800c1;
        public static final int ButtonLayout = 0x7f080075;
        public static final int ReminderPopupPager = 0x7f08006f;
        public static final int ViewBg = 0x7f0800c0;
        public static final int about_us = 0x7f0800a1;
        public static final int account = 0x7f080085;
        public static final int account_wrap = 0x7f0800a2;
        public static final int add_btn = 0x7f0800df;
        public static final int add_comment_btn = 0x7f080134;
        public static final int add_context_btn = 0x7f080024;
        public static final int add_project_btn = 0x7f08004a;
        public static final int add_subtask = 0x7f0800c9;
        public static final int agree_btn = 0x7f0800b0;
        public static final int allday = 0x7f0800d9;
        public static final int alpha = 0x7f0800bb;
        public static final int app = 0x7f080049;
        public static final int appwidget_image = 0x7f080151;
        public static final int archive_btn = 0x7f080059;
        public static final int assignment = 0x7f080017;
        public static final int assignment_to_btn = 0x7f080135;
        public static final int auto_complete = 0x7f0800db;
        public static final int autocomplete = 0x7f0800d3;
        public static final int back_btn = 0x7f080056;
        public static final int black = 0x7f0800b9;
        public static final int block_1 = 0x7f080078;
        public static final int block_2 = 0x7f080079;
        public static final int block_3 = 0x7f0800da;
        public static final int body_content = 0x7f0800ae;
        public static final int body_content_icon = 0x7f0800ad;
        public static final int body_title = 0x7f0800ac;
        public static final int body_wrap = 0x7f080090;
        public static final int bottom = 0x7f080001;
        public static final int bottomBar = 0x7f08007a;
        public static final int button1 = 0x7f080076;
        public static final int button2 = 0x7f080077;
        public static final int calwidget_cell_wrap = 0x7f08014e;
        public static final int cancel_btn = 0x7f08006b;
        public static final int cell = 0x7f080150;
        public static final int cell_wrap = 0x7f080152;
        public static final int change_account = 0x7f080062;
        public static final int checkbox = 0x7f080019;
        public static final int china = 0x7f08001d;
        public static final int choose_server = 0x7f08002e;
        public static final int clickable_layout = 0x7f0800dd;
        public static final int comment = 0x7f08001e;
        public static final int comment_auth = 0x7f080020;
        public static final int comment_content = 0x7f08001f;
        public static final int comment_content_wrap = 0x7f080133;
        public static final int comment_icon = 0x7f080132;
        public static final int comment_time = 0x7f080021;
        public static final int comment_wrap = 0x7f080131;
        public static final int complete_btn = 0x7f08004b;
        public static final int complete_task = 0x7f080155;
        public static final int contact_list = 0x7f0800d4;
        public static final int content = 0x7f0800de;
        public static final int content_wrap = 0x7f0800c5;
        public static final int context_item = 0x7f080025;
        public static final int contexts = 0x7f080013;
        public static final int current_month = 0x7f080036;
        public static final int current_version = 0x7f080009;
        public static final int cycle = 0x7f080106;
        public static final int daily_btn = 0x7f0800e1;
        public static final int daily_layout = 0x7f0800e2;
        public static final int daily_wrap = 0x7f0800e0;
        public static final int date_down_btn = 0x7f0800f8;
        public static final int date_edit_text = 0x7f0800f7;
        public static final int date_format_setting_wrap = 0x7f080099;
        public static final int date_pick = 0x7f080046;
        public static final int date_up_btn = 0x7f0800f6;
        public static final int day_1 = 0x7f0800e7;
        public static final int day_2 = 0x7f0800e8;
        public static final int day_3 = 0x7f0800e9;
        public static final int day_4 = 0x7f0800ea;
        public static final int day_5 = 0x7f0800eb;
        public static final int day_6 = 0x7f0800ec;
        public static final int day_7 = 0x7f0800ed;
        public static final int day_of_week_down_btn = 0x7f0800ff;
        public static final int day_of_week_edit_text = 0x7f0800fe;
        public static final int day_of_week_up_btn = 0x7f0800fd;
        public static final int delete_btn = 0x7f0800cc;
        public static final int dialg_btn_1 = 0x7f080029;
        public static final int dialog_btn_2 = 0x7f08002a;
        public static final int dialog_btn_3 = 0x7f08002b;
        public static final int dialog_content = 0x7f080027;
        public static final int dialog_title = 0x7f080026;
        public static final int doit_now = 0x7f08013c;
        public static final int dot = 0x7f08014f;
        public static final int drag_icon = 0x7f08013b;
        public static final int edit_btn = 0x7f080058;
        public static final int edit_title_note_wrap = 0x7f080116;
        public static final int edit_view_layout = 0x7f0800d5;
        public static final int email = 0x7f080086;
        public static final int email_to_task_address = 0x7f0800a9;
        public static final int email_to_task_address_wrap = 0x7f0800a8;
        public static final int empty_body = 0x7f08005d;
        public static final int empty_btn = 0x7f08005a;
        public static final int empty_title = 0x7f08005c;
        public static final int empty_wrap = 0x7f08005b;
        public static final int endat = 0x7f080012;
        public static final int ends_on_btn = 0x7f080104;
        public static final int ends_on_content = 0x7f080105;
        public static final int ends_on_wrap = 0x7f080103;
        public static final int extra_view = 0x7f080028;
        public static final int forwardedby = 0x7f080016;
        public static final int global = 0x7f08001c;
        public static final int goal_txt_view = 0x7f080127;
        public static final int google_login = 0x7f080030;
        public static final int google_login_btn = 0x7f080061;
        public static final int group_by_btn = 0x7f08007c;
        public static final int groupby = 0x7f08000f;
        public static final int groupby_title = 0x7f08004f;
        public static final int groupby_wrap = 0x7f08004e;
        public static final int home_scroll = 0x7f080050;
        public static final int horizontal = 0x7f080004;
        public static final int hour_time_12 = 0x7f0800b4;
        public static final int hour_time_24 = 0x7f0800b3;
        public static final int icon = 0x7f080033;
        public static final int ign_horizontal_pager = 0x7f080006;
        public static final int ign_horizontal_pager_control = 0x7f080007;
        public static final int ign_loc_dialog_wait_for_fix = 0x7f080008;
        public static final int in_app_billing = 0x7f0800b5;
        public static final int inbox = 0x7f080109;
        public static final int inbox_wrap = 0x7f080108;
        public static final int indicator = 0x7f080070;
        public static final int input_text = 0x7f08001a;
        public static final int item_content_wrap = 0x7f08007d;
        public static final int item_wrap = 0x7f08000a;
        public static final int label = 0x7f0800b2;
        public static final int large_size = 0x7f0800bd;
        public static final int left = 0x7f080002;
        public static final int line = 0x7f080093;
        public static final int list = 0x7f08001b;
        public static final int list_view_and_bottom_bar_wrap = 0x7f080141;
        public static final int list_wrap = 0x7f080142;
        public static final int login = 0x7f08002f;
        public static final int login_btn = 0x7f080060;
        public static final int logo = 0x7f08002d;
        public static final int logout = 0x7f0800aa;
        public static final int medium_size = 0x7f0800be;
        public static final int menu_btn = 0x7f080018;
        public static final int menu_count_wrap = 0x7f080066;
        public static final int menu_item_icon = 0x7f080064;
        public static final int menu_item_text = 0x7f080065;
        public static final int menu_item_wrap = 0x7f080063;
        public static final int menu_line_item = 0x7f080069;
        public static final int menu_list = 0x7f080052;
        public static final int menu_title = 0x7f08006a;
        public static final int menu_wrap = 0x7f080051;
        public static final int monthly_btn = 0x7f0800f1;
        public static final int monthly_date_btn = 0x7f0800f3;
        public static final int monthly_date_wrap = 0x7f0800f5;
        public static final int monthly_layout = 0x7f0800f2;
        public static final int monthly_week_btn = 0x7f0800f4;
        public static final int monthly_week_wrap = 0x7f0800f9;
        public static final int monthly_wrap = 0x7f0800f0;
        public static final int move_btn = 0x7f08011b;
        public static final int move_to_flipper = 0x7f08006d;
        public static final int move_to_icon_wrap = 0x7f08006e;
        public static final int msg = 0x7f0800c7;
        public static final int name = 0x7f080032;
        public static final int next = 0x7f08010d;
        public static final int next_btn = 0x7f080037;
        public static final int next_wrap = 0x7f08010c;
        public static final int note_txt_view = 0x7f080147;
        public static final int note_wrap = 0x7f080146;
        public static final int notes = 0x7f080048;
        public static final int notices = 0x7f08009c;
        public static final int notices_count = 0x7f08009d;
        public static final int operate_wrap = 0x7f080153;
        public static final int options = 0x7f0800c6;
        public static final int orderby = 0x7f080010;
        public static final int overdue_count = 0x7f080067;
        public static final int pager = 0x7f08008a;
        public static final int password = 0x7f08005f;
        public static final int popupMessageMainlayout = 0x7f080072;
        public static final int popup_bottom_margin_view = 0x7f080071;
        public static final int pre_btn = 0x7f080035;
        public static final int pri = 0x7f0800d8;
        public static final int pri_and_allday_wrap = 0x7f0800d7;
        public static final int pri_view = 0x7f080118;
        public static final int priority = 0x7f08000e;
        public static final int privacy_policy = 0x7f080089;
        public static final int project_context = 0x7f080082;
        public static final int project_count_wrap = 0x7f080080;
        public static final int project_endat = 0x7f080083;
        public static final int project_info = 0x7f080144;
        public static final int project_note = 0x7f080149;
        public static final int project_note_wrap = 0x7f080148;
        public static final int project_startat = 0x7f080081;
        public static final int project_time = 0x7f08014b;
        public static final int project_time_wrap = 0x7f08014a;
        public static final int project_title = 0x7f08007f;
        public static final int projects = 0x7f080014;
        public static final int putback_btn = 0x7f080145;
        public static final int quickadd_wrap = 0x7f0800c2;
        public static final int radio_btn = 0x7f080084;
        public static final int receiver_icon = 0x7f08012e;
        public static final int reenter_email = 0x7f080087;
        public static final int reject_btn = 0x7f0800af;
        public static final int reminder_absolute_wrap = 0x7f08008f;
        public static final int reminder_relative_text = 0x7f08008e;
        public static final int reminder_setting_wrap = 0x7f080098;
        public static final int reminder_time = 0x7f08008c;
        public static final int reminder_title = 0x7f08008b;
        public static final int result_code = 0x7f0800ce;
        public static final int result_deal = 0x7f0800d0;
        public static final int result_desc = 0x7f0800cf;
        public static final int right = 0x7f080003;
        public static final int right_wrap = 0x7f080053;
        public static final int row_0 = 0x7f080040;
        public static final int row_1 = 0x7f080041;
        public static final int row_2 = 0x7f080042;
        public static final int row_3 = 0x7f080043;
        public static final int row_4 = 0x7f080044;
        public static final int row_5 = 0x7f080045;
        public static final int save_btn = 0x7f08006c;
        public static final int schedule = 0x7f080111;
        public static final int schedule_wrap = 0x7f080110;
        public static final int scroll_view = 0x7f080047;
        public static final int search_btn = 0x7f08007b;
        public static final int search_content_wrap = 0x7f080091;
        public static final int search_history = 0x7f080094;
        public static final int search_input = 0x7f0800d2;
        public static final int search_option = 0x7f080092;
        public static final int search_wrap = 0x7f0800d1;
        public static final int second_row = 0x7f08000c;
        public static final int selected_value = 0x7f080034;
        public static final int sign_up = 0x7f080031;
        public static final int small_size = 0x7f0800bf;
        public static final int smart_add_btn = 0x7f0800c4;
        public static final int smartadd_hint = 0x7f080096;
        public static final int smartadd_input_wrap = 0x7f0800c3;
        public static final int smartadd_notification = 0x7f080095;
        public static final int software_update = 0x7f0800a0;
        public static final int someday = 0x7f080113;
        public static final int someday_wrap = 0x7f080112;
        public static final int stard_account_wrap = 0x7f0800a6;
        public static final int startat = 0x7f080011;
        public static final int status = 0x7f08000d;
        public static final int subtask_add_wrap = 0x7f0800c8;
        public static final int subtask_complete_btn = 0x7f0800ca;
        public static final int subtask_content_wrap = 0x7f080122;
        public static final int subtask_edit_title = 0x7f0800cb;
        public static final int subtask_wrap = 0x7f080121;
        public static final int sync_btn = 0x7f080139;
        public static final int sync_btn_wrap = 0x7f080138;
        public static final int sync_log = 0x7f08009e;
        public static final int sync_log_count = 0x7f08009f;
        public static final int sync_time = 0x7f0800cd;
        public static final int tag_filter_btn = 0x7f080137;
        public static final int tags = 0x7f080015;
        public static final int task_assignment = 0x7f08012f;
        public static final int task_assignment_wrap = 0x7f08012d;
        public static final int task_auto_complete = 0x7f080130;
        public static final int task_contact_icon = 0x7f08013d;
        public static final int task_context = 0x7f080128;
        public static final int task_edit_endat_wrap = 0x7f0800dc;
        public static final int task_edit_view_layout_body = 0x7f080117;
        public static final int task_endat = 0x7f080140;
        public static final int task_info_wrap = 0x7f08011a;
        public static final int task_item_wrap = 0x7f08013a;
        public static final int task_list_wrap = 0x7f080136;
        public static final int task_note = 0x7f080120;
        public static final int task_note_wrap = 0x7f08011f;
        public static final int task_pri = 0x7f08011c;
        public static final int task_project = 0x7f08011e;
        public static final int task_reminder = 0x7f08012a;
        public static final int task_reminder_wrap = 0x7f080129;
        public static final int task_repeat = 0x7f080126;
        public static final int task_repeat_wrap = 0x7f080125;
        public static final int task_repeater_icon = 0x7f08013f;
        public static final int task_startat = 0x7f08013e;
        public static final int task_tag = 0x7f08012c;
        public static final int task_tag_wrap = 0x7f08012b;
        public static final int task_time = 0x7f080124;
        public static final int task_time_wrap = 0x7f080123;
        public static final int task_title = 0x7f08011d;
        public static final int terms_of_service = 0x7f080088;
        public static final int text_size = 0x7f0800bc;
        public static final int time = 0x7f0800b1;
        public static final int time_format_setting_wrap = 0x7f08009a;
        public static final int time_pick = 0x7f080143;
        public static final int timestampTextView = 0x7f080074;
        public static final int title = 0x7f08000b;
        public static final int titleTextView = 0x7f080073;
        public static final int title_note_edit_wrap = 0x7f0800d6;
        public static final int title_text_view = 0x7f080119;
        public static final int title_txt_view = 0x7f08004c;
        public static final int title_wrap = 0x7f08007e;
        public static final int today = 0x7f08010b;
        public static final int today_wrap = 0x7f08010a;
        public static final int tomorrow = 0x7f08010f;
        public static final int tomorrow_wrap = 0x7f08010e;
        public static final int top = 0x7f080000;
        public static final int top_bar = 0x7f080054;
        public static final int top_bar_wrap = 0x7f080156;
        public static final int topbar = 0x7f080022;
        public static final int topbar_left_btns = 0x7f080055;
        public static final int topbar_right_btns = 0x7f080057;
        public static final int topbar_title = 0x7f080023;
        public static final int total_count = 0x7f080068;
        public static final int unit = 0x7f080107;
        public static final int upgrade_to_pro = 0x7f0800a7;
        public static final int upgrade_to_pro_wrap = 0x7f0800a3;
        public static final int username = 0x7f08005e;
        public static final int value = 0x7f0800ab;
        public static final int vertical = 0x7f080005;
        public static final int view_btn = 0x7f08008d;
        public static final int view_task = 0x7f080154;
        public static final int waiting = 0x7f080115;
        public static final int waiting_wrap = 0x7f080114;
        public static final int weblogin = 0x7f08004d;
        public static final int week_1 = 0x7f080039;
        public static final int week_2 = 0x7f08003a;
        public static final int week_3 = 0x7f08003b;
        public static final int week_4 = 0x7f08003c;
        public static final int week_5 = 0x7f08003d;
        public static final int week_6 = 0x7f08003e;
        public static final int week_7 = 0x7f08003f;
        public static final int week_bar = 0x7f080038;
        public static final int week_down_btn = 0x7f0800fc;
        public static final int week_edit_text = 0x7f0800fb;
        public static final int week_starts_on_monday = 0x7f0800b7;
        public static final int week_starts_on_sunday = 0x7f0800b6;
        public static final int week_up_btn = 0x7f0800fa;
        public static final int weekday_btn = 0x7f0800ef;
        public static final int weekday_wrap = 0x7f0800ee;
        public static final int weekly_btn = 0x7f0800e4;
        public static final int weekly_days = 0x7f0800e6;
        public static final int weekly_layout = 0x7f0800e5;
        public static final int weekly_wrap = 0x7f0800e3;
        public static final int weekstart_format_setting_wrap = 0x7f08009b;
        public static final int weibo = 0x7f0800a5;
        public static final int weibo_wrap = 0x7f0800a4;
        public static final int white = 0x7f0800ba;
        public static final int widget_bg = 0x7f0800b8;
        public static final int widget_content = 0x7f08014d;
        public static final int widget_set = 0x7f080097;
        public static final int widget_topbar_title = 0x7f080157;
        public static final int widget_wrap = 0x7f08014c;
        public static final int wrap = 0x7f08002c;
        public static final int yearly_btn = 0x7f080101;
        public static final int yearly_layout = 0x7f080102;
        public static final int yearly_wrap = 0x7f080100;
    }
    public static final class integer {
        public static final int comment_content_max_length = 0x7f0b0006;
        public static final int context_name_max_length = 0x7f0b000a;
        public static final int default_circle_indicator_orientation = 0x7f0b0000;
        public static final int goal_name_max_length = 0x7f0b000c;
        public static final int goal_note_max_length = 0x7f0b000d;
        public static final int pro_goal_note_max_length = 0x7f0b000e;
        public static final int pro_project_note_max_length = 0x7f0b0009;
        public static final int pro_task_note_max_length = 0x7f0b0003;
        public static final int project_name_max_length = 0x7f0b0007;
        public static final int project_note_max_length = 0x7f0b0008;
        public static final int subtask_max_lenght = 0x7f0b000f;
        public static final int tag_name_max_length = 0x7f0b000b;
        public static final int task_name_max_length = 0x7f0b0001;
        public static final int task_note_max_length = 0x7f0b0002;
        public static final int task_reminders_max_count = 0x7f0b0004;
        public static final int task_tags_max_count = 0x7f0b0005;
    }
    public static final class interpolator {
        public static final int decelerate_cubic = 0x7f050000;
        public static final int decelerate_quint = 0x7f050001;
    }
    public static final class layout {
        public static final int about_us = 0x7f030000;
        public static final int box_item = 0x7f030001;
        public static final int box_list = 0x7f030002;
        public static final int checkbox = 0x7f030003;
        public static final int choose_goal_view = 0x7f030004;
        public static final int choose_server = 0x7f030005;
        public static final int comment_edit = 0x7f030006;
        public static final int comment_item = 0x7f030007;
        public static final int context_edit = 0x7f030008;
        public static final int context_list = 0x7f030009;
        public static final int context_list_item = 0x7f03000a;
        public static final int custom_dialog = 0x7f03000b;
        public static final int custom_dialog_btns = 0x7f03000c;
        public static final int custom_dialog_with_listview = 0x7f03000d;
        public static final int custom_dialog_wrap = 0x7f03000e;
        public static final int dashboard = 0x7f03000f;
        public static final int dashboard_row = 0x7f030010;
        public static final int dashed_line_h = 0x7f030011;
        public static final int date_cell = 0x7f030012;
        public static final int date_layout = 0x7f030013;
        public static final int datepickerdialog_btn = 0x7f030014;
        public static final int divider_line = 0x7f030015;
        public static final int goal_edit = 0x7f030016;
        public static final int goal_list = 0x7f030017;
        public static final int goal_list_item = 0x7f030018;
        public static final int google_login = 0x7f030019;
        public static final int groupby_dialog = 0x7f03001a;
        public static final int groupby_title = 0x7f03001b;
        public static final int home_activity = 0x7f03001c;
        public static final int home_right_layout_topbar = 0x7f03001d;
        public static final int list_empty = 0x7f03001e;
        public static final int login = 0x7f03001f;
        public static final int login_again = 0x7f030020;
        public static final int menu_item = 0x7f030021;
        public static final int menu_line_h = 0x7f030022;
        public static final int menu_title = 0x7f030023;
        public static final int move_to = 0x7f030024;
        public static final int popup = 0x7f030025;
        public static final int popup_message_fragment = 0x7f030026;
        public static final int project_edit = 0x7f030027;
        public static final int project_list = 0x7f030028;
        public static final int project_list_item = 0x7f030029;
        public static final int radio_btn = 0x7f03002a;
        public static final int register = 0x7f03002b;
        public static final int reminder_popup = 0x7f03002c;
        public static final int reminder_popup_view = 0x7f03002d;
        public static final int reminder_row = 0x7f03002e;
        public static final int row_checkbox = 0x7f03002f;
        public static final int row_radiobtn = 0x7f030030;
        public static final int save_cancel = 0x7f030031;
        public static final int search = 0x7f030032;
        public static final int setting = 0x7f030033;
        public static final int setting_account = 0x7f030034;
        public static final int setting_date_format = 0x7f030035;
        public static final int setting_middle_row_item = 0x7f030036;
        public static final int setting_notifications = 0x7f030037;
        public static final int setting_notifications_body_content_with_btn = 0x7f030038;
        public static final int setting_notifications_invite = 0x7f030039;
        public static final int setting_notifications_list_item = 0x7f03003a;
        public static final int setting_reminder = 0x7f03003b;
        public static final int setting_row_item = 0x7f03003c;
        public static final int setting_time_format = 0x7f03003d;
        public static final int setting_upgrade_to_pro = 0x7f03003e;
        public static final int setting_week_starts_on = 0x7f03003f;
        public static final int setting_widget = 0x7f030040;
        public static final int slide_switch_horizontal_layout = 0x7f030041;
        public static final int small_progress = 0x7f030042;
        public static final int smart_add = 0x7f030043;
        public static final int subtask_add = 0x7f030044;
        public static final int subtask_list_item = 0x7f030045;
        public static final int sync_log = 0x7f030046;
        public static final int sync_log_item = 0x7f030047;
        public static final int tag_filter_dialog = 0x7f030048;
        public static final int task_assignments = 0x7f030049;
        public static final int task_edit = 0x7f03004a;
        public static final int task_edit_assignments = 0x7f03004b;
        public static final int task_edit_context = 0x7f03004c;
        public static final int task_edit_endat = 0x7f03004d;
        public static final int task_edit_item_row = 0x7f03004e;
        public static final int task_edit_project = 0x7f03004f;
        public static final int task_edit_reminders = 0x7f030050;
        public static final int task_edit_repeater = 0x7f030051;
        public static final int task_edit_repeater_cycle_layout = 0x7f030052;
        public static final int task_edit_startat = 0x7f030053;
        public static final int task_edit_tags = 0x7f030054;
        public static final int task_edit_title_note = 0x7f030055;
        public static final int task_edit_view_layout = 0x7f030056;
        public static final int task_info = 0x7f030057;
        public static final int task_info_reminder = 0x7f030058;
        public static final int task_info_tag = 0x7f030059;
        public static final int task_list = 0x7f03005a;
        public static final int task_list_bottom_bar = 0x7f03005b;
        public static final int task_list_item = 0x7f03005c;
        public static final int task_list_with_bottombar = 0x7f03005d;
        public static final int task_list_with_topbar = 0x7f03005e;
        public static final int tasks_not_in_project = 0x7f03005f;
        public static final int tasks_not_in_project_item = 0x7f030060;
        public static final int textview_row = 0x7f030061;
        public static final int timepickerdialog_btn = 0x7f030062;
        public static final int viewpage_goal = 0x7f030063;
        public static final int viewpage_goal_detail = 0x7f030064;
        public static final int viewpage_project = 0x7f030065;
        public static final int viewpage_project_detail = 0x7f030066;
        public static final int widget_2x2 = 0x7f030067;
        public static final int widget_3x3 = 0x7f030068;
        public static final int widget_3x4 = 0x7f030069;
        public static final int widget_4x3 = 0x7f03006a;
        public static final int widget_4x4 = 0x7f03006b;
        public static final int widget_4x4_cell = 0x7f03006c;
        public static final int widget_bg = 0x7f03006d;
        public static final int widget_cal = 0x7f03006e;
        public static final int widget_task_cell = 0x7f03006f;
        public static final int widget_task_list_config = 0x7f030070;
        public static final int widget_task_list_operate = 0x7f030071;
        public static final int widget_topbar = 0x7f030072;
    }
    public static final class string {
        public static final int E10001 = 0x7f0d0039;
        public static final int E10002 = 0x7f0d003a;
        public static final int E10003 = 0x7f0d003b;
        public static final int E10004 = 0x7f0d003e;
        public static final int E10005 = 0x7f0d0041;
        public static final int E10006 = 0x7f0d0042;
        public static final int E10007 = 0x7f0d003f;
        public static final int E10019 = 0x7f0d0040;
        public static final int E10020 = 0x7f0d003c;
        public static final int Time = 0x7f0d00ea;
        public static final int about_us = 0x7f0d00ef;
        public static final int account = 0x7f0d00ce;
        public static final int account_info = 0x7f0d00cf;
        public static final int account_required = 0x7f0d003d;
        public static final int activate = 0x7f0d014c;
        public static final int active_project = 0x7f0d017f;
        public static final int add_a_subtask = 0x7f0d01d0;
        public static final int add_reminder = 0x7f0d00ab;
        public static final int add_tag = 0x7f0d00aa;
        public static final int add_task = 0x7f0d0086;
        public static final int addition = 0x7f0d00e5;
        public static final int agree = 0x7f0d0106;
        public static final int all = 0x7f0d0148;
        public static final int allday = 0x7f0d007f;
        public static final int and = 0x7f0d0036;
        public static final int app_name = 0x7f0d0000;
        public static final int apr_formatter = 0x7f0d0066;
        public static final int archive_msg = 0x7f0d0195;
        public static final int archived = 0x7f0d001a;
        public static final int archiving = 0x7f0d014f;
        public static final int at_start_time = 0x7f0d007c;
        public static final int aug_formatter = 0x7f0d006a;
        public static final int auto_complete = 0x7f0d00b1;
        public static final int back = 0x7f0d000a;
        public static final int background_color = 0x7f0d00dd;
        public static final int billing_error = 0x7f0d01d9;
        public static final int billing_unavailable = 0x7f0d01d8;
        public static final int black = 0x7f0d00db;
        public static final int box_completed = 0x7f0d0151;
        public static final int box_contexts = 0x7f0d0159;
        public static final int box_due_at_end = 0x7f0d0048;
        public static final int box_due_on_end = 0x7f0d0049;
        public static final int box_endat = 0x7f0d0154;
        public static final int box_focus = 0x7f0d001c;
        public static final int box_from = 0x7f0d0155;
        public static final int box_groupby = 0x7f0d015d;
        public static final int box_not_from = 0x7f0d0156;
        public static final int box_not_to = 0x7f0d0158;
        public static final int box_priority = 0x7f0d015e;
        public static final int box_projects = 0x7f0d015a;
        public static final int box_sortby = 0x7f0d015c;
        public static final int box_startat = 0x7f0d0153;
        public static final int box_status = 0x7f0d0150;
        public static final int box_tags = 0x7f0d015b;
        public static final int box_to = 0x7f0d0157;
        public static final int box_uncompleted = 0x7f0d0152;
        public static final int button_done = 0x7f0d01a1;
        public static final int button_snooze = 0x7f0d01a2;
        public static final int button_view = 0x7f0d01a0;
        public static final int buy_now = 0x7f0d01b5;
        public static final int calendar_widget_name = 0x7f0d0168;
        public static final int cancel = 0x7f0d0005;
        public static final int change_account = 0x7f0d01a5;
        public static final int change_account_will_clear_data_msg = 0x7f0d01a7;
        public static final int check_for_update = 0x7f0d00c7;
        public static final int choose_email = 0x7f0d01b9;
        public static final int choose_server_msg = 0x7f0d0029;
        public static final int collect = 0x7f0d001d;
        public static final int comment_less_than_1_min = 0x7f0d01b1;
        public static final int comment_time_hour_ago = 0x7f0d01ae;
        public static final int comment_time_hours_ago = 0x7f0d01ad;
        public static final int comment_time_min_ago = 0x7f0d01b0;
        public static final int comment_time_mins_ago = 0x7f0d01af;
        public static final int complete = 0x7f0d0176;
        public static final int complete_goal_have_not_dead_projects_or_tasks_msg = 0x7f0d01c8;
        public static final int complete_goal_last_project_or_task_msg = 0x7f0d01c9;
        public static final int complete_project_live_task_exist_msg = 0x7f0d0181;
        public static final int completed = 0x7f0d0019;
        public static final int confirm = 0x7f0d0003;
        public static final int connecting = 0x7f0d002a;
        public static final int context = 0x7f0d0080;
        public static final int context_exist = 0x7f0d00be;
        public static final int context_tasks_exist = 0x7f0d017c;
        public static final int contexts = 0x7f0d001e;
        public static final int continue_btn = 0x7f0d000b;
        public static final int convert_to_project = 0x7f0d014b;
        public static final int convert_to_project_will_lost_comment_msg = 0x7f0d0187;
        public static final int copyright = 0x7f0d0002;
        public static final int current_password = 0x7f0d01a4;
        public static final int daily_formatter = 0x7f0d004b;
        public static final int dailys_formatter = 0x7f0d004c;
        public static final int dashboard_signup_free = 0x7f0d0025;
        public static final int date_format = 0x7f0d00df;
        public static final int date_today = 0x7f0d0073;
        public static final int date_tomorrow = 0x7f0d0074;
        public static final int day_formatter = 0x7f0d006f;
        public static final int day_left = 0x7f0d0120;
        public static final int day_of_the_month = 0x7f0d01be;
        public static final int day_of_the_week = 0x7f0d01bd;
        public static final int day_overdue = 0x7f0d0121;
        public static final int deactivate = 0x7f0d014d;
        public static final int deadline = 0x7f0d0083;
        public static final int dec_formatter = 0x7f0d006e;
        public static final int delete = 0x7f0d0007;
        public static final int delete_context = 0x7f0d017d;
        public static final int desc = 0x7f0d01aa;
        public static final int disable_smartadd_msg = 0x7f0d0116;
        public static final int discard_reminders_and_tags = 0x7f0d0186;
        public static final int done = 0x7f0d000e;
        public static final int due_day = 0x7f0d011f;
        public static final int each_char_represents = 0x7f0d00e0;
        public static final int edit = 0x7f0d0008;
        public static final int edit_context = 0x7f0d00bd;
        public static final int edit_goal = 0x7f0d01c3;
        public static final int edit_project = 0x7f0d0178;
        public static final int edit_reminders_format = 0x7f0d01ba;
        public static final int edit_task = 0x7f0d0088;
        public static final int email = 0x7f0d002e;
        public static final int email_or_username = 0x7f0d002c;
        public static final int emails_inconsistent = 0x7f0d0043;
        public static final int empty = 0x7f0d0009;
        public static final int empty_calendar = 0x7f0d0193;
        public static final int empty_completed = 0x7f0d018f;
        public static final int empty_context = 0x7f0d0191;
        public static final int empty_contexts = 0x7f0d019a;
        public static final int empty_filters = 0x7f0d019b;
        public static final int empty_goal_tasks_content = 0x7f0d019d;
        public static final int empty_goal_tasks_title = 0x7f0d019c;
        public static final int empty_goals_content = 0x7f0d019f;
        public static final int empty_goals_title = 0x7f0d019e;
        public static final int empty_inbox = 0x7f0d0188;
        public static final int empty_msg = 0x7f0d0194;
        public static final int empty_msg_title = 0x7f0d0196;
        public static final int empty_msg_title_completed = 0x7f0d0197;
        public static final int empty_msg_title_trashed = 0x7f0d0198;
        public static final int empty_next = 0x7f0d018a;
        public static final int empty_project = 0x7f0d0192;
        public static final int empty_projects = 0x7f0d0199;
        public static final int empty_scheduled = 0x7f0d018c;
        public static final int empty_someday = 0x7f0d018d;
        public static final int empty_today = 0x7f0d0189;
        public static final int empty_tomorrow = 0x7f0d018b;
        public static final int empty_trash = 0x7f0d0190;
        public static final int empty_waiting = 0x7f0d018e;
        public static final int emptying = 0x7f0d014e;
        public static final int enable_smartadd = 0x7f0d0114;
        public static final int enable_smartadd_msg = 0x7f0d0115;
        public static final int error = 0x7f0d00e9;
        public static final int every = 0x7f0d009a;
        public static final int every_weekday = 0x7f0d004f;
        public static final int exit_msg = 0x7f0d01c0;
        public static final int expired_account_msg = 0x7f0d01b6;
        public static final int facebook = 0x7f0d00f9;
        public static final int feb_formatter = 0x7f0d0064;
        public static final int filter = 0x7f0d00d3;
        public static final int filters = 0x7f0d0020;
        public static final int first_formatter = 0x7f0d0054;
        public static final int follow_us = 0x7f0d00f7;
        public static final int format_day = 0x7f0d007b;
        public static final int format_days = 0x7f0d0078;
        public static final int format_dd_mm_yyyy = 0x7f0d0103;
        public static final int format_hr = 0x7f0d007a;
        public static final int format_hrs = 0x7f0d0077;
        public static final int format_min = 0x7f0d0079;
        public static final int format_mins = 0x7f0d0076;
        public static final int format_mm_dd_yyyy = 0x7f0d0102;
        public static final int format_yyyy_mm_dd = 0x7f0d0104;
        public static final int forward_task = 0x7f0d0089;
        public static final int forward_to = 0x7f0d00ad;
        public static final int fourth_formatter = 0x7f0d0057;
        public static final int free = 0x7f0d00fe;
        public static final int fri = 0x7f0d011c;
        public static final int fri_widget = 0x7f0d0172;
        public static final int friday = 0x7f0d005f;
        public static final int gcal = 0x7f0d01d1;
        public static final int gcal_calendars_not_found = 0x7f0d01d5;
        public static final int gcal_no_quota_left = 0x7f0d01d3;
        public static final int gcal_require_google_token = 0x7f0d01d4;
        public static final int gcal_syncing = 0x7f0d01d2;
        public static final int general = 0x7f0d00c6;
        public static final int goal = 0x7f0d01c1;
        public static final int goal_exist = 0x7f0d01cb;
        public static final int goal_exist_if_open = 0x7f0d01ca;
        public static final int google_login_again = 0x7f0d01a3;
        public static final int google_login_no_auth_msg = 0x7f0d01a8;
        public static final int group_by = 0x7f0d013d;
        public static final int groupby_active_projects = 0x7f0d0139;
        public static final int groupby_box = 0x7f0d013e;
        public static final int groupby_completed_at = 0x7f0d0144;
        public static final int groupby_contacts = 0x7f0d0145;
        public static final int groupby_context = 0x7f0d013f;
        public static final int groupby_context_none = 0x7f0d013b;
        public static final int groupby_doit_now = 0x7f0d012d;
        public static final int groupby_due_next_month_and_later = 0x7f0d012b;
        public static final int groupby_due_next_week = 0x7f0d0129;
        public static final int groupby_due_this_month = 0x7f0d012a;
        public static final int groupby_due_this_week = 0x7f0d0128;
        public static final int groupby_due_today = 0x7f0d0126;
        public static final int groupby_due_tomorrow = 0x7f0d0127;
        public static final int groupby_end_at = 0x7f0d0143;
        public static final int groupby_inactive_projects = 0x7f0d0138;
        public static final int groupby_no_deadline = 0x7f0d012c;
        public static final int groupby_none = 0x7f0d013c;
        public static final int groupby_overdue = 0x7f0d0125;
        public static final int groupby_priority = 0x7f0d0141;
        public static final int groupby_project = 0x7f0d0140;
        public static final int groupby_project_none = 0x7f0d013a;
        public static final int groupby_start_at = 0x7f0d0142;
        public static final int groupby_status = 0x7f0d0146;
        public static final int groupby_time_before_today = 0x7f0d0130;
        public static final int groupby_time_nextmonth = 0x7f0d0136;
        public static final int groupby_time_nextweek = 0x7f0d0134;
        public static final int groupby_time_none = 0x7f0d0137;
        public static final int groupby_time_repeat = 0x7f0d012f;
        public static final int groupby_time_thismonth = 0x7f0d0135;
        public static final int groupby_time_thisweek = 0x7f0d0133;
        public static final int groupby_time_today = 0x7f0d0131;
        public static final int groupby_time_tomorrow = 0x7f0d0132;
        public static final int groupby_today_others = 0x7f0d012e;
        public static final int groupby_waiting_mine = 0x7f0d0124;
        public static final int groupby_waiting_sent_to_others = 0x7f0d0123;
        public static final int hour_time_12 = 0x7f0d00e3;
        public static final int hour_time_24 = 0x7f0d00e2;
        public static final int in_app_billing = 0x7f0d01d7;
        public static final int in_app_billing_click_msg = 0x7f0d01da;
        public static final int inactive_project = 0x7f0d0180;
        public static final int inactive_project_msg = 0x7f0d0184;
        public static final int inbox = 0x7f0d0012;
        public static final int ja_agree = 0x7f0d0038;
        public static final int jan_formatter = 0x7f0d0063;
        public static final int jul_formatter = 0x7f0d0069;
        public static final int jun_formatter = 0x7f0d0068;
        public static final int label_account = 0x7f0d00d1;
        public static final int label_email = 0x7f0d00d0;
        public static final int label_nickname = 0x7f0d00d2;
        public static final int last1 = 0x7f0d0070;
        public static final int last2 = 0x7f0d0071;
        public static final int last3 = 0x7f0d0072;
        public static final int last_formatter = 0x7f0d0058;
        public static final int latest_version_msg = 0x7f0d00cc;
        public static final int limit_overdue_pro_msg = 0x7f0d01cd;
        public static final int limit_standard_msg = 0x7f0d01cc;
        public static final int loading = 0x7f0d0177;
        public static final int located_in = 0x7f0d0082;
        public static final int logining = 0x7f0d0030;
        public static final int logout = 0x7f0d00c1;
        public static final int logout_with_sync = 0x7f0d00c4;
        public static final int logout_without_sync = 0x7f0d00c5;
        public static final int mainland_china = 0x7f0d0028;
        public static final int mar_formatter = 0x7f0d0065;
        public static final int mark_as_completed = 0x7f0d0182;
        public static final int mark_as_deleted = 0x7f0d0183;
        public static final int may_formatter = 0x7f0d0067;
        public static final int me = 0x7f0d01b2;
        public static final int menu_goals = 0x7f0d01c4;
        public static final int modify = 0x7f0d0010;
        public static final int mon = 0x7f0d0118;
        public static final int mon_widget = 0x7f0d016e;
        public static final int monday = 0x7f0d005b;
        public static final int monthly_formatter = 0x7f0d0050;
        public static final int monthlys_formatter = 0x7f0d0051;
        public static final int move_to = 0x7f0d014a;
        public static final int multi_formatter = 0x7f0d0062;
        public static final int mute = 0x7f0d00c3;
        public static final int new_context = 0x7f0d00bc;
        public static final int new_goal = 0x7f0d01c2;
        public static final int new_message = 0x7f0d0108;
        public static final int new_messages = 0x7f0d0109;
        public static final int new_project = 0x7f0d01bb;
        public static final int new_tag = 0x7f0d01bc;
        public static final int new_task = 0x7f0d010a;
        public static final int new_version = 0x7f0d00c9;
        public static final int new_version_detected = 0x7f0d00c8;
        public static final int next = 0x7f0d0014;
        public static final int no_contacts = 0x7f0d00b0;
        public static final int no_message_now = 0x7f0d0107;
        public static final int no_more_prompt = 0x7f0d0185;
        public static final int no_result_for = 0x7f0d00b5;
        public static final int no_results = 0x7f0d00af;
        public static final int none = 0x7f0d008f;
        public static final int none_context = 0x7f0d00a8;
        public static final int none_project = 0x7f0d00a9;
        public static final int not_now = 0x7f0d00cb;
        public static final int notes = 0x7f0d0085;
        public static final int notifications = 0x7f0d00e6;
        public static final int nov_formatter = 0x7f0d006d;
        public static final int oct_formatter = 0x7f0d006c;
        public static final int open = 0x7f0d000f;
        public static final int ordinary_account_msg = 0x7f0d01b4;
        public static final int our_mission_content_1 = 0x7f0d00f0;
        public static final int our_mission_content_2 = 0x7f0d00f1;
        public static final int password = 0x7f0d002d;
        public static final int post = 0x7f0d01ac;
        public static final int post_comment = 0x7f0d01ab;
        public static final int pri_high = 0x7f0d0090;
        public static final int pri_low = 0x7f0d0092;
        public static final int pri_medium = 0x7f0d0091;
        public static final int priority = 0x7f0d0084;
        public static final int privacy_policy = 0x7f0d0037;
        public static final int pro = 0x7f0d00fd;
        public static final int project = 0x7f0d0081;
        public static final int project_exist = 0x7f0d0179;
        public static final int project_exist_if_open = 0x7f0d017a;
        public static final int projects = 0x7f0d001f;
        public static final int quickadd_empty_context = 0x7f0d010c;
        public static final int quickadd_empty_project = 0x7f0d010b;
        public static final int quickadd_empty_tag = 0x7f0d010d;
        public static final int quickadd_success_inactive_project = 0x7f0d0112;
        public static final int quickadd_success_inbox = 0x7f0d010e;
        public static final int quickadd_success_scheduled = 0x7f0d0111;
        public static final int quickadd_success_today = 0x7f0d010f;
        public static final int quickadd_success_tomorrow = 0x7f0d0110;
        public static final int reenter_email = 0x7f0d002f;
        public static final int register_agree = 0x7f0d0034;
        public static final int register_failed = 0x7f0d0044;
        public static final int registering = 0x7f0d0045;
        public static final int reject = 0x7f0d0105;
        public static final int reminder = 0x7f0d00cd;
        public static final int reminder_settings = 0x7f0d00c0;
        public static final int reminder_time_format = 0x7f0d0075;
        public static final int reminder_time_less_than_min_time_msg = 0x7f0d00ac;
        public static final int reminders = 0x7f0d008c;
        public static final int renew = 0x7f0d01cf;
        public static final int renew_now = 0x7f0d01b7;
        public static final int repeat = 0x7f0d008b;
        public static final int repeater_daily = 0x7f0d0094;
        public static final int repeater_monthly = 0x7f0d0097;
        public static final int repeater_no_repeat = 0x7f0d0093;
        public static final int repeater_weekday = 0x7f0d0096;
        public static final int repeater_weekly = 0x7f0d0095;
        public static final int repeater_yearly = 0x7f0d0098;
        public static final int request_received = 0x7f0d00ec;
        public static final int result_for = 0x7f0d00b4;
        public static final int results_for = 0x7f0d00b3;
        public static final int sat = 0x7f0d011d;
        public static final int sat_widget = 0x7f0d0173;
        public static final int saturday = 0x7f0d0060;
        public static final int save = 0x7f0d0004;
        public static final int save_change_msg = 0x7f0d01d6;
        public static final int scheduled = 0x7f0d0016;
        public static final int search = 0x7f0d00b2;
        public static final int second_formatter = 0x7f0d0055;
        public static final int send = 0x7f0d0006;
        public static final int send_log = 0x7f0d01b8;
        public static final int send_task = 0x7f0d0087;
        public static final int send_to = 0x7f0d00ae;
        public static final int send_to_somebody = 0x7f0d0122;
        public static final int sep_formatter = 0x7f0d006b;
        public static final int server = 0x7f0d0026;
        public static final int service_support = 0x7f0d00ed;
        public static final int set = 0x7f0d000c;
        public static final int set_start_time_first_msg = 0x7f0d00b6;
        public static final int setting = 0x7f0d00bf;
        public static final int setting_account = 0x7f0d00fc;
        public static final int sign_in = 0x7f0d0022;
        public static final int sign_in_with_google = 0x7f0d0023;
        public static final int sign_up = 0x7f0d0033;
        public static final int signup_free = 0x7f0d0024;
        public static final int sina_weibo = 0x7f0d00fa;
        public static final int sine_its_due_today = 0x7f0d00bb;
        public static final int slogan = 0x7f0d0001;
        public static final int smartadd_msg_on_bar = 0x7f0d0117;
        public static final int software_update = 0x7f0d00ee;
        public static final int solution = 0x7f0d00e8;
        public static final int someday = 0x7f0d0017;
        public static final int start_time = 0x7f0d008a;
        public static final int sub_repeater_task_cannot_set_repeater_msg = 0x7f0d00b7;
        public static final int sun = 0x7f0d011e;
        public static final int sun_widget = 0x7f0d0174;
        public static final int sunday = 0x7f0d0061;
        public static final int support_email = 0x7f0d00f5;
        public static final int sync_400_error = 0x7f0d0032;
        public static final int sync_401_error = 0x7f0d0031;
        public static final int sync_failed = 0x7f0d002b;
        public static final int sync_log = 0x7f0d00e7;
        public static final int tag_exist = 0x7f0d01a9;
        public static final int tag_filter = 0x7f0d0147;
        public static final int tags = 0x7f0d008d;
        public static final int task_endat_less_than_task_startat_msg = 0x7f0d008e;
        public static final int task_info_auto_complete = 0x7f0d007d;
        public static final int task_mailbox = 0x7f0d00ff;
        public static final int task_mailbox_desc = 0x7f0d0100;
        public static final int task_start_today_show_active_project_msg = 0x7f0d00ba;
        public static final int task_time_beyond_project_msg = 0x7f0d00b9;
        public static final int tasks_not_in_project = 0x7f0d017b;
        public static final int terms_of_service = 0x7f0d0035;
        public static final int third_formatter = 0x7f0d0056;
        public static final int thu = 0x7f0d011b;
        public static final int thu_widget = 0x7f0d0171;
        public static final int thursday = 0x7f0d005e;
        public static final int time_after_today = 0x7f0d0167;
        public static final int time_format = 0x7f0d00e1;
        public static final int time_next_month = 0x7f0d0166;
        public static final int time_next_week = 0x7f0d0164;
        public static final int time_next_workweek = 0x7f0d0163;
        public static final int time_this_month = 0x7f0d0165;
        public static final int time_this_week = 0x7f0d0162;
        public static final int time_this_workweek = 0x7f0d0161;
        public static final int time_today = 0x7f0d015f;
        public static final int time_tomorrow = 0x7f0d0160;
        public static final int timezone_diff_msg = 0x7f0d01bf;
        public static final int title = 0x7f0d007e;
        public static final int title_length_limit = 0x7f0d0113;
        public static final int title_required = 0x7f0d00b8;
        public static final int today = 0x7f0d0013;
        public static final int tomorrow = 0x7f0d0015;
        public static final int top_bar_goals = 0x7f0d01c5;
        public static final int trash = 0x7f0d001b;
        public static final int trash_goal_have_not_dead_projects_or_tasks_msg = 0x7f0d01c7;
        public static final int trash_project_have_not_dead_tasks = 0x7f0d017e;
        public static final int tue = 0x7f0d0119;
        public static final int tue_widget = 0x7f0d016f;
        public static final int tuesday = 0x7f0d005c;
        public static final int twitter = 0x7f0d00f8;
        public static final int unit_day = 0x7f0d009b;
        public static final int unit_month = 0x7f0d009d;
        public static final int unit_week = 0x7f0d009c;
        public static final int unit_year = 0x7f0d009e;
        public static final int unset = 0x7f0d000d;
        public static final int untagged = 0x7f0d0149;
        public static final int until = 0x7f0d0099;
        public static final int until_formatter = 0x7f0d004a;
        public static final int update = 0x7f0d00ca;
        public static final int update_succeeded = 0x7f0d00eb;
        public static final int upgrade = 0x7f0d01ce;
        public static final int upgrade_to_pro = 0x7f0d0101;
        public static final int us_and_japan = 0x7f0d0027;
        public static final int version = 0x7f0d00f4;
        public static final int version_too_old_msg = 0x7f0d01b3;
        public static final int vibrate = 0x7f0d00c2;
        public static final int view = 0x7f0d0175;
        public static final int view_details = 0x7f0d0011;
        public static final int view_goal = 0x7f0d01c6;
        public static final int view_task = 0x7f0d0046;
        public static final int wait_sync = 0x7f0d00de;
        public static final int waiting = 0x7f0d0018;
        public static final int waiting_format = 0x7f0d0047;
        public static final int warning = 0x7f0d01a6;
        public static final int warning_cycle_required = 0x7f0d00a4;
        public static final int warning_repeat_ends_on_less_then_now_msg = 0x7f0d00a6;
        public static final int warning_repeat_ends_on_less_then_task_startat_msg = 0x7f0d00a7;
        public static final int warning_weekly_weekday_required = 0x7f0d00a5;
        public static final int website = 0x7f0d00f6;
        public static final int wed = 0x7f0d011a;
        public static final int wed_widget = 0x7f0d0170;
        public static final int wednesday = 0x7f0d005d;
        public static final int week_first = 0x7f0d009f;
        public static final int week_fouth = 0x7f0d00a2;
        public static final int week_last = 0x7f0d00a3;
        public static final int week_second = 0x7f0d00a0;
        public static final int week_starts_on = 0x7f0d00e4;
        public static final int week_third = 0x7f0d00a1;
        public static final int weekdays = 0x7f0d0059;
        public static final int weekly_formatter = 0x7f0d004d;
        public static final int weeklys_formatter = 0x7f0d004e;
        public static final int welcome_to_doit = 0x7f0d0021;
        public static final int white = 0x7f0d00dc;
        public static final int whole_week = 0x7f0d005a;
        public static final int why_doit_content_1 = 0x7f0d00f2;
        public static final int why_doit_content_2 = 0x7f0d00f3;
        public static final int widget = 0x7f0d00da;
        public static final int widget_bg_alpha = 0x7f0d00d4;
        public static final int widget_font_size = 0x7f0d00d5;
        public static final int widget_large = 0x7f0d00d6;
        public static final int widget_login_msg = 0x7f0d016d;
        public static final int widget_medium = 0x7f0d00d7;
        public static final int widget_name_2_2 = 0x7f0d016c;
        public static final int widget_name_3_3 = 0x7f0d016b;
        public static final int widget_name_3_4 = 0x7f0d016a;
        public static final int widget_name_4_3 = 0x7f0d0169;
        public static final int widget_small = 0x7f0d00d8;
        public static final int widget_tasks = 0x7f0d00d9;
        public static final int write_a_review_in_app_store = 0x7f0d00fb;
        public static final int yearly_formatter = 0x7f0d0052;
        public static final int yearlys_formatter = 0x7f0d0053;
    }
    public static final class style {
        public static final int ButtonBar = 0x7f0e006a;
        public static final int ButtonBarButton = 0x7f0e006e;
        public static final int DialogTheme = 0x7f0e0069;
        public static final int NotificationIconPreferenceListItem = 0x7f0e006b;
        public static final int ReminderTextMessage = 0x7f0e006f;
        public static final int ThemeActivity = 0x7f0e009a;
        public static final int Theme_CustomDialog = 0x7f0e009b;
        public static final int TransparentProgressDialog = 0x7f0e0068;
        public static final int activity_anim = 0x7f0e005f;
        public static final int activty_fade_in_fade_out = 0x7f0e0067;
        public static final int arrow = 0x7f0e0046;
        public static final int block_bg_task_forwardto_wrap = 0x7f0e006c;
        public static final int body_padding = 0x7f0e002c;
        public static final int body_wrap = 0x7f0e0071;
        public static final int bottom_bar_bg = 0x7f0e0038;
        public static final int bottom_bar_item = 0x7f0e0039;
        public static final int btn_base = 0x7f0e0012;
        public static final int btn_complete = 0x7f0e0020;
        public static final int btn_delete = 0x7f0e0096;
        public static final int calwidget_cell = 0x7f0e0073;
        public static final int calwidget_day = 0x7f0e0075;
        public static final int calwidget_dot = 0x7f0e0074;
        public static final int calwidget_row = 0x7f0e0072;
        public static final int calwidget_week_cell = 0x7f0e0076;
        public static final int checkbox = 0x7f0e004b;
        public static final int clickable_layout = 0x7f0e007e;
        public static final int content_border_wrap = 0x7f0e0019;
        public static final int content_wrap = 0x7f0e0018;
        public static final int corner_edit_btn_wrap = 0x7f0e0042;
        public static final int corner_wrap = 0x7f0e003d;
        public static final int corner_wrap_with_margin_left_right = 0x7f0e003e;
        public static final int custom_dialog_content = 0x7f0e0099;
        public static final int custom_dialog_title = 0x7f0e0098;
        public static final int custom_dialog_wrap = 0x7f0e0097;
        public static final int datatime_wrap = 0x7f0e005c;
        public static final int date_cell = 0x7f0e007c;
        public static final int date_row = 0x7f0e007b;
        public static final int dialog_btn = 0x7f0e0058;
        public static final int doit_now = 0x7f0e0021;
        public static final int edit_body_wrap = 0x7f0e0059;
        public static final int edit_btn_content = 0x7f0e0043;
        public static final int edit_btn_wrap = 0x7f0e0041;
        public static final int edit_clickable_text = 0x7f0e0083;
        public static final int edit_label = 0x7f0e0080;
        public static final int editpage_add_btn = 0x7f0e0087;
        public static final int editpage_add_item_input = 0x7f0e0088;
        public static final int editpage_clickable_item_wrap = 0x7f0e007f;
        public static final int editpage_content_text = 0x7f0e0081;
        public static final int editpage_corner_wrap = 0x7f0e003f;
        public static final int editpage_item_wrap = 0x7f0e007d;
        public static final int editpage_text = 0x7f0e0082;
        public static final int edittext_base = 0x7f0e0011;
        public static final int edittext_repeater_cycle = 0x7f0e0056;
        public static final int editview = 0x7f0e003a;
        public static final int editview_with_border = 0x7f0e003c;
        public static final int editview_with_cap_sentences = 0x7f0e003b;
        public static final int empty_msg = 0x7f0e005a;
        public static final int empty_msg_content = 0x7f0e005b;
        public static final int error_msg = 0x7f0e0066;
        public static final int fill_height = 0x7f0e0001;
        public static final int fill_parent = 0x7f0e0000;
        public static final int full_vertical = 0x7f0e000c;
        public static final int full_width = 0x7f0e0006;
        public static final int full_width_h = 0x7f0e0008;
        public static final int full_width_h_with_padding_lr = 0x7f0e000b;
        public static final int full_width_v = 0x7f0e0007;
        public static final int full_width_v_with_border = 0x7f0e0009;
        public static final int full_width_v_with_padding_lr = 0x7f0e000a;
        public static final int item_contact_icon = 0x7f0e0062;
        public static final int item_content_wrap = 0x7f0e0060;
        public static final int item_doit_now_sort_icon = 0x7f0e0064;
        public static final int item_note_icon = 0x7f0e0061;
        public static final int item_repeater_icon = 0x7f0e0063;
        public static final int label_text = 0x7f0e0040;
        public static final int list_item_small_text = 0x7f0e002f;
        public static final int list_item_title = 0x7f0e002e;
        public static final int list_item_wrap = 0x7f0e0065;
        public static final int list_with_border = 0x7f0e002d;
        public static final int listview_base = 0x7f0e000d;
        public static final int listview_menu = 0x7f0e000e;
        public static final int listview_task = 0x7f0e0010;
        public static final int listview_v_fill_full = 0x7f0e000f;
        public static final int listwidget_cell_operate_btn = 0x7f0e0077;
        public static final int login_btn = 0x7f0e0013;
        public static final int login_wrap = 0x7f0e001a;
        public static final int menu_item_count_text = 0x7f0e001d;
        public static final int menu_item_text = 0x7f0e001c;
        public static final int menu_item_wrap = 0x7f0e001b;
        public static final int menu_title_text = 0x7f0e001e;
        public static final int move_to_btn_icon = 0x7f0e0092;
        public static final int normal_btn = 0x7f0e0057;
        public static final int normal_label = 0x7f0e004c;
        public static final int normal_label_content = 0x7f0e004d;
        public static final int notice_body_content = 0x7f0e0090;
        public static final int notice_body_title = 0x7f0e008f;
        public static final int notice_body_wrap = 0x7f0e008e;
        public static final int notice_btn = 0x7f0e0091;
        public static final int notice_time = 0x7f0e008c;
        public static final int notice_title = 0x7f0e008d;
        public static final int operate_wrap = 0x7f0e0070;
        public static final int padding_left_right = 0x7f0e002b;
        public static final int project_count = 0x7f0e005e;
        public static final int radiobtn_or_checkbox = 0x7f0e0047;
        public static final int repeater_cycle = 0x7f0e0085;
        public static final int repeater_label_text = 0x7f0e0084;
        public static final int repeater_selector_item_text = 0x7f0e0086;
        public static final int repeater_text = 0x7f0e0054;
        public static final int repeater_text_monthly = 0x7f0e0055;
        public static final int row_checkbox = 0x7f0e004a;
        public static final int row_clickable_view = 0x7f0e005d;
        public static final int row_clickable_wrap = 0x7f0e008a;
        public static final int row_clickable_wrap_with_border = 0x7f0e008b;
        public static final int row_radiobtn = 0x7f0e0049;
        public static final int row_radiobtn_or_checkbox = 0x7f0e0048;
        public static final int scoller_fill_height = 0x7f0e0005;
        public static final int select_label_content = 0x7f0e004e;
        public static final int signup_agree_msg = 0x7f0e0022;
        public static final int subtask_completed = 0x7f0e0095;
        public static final int subtask_edittext = 0x7f0e0094;
        public static final int subtask_item_wrap = 0x7f0e0093;
        public static final int task_box_icon = 0x7f0e0044;
        public static final int task_edit_forward_text = 0x7f0e006d;
        public static final int task_pri = 0x7f0e001f;
        public static final int text_base = 0x7f0e0014;
        public static final int text_selected = 0x7f0e0045;
        public static final int text_single = 0x7f0e0015;
        public static final int text_single_row = 0x7f0e0017;
        public static final int text_single_selected = 0x7f0e0016;
        public static final int text_with_clickable_icon = 0x7f0e0089;
        public static final int timepicker_btn = 0x7f0e0050;
        public static final int timepicker_down_btn = 0x7f0e0052;
        public static final int timepicker_text = 0x7f0e0053;
        public static final int timepicker_up_btn = 0x7f0e0051;
        public static final int timepicker_wrap = 0x7f0e004f;
        public static final int top_bar = 0x7f0e0023;
        public static final int top_bar_back_btn = 0x7f0e0028;
        public static final int top_bar_btn = 0x7f0e0025;
        public static final int top_bar_cancel_btn = 0x7f0e0027;
        public static final int top_bar_left_btn = 0x7f0e0026;
        public static final int top_bar_right_btn = 0x7f0e0029;
        public static final int top_bar_save_btn = 0x7f0e002a;
        public static final int top_bar_text = 0x7f0e0024;
        public static final int viewpage_autolink_text = 0x7f0e0031;
        public static final int viewpage_h_linear_wrap = 0x7f0e0034;
        public static final int viewpage_icon = 0x7f0e0037;
        public static final int viewpage_min_wrap = 0x7f0e0036;
        public static final int viewpage_normal_text = 0x7f0e0030;
        public static final int viewpage_note = 0x7f0e0033;
        public static final int viewpage_single_text = 0x7f0e0032;
        public static final int viewpage_v_linear_wrap = 0x7f0e0035;
        public static final int widget_smartadd = 0x7f0e007a;
        public static final int widget_topbar_bg = 0x7f0e0078;
        public static final int widget_topbar_title = 0x7f0e0079;
        public static final int wrap_content = 0x7f0e0002;
        public static final int wrap_content_h = 0x7f0e0003;
        public static final int wrap_content_with_padding_lr = 0x7f0e0004;
    }
    public static final class styleable {
        /** Base attributes available to Circle indicator.
         */
        public static final int[] CirclePageIndicator = { android.R.attr.orientation,
            0x7f01000d, 0x7f01000f, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015 };
        /** <p>This symbol is the offset where the {@link im.doit.pro.R.attr#centered}
          attribute's value can be found.
          @attr name im.doit.pro:centered
          */
        public static final int CirclePageIndicator_centered = 1;
        /**
          <p>This symbol is the offset where the {@link im.doit.pro.R.attr#fillColor}
          attribute's value can be found.
          @attr name im.doit.pro:fillColor
          */
        public static final int CirclePageIndicator_fillColor = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#orientation}
          attribute's value can be found.
          @attr name android:orientation
          */
        public static final int CirclePageIndicator_android_orientation = 0;
        /**
          <p>This symbol is the offset where the {@link im.doit.pro.R.attr#pageColor}
          attribute's value can be found.
          @attr name im.doit.pro:pageColor
          */
        public static final int CirclePageIndicator_pageColor = 4;
        /**
          <p>This symbol is the offset where the {@link im.doit.pro.R.attr#radius}
          attribute's value can be found.
          @attr name im.doit.pro:radius
          */
        public static final int CirclePageIndicator_radius = 5;
        /**
          <p>This symbol is the offset where the {@link im.doit.pro.R.attr#snap}
          attribute's value can be found.
          @attr name im.doit.pro:snap
          */
        public static final int CirclePageIndicator_snap = 6;
        /**
          <p>This symbol is the offset where the {@link im.doit.pro.R.attr#strokeColor}
          attribute's value can be found.
          @attr name im.doit.pro:strokeColor
          */
        public static final int CirclePageIndicator_strokeColor = 7;
        /**
          <p>This symbol is the offset where the {@link im.doit.pro.R.attr#strokeWidth}
          attribute's value can be found.
          @attr name im.doit.pro:strokeWidth
          */
        public static final int CirclePageIndicator_strokeWidth = 2;
        public static final int[] Panel = { 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e};
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#animationDuration}
          attribute's value can be found.
          @attr name im.doit.pro:animationDuration
          */
        public static final int Panel_animationDuration = 0;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#closedHandle}
          attribute's value can be found.
          @attr name im.doit.pro:closedHandle
          */
        public static final int Panel_closedHandle = 7;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#content}
          attribute's value can be found.
          @attr name im.doit.pro:content
          */
        public static final int Panel_content = 3;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#handle}
          attribute's value can be found.
          @attr name im.doit.pro:handle
          */
        public static final int Panel_handle = 2;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#linearFlying}
          attribute's value can be found.
          @attr name im.doit.pro:linearFlying
          */
        public static final int Panel_linearFlying = 4;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#openedHandle}
          attribute's value can be found.
          @attr name im.doit.pro:openedHandle
          */
        public static final int Panel_openedHandle = 6;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#position}
          attribute's value can be found.
          @attr name im.doit.pro:position
          */
        public static final int Panel_position = 1;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#weight}
          attribute's value can be found.
          @attr name im.doit.pro:weight
          */
        public static final int Panel_weight = 5;
        public static final int[] PredicateLayout = { 0x7f010006,
            0x7f010007 };
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#item_h_space}
          attribute's value can be found.
          @attr name im.doit.pro:item_h_space
          */
        public static final int PredicateLayout_item_h_space = 1;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#item_v_space}
          attribute's value can be found.
          @attr name im.doit.pro:item_v_space
          */
        public static final int PredicateLayout_item_v_space = 0;
        // ..Shadow
        public static final int[] Shadow = { 0x7f010000, 0x7f010001, 0x7f010002,
            0x7f010003, 0x7f010004, 0x7f010005};
        public static final int Shadow_color = 0;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#dradius}
          attribute's value can be found.
          @attr name im.doit.pro:dradius
          */
        public static final int Shadow_dradius = 5;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#dx}
          attribute's value can be found.
          @attr name im.doit.pro:dx
          */
        public static final int Shadow_dx = 3;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#dy}
          attribute's value can be found.
          @attr name im.doit.pro:dy
          */
        public static final int Shadow_dy = 4;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#shadow_color}
          attribute's value can be found.
          @attr name im.doit.pro:shadow_color
          */
        public static final int Shadow_shadow_color = 1;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#shadow_height}
          attribute's value can be found.
          @attr name im.doit.pro:shadow_height
          */
        public static final int Shadow_shadow_height = 2;
        // ..Shadow end
        public static final int[] SlideSwitch = { 0x7f01001f, 0x7f010020};
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#checked}
          attribute's value can be found.
          @attr name im.doit.pro:checked
          */
        public static final int SlideSwitch_checked = 1;
        public static final int SlideSwitch_orientation = 0;
        public static final int[] ViewPagerIndicator = { 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c };
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#vpiCirclePageIndicatorStyle}
          attribute's value can be found.
          @attr name im.doit.pro:vpiCirclePageIndicatorStyle
          */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#vpiLinePageIndicatorStyle}
          attribute's value can be found.
          @attr name im.doit.pro:vpiLinePageIndicatorStyle
          */
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#vpiTabPageIndicatorStyle}
          attribute's value can be found.
          @attr name im.doit.pro:vpiTabPageIndicatorStyle
          */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#vpiTitlePageIndicatorStyle}
          attribute's value can be found.
          @attr name im.doit.pro:vpiTitlePageIndicatorStyle
          */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#vpiUnderlinePageIndicatorStyle}
          attribute's value can be found.
          @attr name im.doit.pro:vpiUnderlinePageIndicatorStyle
          */
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
        public static final int[] doit = { 0x7f010021, 0x7f010022,
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026 };
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#background}
          attribute's value can be found.
          @attr name im.doit.pro:background
          */
        public static final int doit_background = 2;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#clickable}
          attribute's value can be found.
          @attr name im.doit.pro:clickable
          */
        public static final int doit_clickable = 5;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#completed}
          attribute's value can be found.
          @attr name im.doit.pro:completed
          */
        public static final int doit_completed = 4;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#enableArrow}
          attribute's value can be found.
          @attr name im.doit.pro:enableArrow
          */
        public static final int doit_enableArrow = 3;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#label}
          attribute's value can be found.
          @attr name im.doit.pro:label
          */
        public static final int doit_label = 0;
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#text}
          attribute's value can be found.
          @attr name im.doit.pro:text
          */
        public static final int doit_text = 1;
        public static final int[] edit_view_wrap = { 0x7f010016 };
        /**
          <p>This symbol is the offset where the {@link
          im.doit.pro.R.attr#unfold}
          attribute's value can be found.
          @attr name im.doit.pro:unfold
          */
        public static final int edit_view_wrap_unfold = 0;
    };
    public static final class xml{
        public static final int widget_2x2_provider = 0x7f060000;
        public static final int widget_3x3_provider = 0x7f060001;
        public static final int widget_3x4_provider = 0x7f060002;
        public static final int widget_4x3_provider = 0x7f060003;
        public static final int widget_4x4_provider = 0x7f060004;
    }
}
