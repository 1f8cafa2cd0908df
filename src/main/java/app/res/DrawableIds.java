/*
 * Maps drawable names to fixed int identifiers, one public static final int per name, for other
 * code to pass wherever a drawable id is expected. Most fields are initialized inline, which makes
 * them compile-time constants that javac copies into each class that reads them. Seven are blank
 * finals filled in by the static initializer at the end, so readers fetch those from this class at
 * run time. There are no methods or instance state; the class exposes values and nothing else.
 */
package app.res;

/**
 * Final and holding only static fields, so callers read ids as DrawableIds.name and never need an
 * instance.
 */
public final class DrawableIds {

    /**
     * Values increase strictly in declaration order, from 0x7f080007 here to 0x7f0800bf at the
     * end, counting each blank final at its declared position with the value the static block
     * gives it.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public final static int abc_action_bar_item_background_material = 0x7f080008;
    public final static int abc_btn_borderless_material = 0x7f080009;
    public final static int abc_btn_check_material = 0x7f08000a;
    /**
     * Animated and still variants of one control have separate fields, e.g. abc_btn_check_material
     * is 0x7f08000a and this one is 0x7f08000b, so picking one id never selects the other.
     */
    public final static int abc_btn_check_material_anim = 0x7f08000b;
    public final static int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public final static int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public final static int abc_btn_colored_material = 0x7f08000e;
    public final static int abc_btn_default_mtrl_shape = 0x7f08000f;
    public final static int abc_btn_radio_material = 0x7f080010;
    public final static int abc_btn_radio_material_anim = 0x7f080011;
    public final static int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public final static int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public final static int abc_cab_background_internal_bg = 0x7f080016;
    public final static int abc_cab_background_top_material = 0x7f080017;
    public final static int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public final static int abc_control_background_material = 0x7f080019;
    public final static int abc_dialog_material_background = 0x7f08001a;
    public final static int abc_edit_text_material = 0x7f08001b;
    public final static int abc_ic_ab_back_material = 0x7f08001c;
    public final static int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public final static int abc_ic_clear_material = 0x7f08001e;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public final static int abc_ic_go_search_api_material = 0x7f080020;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public final static int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public final static int abc_ic_menu_overflow_material = 0x7f080023;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public final static int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public final static int abc_ic_search_api_material = 0x7f080027;
    public final static int abc_ic_voice_search_api_material = 0x7f080028;
    public final static int abc_item_background_holo_dark = 0x7f080029;
    public final static int abc_item_background_holo_light = 0x7f08002a;
    public final static int abc_list_divider_material = 0x7f08002b;
    public final static int abc_list_divider_mtrl_alpha = 0x7f08002c;
    public final static int abc_list_focused_holo = 0x7f08002d;
    public final static int abc_list_longpressed_holo = 0x7f08002e;
    public final static int abc_list_pressed_holo_dark = 0x7f08002f;
    public final static int abc_list_pressed_holo_light = 0x7f080030;
    public final static int abc_list_selector_background_transition_holo_dark = 0x7f080031;
    public final static int abc_list_selector_background_transition_holo_light = 0x7f080032;
    public final static int abc_list_selector_disabled_holo_dark = 0x7f080033;
    public final static int abc_list_selector_disabled_holo_light = 0x7f080034;
    public final static int abc_list_selector_holo_dark = 0x7f080035;
    public final static int abc_list_selector_holo_light = 0x7f080036;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;
    public final static int abc_popup_background_mtrl_mult = 0x7f080038;
    public final static int abc_ratingbar_indicator_material = 0x7f080039;
    public final static int abc_ratingbar_material = 0x7f08003a;
    public final static int abc_ratingbar_small_material = 0x7f08003b;
    public final static int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;
    public final static int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;
    public final static int abc_scrubber_track_mtrl_alpha = 0x7f080040;
    public final static int abc_seekbar_thumb_material = 0x7f080041;
    public final static int abc_seekbar_tick_mark_material = 0x7f080042;
    public final static int abc_seekbar_track_material = 0x7f080043;
    public final static int abc_spinner_mtrl_am_alpha = 0x7f080044;
    public final static int abc_spinner_textfield_background_material = 0x7f080045;
    /**
     * The sequence is not contiguous: the field above is 0x7f080045 and this one is 0x7f080048, so
     * code must not derive one id from another by adding an offset.
     */
    public final static int abc_switch_thumb_material = 0x7f080048;
    public final static int abc_switch_track_mtrl_alpha = 0x7f080049;
    public final static int abc_tab_indicator_material = 0x7f08004a;
    public final static int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
    public final static int abc_text_cursor_material = 0x7f08004c;
    /**
     * Another gap: abc_text_cursor_material is 0x7f08004c and this field is 0x7f080050.
     */
    public final static int abc_textfield_activated_mtrl_alpha = 0x7f080050;
    public final static int abc_textfield_default_mtrl_alpha = 0x7f080051;
    public final static int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
    public final static int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
    public final static int abc_textfield_search_material = 0x7f080054;
    public final static int abc_vector_test = 0x7f080055;
    public final static int avd_hide_password = 0x7f080056;
    public final static int avd_show_password = 0x7f080057;
    public final static int btn_checkbox_checked_mtrl = 0x7f080058;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080059;
    public final static int btn_checkbox_unchecked_mtrl = 0x7f08005a;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08005b;
    public final static int btn_radio_off_mtrl = 0x7f08005c;
    public final static int btn_radio_off_to_on_mtrl_animation = 0x7f08005d;
    public final static int btn_radio_on_mtrl = 0x7f08005e;
    public final static int btn_radio_on_to_off_mtrl_animation = 0x7f08005f;
    /**
     * A larger gap follows the btn_ group, from 0x7f08005f to 0x7f080076.
     */
    public final static int design_bottom_navigation_item_background = 0x7f080076;
    public final static int design_fab_background = 0x7f080077;
    public final static int design_ic_visibility = 0x7f080078;
    public final static int design_ic_visibility_off = 0x7f080079;
    /**
     * Blank final: declared without a value, so Java requires the static block to assign it
     * exactly once, and a read from another class first initializes DrawableIds.
     */
    public final static int design_password_eye;
    public final static int design_snackbar_background = 0x7f08007b;
    public final static int ic_clock_black_24dp = 0x7f080082;
    public final static int ic_keyboard_black_24dp = 0x7f080087;
    public final static int ic_mtrl_checked_circle = 0x7f080090;
    public final static int ic_mtrl_chip_checked_black = 0x7f080091;
    public final static int ic_mtrl_chip_checked_circle = 0x7f080092;
    public final static int ic_mtrl_chip_close_circle = 0x7f080093;
    /**
     * Blank final like design_password_eye; together with material_ic_edit_black_24dp its
     * static-block value (0x7f08009f, then 0x7f0800a1) keeps the ascending sequence around the
     * inline 0x7f0800a0.
     */
    public final static int material_ic_calendar_black_24dp;
    public final static int material_ic_clear_black_24dp = 0x7f0800a0;
    public final static int material_ic_edit_black_24dp;
    public final static int material_ic_keyboard_arrow_left_black_24dp = 0x7f0800a2;
    public final static int material_ic_keyboard_arrow_right_black_24dp = 0x7f0800a3;
    public final static int material_ic_menu_arrow_down_black_24dp = 0x7f0800a4;
    public final static int material_ic_menu_arrow_up_black_24dp = 0x7f0800a5;
    public final static int mtrl_dialog_background = 0x7f0800a6;
    /**
     * Two blank finals in a row, with mtrl_ic_cancel a third below; not being constant
     * expressions, they cannot be switch case labels or annotation element values, while inline
     * neighbors such as mtrl_ic_arrow_drop_up can.
     */
    public final static int mtrl_dropdown_arrow;
    public final static int mtrl_ic_arrow_drop_down;
    public final static int mtrl_ic_arrow_drop_up = 0x7f0800a9;
    public final static int mtrl_ic_cancel;
    public final static int mtrl_ic_error = 0x7f0800ab;
    public final static int mtrl_popupmenu_background = 0x7f0800ac;
    public final static int mtrl_popupmenu_background_dark = 0x7f0800ad;
    public final static int mtrl_tabs_default_indicator = 0x7f0800ae;
    /**
     * Last blank final; its static-block value 0x7f0800af sits between mtrl_tabs_default_indicator
     * (0x7f0800ae) and notification_action_background (0x7f0800b0).
     */
    public final static int navigation_empty_icon;
    /**
     * Notification ids run consecutively from 0x7f0800b0 through 0x7f0800bb, including
     * notify_panel_notification_icon_bg.
     */
    public final static int notification_action_background = 0x7f0800b0;
    public final static int notification_bg = 0x7f0800b1;
    public final static int notification_bg_low = 0x7f0800b2;
    public final static int notification_bg_low_normal = 0x7f0800b3;
    public final static int notification_bg_low_pressed = 0x7f0800b4;
    public final static int notification_bg_normal = 0x7f0800b5;
    public final static int notification_bg_normal_pressed = 0x7f0800b6;
    public final static int notification_icon_background = 0x7f0800b7;
    public final static int notification_template_icon_bg = 0x7f0800b8;
    public final static int notification_template_icon_low_bg = 0x7f0800b9;
    public final static int notification_tile_bg = 0x7f0800ba;
    public final static int notify_panel_notification_icon_bg = 0x7f0800bb;
    /**
     * 0x7f0800bd follows 0x7f0800bb; no field in this class holds 0x7f0800bc.
     */
    public final static int test_custom_background = 0x7f0800bd;
    public final static int tooltip_frame_dark = 0x7f0800be;
    public final static int tooltip_frame_light = 0x7f0800bf;

    // Assigned here rather than inline, so these are not compile-time constants
    static {
        // Each assignment targets one of the seven blank finals above; leaving one out, assigning
        // one twice, or assigning an inline-initialized field here is a compile error. A value
        // changed here reaches callers without recompiling them, unlike the inline constants,
        // whose values javac copied into callers when they were compiled.
        design_password_eye = 0x7f08007a;
        material_ic_calendar_black_24dp = 0x7f08009f;
        material_ic_edit_black_24dp = 0x7f0800a1;
        mtrl_dropdown_arrow = 0x7f0800a7;
        mtrl_ic_arrow_drop_down = 0x7f0800a8;
        mtrl_ic_cancel = 0x7f0800aa;
        // The block runs once, when DrawableIds is first initialized, e.g. on the first outside
        // read of any of these seven fields; reading an inline constant does not trigger it, since
        // that value already sits in the caller.
        navigation_empty_icon = 0x7f0800af;
    }

}
