/*
 * Holds named int constants, grouped by name prefix and mostly in ascending value order; nothing
 * is computed. Most fields are compile-time constants that the Java compiler copies into each
 * class that reads them, so a changed value only reaches those callers once they are recompiled.
 * Five fields are blank finals set in the static initializer instead; they are not constant
 * expressions, so reads of them go through this class at run time and trigger its initialization
 * on first use.
 */
package unnamed;

/**
 * Final and without a declared constructor, so Java supplies a public no-argument one, but an
 * instance would carry no state because every field is static.
 */
public final class ColorResources {
    /**
     * The first 26 fields, through accent_material_light, hold consecutive values from 2131099667
     * to 2131099692, one per field in declaration order.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099667;
    public static final int abc_background_cache_hint_selector_material_light = 2131099668;
    public static final int abc_btn_colored_borderless_text_material = 2131099669;
    public static final int abc_btn_colored_text_material = 2131099670;
    public static final int abc_color_highlight_material = 2131099671;
    public static final int abc_hint_foreground_material_dark = 2131099672;
    public static final int abc_hint_foreground_material_light = 2131099673;
    public static final int abc_input_method_navigation_guard = 2131099674;
    public static final int abc_primary_text_disable_only_material_dark = 2131099675;
    public static final int abc_primary_text_disable_only_material_light = 2131099676;
    public static final int abc_primary_text_material_dark = 2131099677;
    public static final int abc_primary_text_material_light = 2131099678;
    public static final int abc_search_url_text = 2131099679;
    public static final int abc_search_url_text_normal = 2131099680;
    public static final int abc_search_url_text_pressed = 2131099681;
    public static final int abc_search_url_text_selected = 2131099682;
    public static final int abc_secondary_text_material_dark = 2131099683;
    public static final int abc_secondary_text_material_light = 2131099684;
    public static final int abc_tint_btn_checkable = 2131099685;
    public static final int abc_tint_default = 2131099686;
    public static final int abc_tint_edittext = 2131099687;
    public static final int abc_tint_seek_thumb = 2131099688;
    public static final int abc_tint_spinner = 2131099689;
    public static final int abc_tint_switch_track = 2131099690;
    /**
     * Where a _dark and _light pair sit side by side, the _dark value is one less, as 2131099691
     * and 2131099692 here; that offset holds only within a pair, and the sequence has gaps, so no
     * value can be reached by counting fields.
     */
    public static final int accent_material_dark = 2131099691;
    public static final int accent_material_light = 2131099692;
    /**
     * The sequence skips here: 2131099692 is followed by 2131099694, and 2131099695 by 2131099697.
     */
    public static final int background_floating_material_dark = 2131099694;
    public static final int background_floating_material_light = 2131099695;
    public static final int background_material_dark = 2131099697;
    public static final int background_material_light = 2131099698;
    /**
     * Another jump, from 2131099698 to 2131099714; the six bright_foreground fields and the two
     * button fields then run consecutively to 2131099721.
     */
    public static final int bright_foreground_disabled_material_dark = 2131099714;
    public static final int bright_foreground_disabled_material_light = 2131099715;
    public static final int bright_foreground_inverse_material_dark = 2131099716;
    public static final int bright_foreground_inverse_material_light = 2131099717;
    public static final int bright_foreground_material_dark = 2131099718;
    public static final int bright_foreground_material_light = 2131099719;
    public static final int button_material_dark = 2131099720;
    public static final int button_material_light = 2131099721;
    /**
     * These five have no initializers, so Java requires the static block below to assign each
     * exactly once, and dropping an assignment is a compile error. Because they are not constant
     * expressions they cannot serve as switch case labels, unlike the initialized fields.
     */
    public static final int colorBottomNavigationAccent;
    public static final int colorBottomNavigationActiveColored;
    public static final int colorBottomNavigationDisable;
    public static final int colorBottomNavigationInactive;
    public static final int colorBottomNavigationInactiveColored;
    /**
     * With the five blank finals holding 2131099731 to 2131099735, these four complete an unbroken
     * run from 2131099731 to 2131099739 across both forms of declaration.
     */
    public static final int colorBottomNavigationNotification = 2131099736;
    public static final int colorBottomNavigationPrimary = 2131099737;
    public static final int colorBottomNavigationPrimaryDark = 2131099738;
    public static final int colorBottomNavigationSelectedBackground = 2131099739;
    /**
     * The design_ fields run consecutively from 2131099756 to 2131099766.
     */
    public static final int design_bottom_navigation_shadow_color = 2131099756;
    public static final int design_error = 2131099757;
    public static final int design_fab_shadow_end_color = 2131099758;
    public static final int design_fab_shadow_mid_color = 2131099759;
    public static final int design_fab_shadow_start_color = 2131099760;
    public static final int design_fab_stroke_end_inner_color = 2131099761;
    public static final int design_fab_stroke_end_outer_color = 2131099762;
    public static final int design_fab_stroke_top_inner_color = 2131099763;
    public static final int design_fab_stroke_top_outer_color = 2131099764;
    public static final int design_snackbar_background_color = 2131099765;
    public static final int design_tint_password_toggle = 2131099766;
    /**
     * The dim_ fields use 2131099770 to 2131099773; the foreground and highlighted_text pairs
     * below keep the same dark-then-light order, with gaps between groups.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099770;
    public static final int dim_foreground_disabled_material_light = 2131099771;
    public static final int dim_foreground_material_dark = 2131099772;
    public static final int dim_foreground_material_light = 2131099773;
    public static final int foreground_material_dark = 2131099785;
    public static final int foreground_material_light = 2131099786;
    public static final int highlighted_text_material_dark = 2131099801;
    public static final int highlighted_text_material_light = 2131099802;
    /**
     * The twelve material_ color fields run consecutively from 2131099833 to 2131099844 in text
     * order of their names, which is why material_grey_50 comes after material_grey_300.
     */
    public static final int material_blue_grey_800 = 2131099833;
    public static final int material_blue_grey_900 = 2131099834;
    public static final int material_blue_grey_950 = 2131099835;
    public static final int material_deep_teal_200 = 2131099836;
    public static final int material_deep_teal_500 = 2131099837;
    public static final int material_grey_100 = 2131099838;
    public static final int material_grey_300 = 2131099839;
    public static final int material_grey_50 = 2131099840;
    public static final int material_grey_600 = 2131099841;
    public static final int material_grey_800 = 2131099842;
    public static final int material_grey_850 = 2131099843;
    public static final int material_grey_900 = 2131099844;
    public static final int notification_action_color_filter = 2131099904;
    public static final int notification_icon_bg_color = 2131099905;
    public static final int notification_material_background_media_default_color = 2131099906;
    /**
     * Eight consecutive values from 2131099912 to 2131099919, again with _dark before _light in
     * each pair.
     */
    public static final int primary_dark_material_dark = 2131099912;
    public static final int primary_dark_material_light = 2131099913;
    public static final int primary_material_dark = 2131099914;
    public static final int primary_material_light = 2131099915;
    public static final int primary_text_default_material_dark = 2131099916;
    public static final int primary_text_default_material_light = 2131099917;
    public static final int primary_text_disabled_material_dark = 2131099918;
    public static final int primary_text_disabled_material_light = 2131099919;
    public static final int ripple_material_dark = 2131099932;
    public static final int ripple_material_light = 2131099933;
    public static final int secondary_text_default_material_dark = 2131099935;
    public static final int secondary_text_default_material_light = 2131099936;
    public static final int secondary_text_disabled_material_dark = 2131099937;
    public static final int secondary_text_disabled_material_light = 2131099938;
    /**
     * The switch_thumb fields hold 2131099963 to 2131099968, the largest values in the class.
     */
    public static final int switch_thumb_disabled_material_dark = 2131099963;
    public static final int switch_thumb_disabled_material_light = 2131099964;
    public static final int switch_thumb_material_dark = 2131099965;
    public static final int switch_thumb_material_light = 2131099966;
    public static final int switch_thumb_normal_material_dark = 2131099967;
    public static final int switch_thumb_normal_material_light = 2131099968;

    static {
        // Runs once when the class is initialized, before any of the five fields can be read from
        // outside; each value sits just below colorBottomNavigationNotification's 2131099736.
        colorBottomNavigationAccent = 2131099731;
        colorBottomNavigationActiveColored = 2131099732;
        colorBottomNavigationDisable = 2131099733;
        colorBottomNavigationInactive = 2131099734;
        colorBottomNavigationInactiveColored = 2131099735;
    }
}
