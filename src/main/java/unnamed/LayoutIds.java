/*
 * Holds named int constants, grouped by comment into notification, dialog, bottom navigation, menu
 * and other sets. The class has no state or behaviour beyond them. All values are distinct, but
 * their order follows the grouping rather than numeric order.
 */
package unnamed;

public final class LayoutIds {
    /**
     * Each field is a compile-time constant, so Java copies its value into every class that reads
     * it. A changed number takes effect only in the classes that are recompiled.
     */
    public static final int design_menu_item_action_area = 2131427426;
    public static final int design_navigation_item = 2131427427;
    public static final int design_navigation_item_header = 2131427428;
    public static final int design_navigation_item_separator = 2131427429;
    public static final int design_navigation_item_subheader = 2131427430;
    public static final int design_navigation_menu_item = 2131427432;
    public static final int design_text_input_password_icon = 2131427433;
    public static final int notification_action = 2131427608;
    public static final int notification_action_tombstone = 2131427609;
    public static final int notification_media_action = 2131427611;
    public static final int notification_media_cancel_action = 2131427612;
    public static final int notification_template_big_media = 2131427613;
    public static final int notification_template_big_media_narrow = 2131427615;
    public static final int notification_template_lines_media = 2131427619;
    public static final int notification_template_media = 2131427620;
    public static final int notification_template_part_chronometer = 2131427622;
    public static final int notification_template_part_time = 2131427623;
    // CUSTOM NOTIFICATION LAYOUT
    public static final int notification_template_big_media_custom = 2131427614;
    /**
     * Like the other entries in this group, its value fills a gap in the numbered run above, here
     * just after notification_template_big_media_narrow.
     */
    public static final int notification_template_big_media_narrow_custom = 2131427616;
    public static final int notification_template_custom_big = 2131427617;
    public static final int notification_template_icon_group = 2131427618;
    public static final int notification_template_media_custom = 2131427621;

    //Dialog
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    /**
     * This group's values lie well below the notification block and are not contiguous with one
     * another.
     */
    public static final int abc_alert_dialog_material = 2131427337;
    public static final int abc_alert_dialog_title_material = 2131427338;
    public static final int abc_select_dialog_material = 2131427353;
    public static final int select_dialog_item_material = 2131427697;
    public static final int select_dialog_multichoice_material = 2131427698;
    public static final int select_dialog_singlechoice_material = 2131427699;
    //BOTTOM NAVI
    public static final int bottom_navigation_item = 2131427393;
    public static final int bottom_navigation_small_item = 2131427394;
    public static final int design_bottom_navigation_item = 2131427420;

    //EditText
    public static final int abc_search_view = 2131427352;

    /**
     * This group has no heading comment. support_simple_spinner_dropdown_item stands apart from
     * the consecutive run of abc_ menu entries that follow it.
     */
    public static final int support_simple_spinner_dropdown_item = 2131427711;
    public static final int abc_expanded_menu_layout = 2131427340;
    public static final int abc_list_menu_item_checkbox = 2131427341;
    public static final int abc_list_menu_item_icon = 2131427342;
    public static final int abc_list_menu_item_layout = 2131427343;
    public static final int abc_list_menu_item_radio = 2131427344;
    public static final int abc_popup_menu_header_item_layout = 2131427345;
    public static final int abc_popup_menu_item_layout = 2131427346;
    //OTHERS
    public static final int abc_action_menu_item_layout = 2131427330;
    public static final int abc_action_mode_bar = 2131427332;
    public static final int abc_action_mode_close_item_material = 2131427333;
    public static final int abc_activity_chooser_view = 2131427334;
    public static final int abc_activity_chooser_view_list_item = 2131427335;
    /**
     * abc_action_bar_title_item and abc_action_bar_up_container hold the lowest values in the
     * class, yet they sit midway through this group.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_layout = 2131427331;
    public static final int abc_dialog_title_material = 2131427339;
    public static final int abc_screen_content_include = 2131427347;
    public static final int abc_screen_simple = 2131427348;
    public static final int abc_screen_simple_overlay_action_mode = 2131427349;
    public static final int abc_screen_toolbar = 2131427350;
    public static final int abc_search_dropdown_item_icons_2line = 2131427351;
    /**
     * design_bottom_sheet_dialog through design_layout_tab_text form a consecutive run directly
     * after design_bottom_navigation_item in the bottom navigation group.
     */
    public static final int design_bottom_sheet_dialog = 2131427421;
    public static final int design_layout_snackbar = 2131427422;
    public static final int design_layout_snackbar_include = 2131427423;
    public static final int design_layout_tab_icon = 2131427424;
    public static final int design_layout_tab_text = 2131427425;
    /**
     * Fills the one gap in the design_navigation_ run at the top, between
     * design_navigation_item_subheader and design_navigation_menu_item.
     */
    public static final int design_navigation_menu = 2131427431;
}
