/*
 * Holds 281 named int constants and nothing else: the class declares no methods and no instance
 * fields. Each field is static final with a literal initializer, so each is a compile-time
 * constant that javac copies into every class that reads it, and a changed value reaches those
 * classes only when they are recompiled. Values rise strictly down the list, from 2130968578 to
 * 2130969752, in step with the names, which are sorted in plain character-code order (so
 * dropDownListViewStyle comes before dropdownListPreferredItemHeight). No two fields share a
 * value, so all of them could serve together as case labels in one switch.
 */
package unnamed;

public final class AttrIds {
  /**
   * actionBarDivider through activityChooserViewStyle form the longest unbroken run: 34 fields on
   * the 34 consecutive values 2130968578 to 2130968611, so within this run a field's value minus
   * 2130968578 equals its position counting from zero, for example actionViewClass at 32.
   */
  public static final int actionBarDivider = 2130968578;
  
  public static final int actionBarItemBackground = 2130968579;
  
  public static final int actionBarPopupTheme = 2130968580;
  
  public static final int actionBarSize = 2130968581;
  
  public static final int actionBarSplitStyle = 2130968582;
  
  public static final int actionBarStyle = 2130968583;
  
  public static final int actionBarTabBarStyle = 2130968584;
  
  public static final int actionBarTabStyle = 2130968585;
  
  public static final int actionBarTabTextStyle = 2130968586;
  
  public static final int actionBarTheme = 2130968587;
  
  public static final int actionBarWidgetTheme = 2130968588;
  
  public static final int actionButtonStyle = 2130968589;
  
  public static final int actionDropDownStyle = 2130968590;
  
  public static final int actionLayout = 2130968591;
  
  public static final int actionMenuTextAppearance = 2130968592;
  
  public static final int actionMenuTextColor = 2130968593;
  
  public static final int actionModeBackground = 2130968594;
  
  public static final int actionModeCloseButtonStyle = 2130968595;
  
  public static final int actionModeCloseDrawable = 2130968596;
  
  public static final int actionModeCopyDrawable = 2130968597;
  
  public static final int actionModeCutDrawable = 2130968598;
  
  public static final int actionModeFindDrawable = 2130968599;
  
  public static final int actionModePasteDrawable = 2130968600;
  
  public static final int actionModePopupWindowStyle = 2130968601;
  
  public static final int actionModeSelectAllDrawable = 2130968602;
  
  public static final int actionModeShareDrawable = 2130968603;
  
  public static final int actionModeSplitBackground = 2130968604;
  
  public static final int actionModeStyle = 2130968605;
  
  public static final int actionModeWebSearchDrawable = 2130968606;
  
  public static final int actionOverflowButtonStyle = 2130968607;
  
  public static final int actionOverflowMenuStyle = 2130968608;
  
  public static final int actionProviderClass = 2130968609;
  
  public static final int actionViewClass = 2130968610;
  
  public static final int activityChooserViewStyle = 2130968611;
  
  /**
   * The run breaks here: alertDialogButtonGroupStyle is 2130968623, twelve above
   * activityChooserViewStyle, so the eleven numbers 2130968612 to 2130968622 belong to no field.
   * From this point the distance between neighbours varies, and nothing in the class records or
   * reserves the skipped numbers.
   */
  public static final int alertDialogButtonGroupStyle = 2130968623;
  
  public static final int alertDialogCenterButtons = 2130968624;
  
  public static final int alertDialogStyle = 2130968625;
  
  public static final int alertDialogTheme = 2130968626;
  
  /**
   * allowStacking is 2130968628, two above alertDialogTheme, so 2130968627 is skipped; alpha and
   * alphabeticModifiers then follow without a break.
   */
  public static final int allowStacking = 2130968628;
  
  public static final int alpha = 2130968629;
  
  public static final int alphabeticModifiers = 2130968630;
  
  public static final int arrowHeadLength = 2130968635;
  
  public static final int arrowShaftLength = 2130968636;
  
  public static final int autoCompleteTextViewStyle = 2130968639;
  
  public static final int autoSizeMaxTextSize = 2130968640;
  
  public static final int autoSizeMinTextSize = 2130968641;
  
  public static final int autoSizePresetSizes = 2130968642;
  
  public static final int autoSizeStepGranularity = 2130968643;
  
  public static final int autoSizeTextType = 2130968644;
  
  /**
   * background skips one number after autoSizeTextType, backgroundSplit skips two more after
   * background, and backgroundSplit through barLength then run consecutively up to 2130968653.
   */
  public static final int background = 2130968646;
  
  public static final int backgroundSplit = 2130968649;
  
  public static final int backgroundStacked = 2130968650;
  
  public static final int backgroundTint = 2130968651;
  
  public static final int backgroundTintMode = 2130968652;
  
  public static final int barLength = 2130968653;
  
  public static final int borderlessButtonStyle = 2130968669;
  
  /**
   * buttonBarButtonStyle (2130968719) is 50 above borderlessButtonStyle (2130968669), leaving 49
   * unused numbers; only the gaps before customNavigationLayout and searchHintIcon are wider.
   */
  public static final int buttonBarButtonStyle = 2130968719;
  
  public static final int buttonBarNegativeButtonStyle = 2130968720;
  
  public static final int buttonBarNeutralButtonStyle = 2130968721;
  
  public static final int buttonBarPositiveButtonStyle = 2130968722;
  
  public static final int buttonBarStyle = 2130968723;
  
  public static final int buttonGravity = 2130968724;
  
  public static final int buttonPanelSideLayout = 2130968725;
  
  /**
   * buttonStyle through buttonTintMode are consecutive from 2130968727 to 2130968730;
   * buttonPanelSideLayout before them is 2130968725, so 2130968726 is unused.
   */
  public static final int buttonStyle = 2130968727;
  
  public static final int buttonStyleSmall = 2130968728;
  
  public static final int buttonTint = 2130968729;
  
  public static final int buttonTintMode = 2130968730;
  
  /**
   * checkboxStyle (2130968756) is 26 above buttonTintMode, and checkedTextViewStyle skips one
   * number after it.
   */
  public static final int checkboxStyle = 2130968756;
  
  public static final int checkedTextViewStyle = 2130968758;
  
  public static final int closeIcon = 2130968771;
  
  public static final int closeItemLayout = 2130968772;
  
  public static final int collapseContentDescription = 2130968774;
  
  public static final int collapseIcon = 2130968775;
  
  /**
   * Names sharing a prefix need not share an unbroken run: the color-prefixed fields span
   * 2130968778 to 2130968790 but skip 2130968781 and 2130968789, so eleven fields cover thirteen
   * numbers.
   */
  public static final int color = 2130968778;
  
  public static final int colorAccent = 2130968779;
  
  public static final int colorBackgroundFloating = 2130968780;
  
  public static final int colorButtonNormal = 2130968782;
  
  public static final int colorControlActivated = 2130968783;
  
  public static final int colorControlHighlight = 2130968784;
  
  public static final int colorControlNormal = 2130968785;
  
  public static final int colorError = 2130968786;
  
  public static final int colorPrimary = 2130968787;
  
  public static final int colorPrimaryDark = 2130968788;
  
  public static final int colorSwitchThumbNormal = 2130968790;
  
  /**
   * commitIcon through contentInsetStartWithNavigation fill the eight consecutive values
   * 2130968800 to 2130968807; controlBackground follows seven higher.
   */
  public static final int commitIcon = 2130968800;
  
  public static final int contentDescription = 2130968801;
  
  public static final int contentInsetEnd = 2130968802;
  
  public static final int contentInsetEndWithActions = 2130968803;
  
  public static final int contentInsetLeft = 2130968804;
  
  public static final int contentInsetRight = 2130968805;
  
  public static final int contentInsetStart = 2130968806;
  
  public static final int contentInsetStartWithNavigation = 2130968807;
  
  public static final int controlBackground = 2130968814;
  
  /**
   * customNavigationLayout (2130968881) is 67 above controlBackground (2130968814), the
   * second-widest gap between neighbouring fields.
   */
  public static final int customNavigationLayout = 2130968881;
  
  public static final int defaultQueryHint = 2130968882;
  
  /**
   * dialogPreferredPadding (2130968922) is 40 above defaultQueryHint; displayOptions through
   * dividerVertical then run five in a row from 2130968929.
   */
  public static final int dialogPreferredPadding = 2130968922;
  
  public static final int dialogTheme = 2130968923;
  
  public static final int displayOptions = 2130968929;
  
  public static final int divider = 2130968930;
  
  public static final int dividerHorizontal = 2130968931;
  
  public static final int dividerPadding = 2130968932;
  
  public static final int dividerVertical = 2130968933;
  
  /**
   * drawableSize through dropdownListPreferredItemHeight are four consecutive values from
   * 2130968971, and the three editText-prefixed fields follow from 2130968977.
   */
  public static final int drawableSize = 2130968971;
  
  public static final int drawerArrowStyle = 2130968972;
  
  public static final int dropDownListViewStyle = 2130968973;
  
  public static final int dropdownListPreferredItemHeight = 2130968974;
  
  public static final int editTextBackground = 2130968977;
  
  public static final int editTextColor = 2130968978;
  
  public static final int editTextStyle = 2130968979;
  
  public static final int elevation = 2130968983;
  
  /**
   * expandActivityOverflowButtonDrawable stands alone, 38 above elevation and 39 below font.
   */
  public static final int expandActivityOverflowButtonDrawable = 2130969021;
  
  /**
   * font and fontFamily are followed by a one-number skip, then fontProviderAuthority through
   * fontWeight fill the eight values 2130969063 to 2130969070 without a break.
   */
  public static final int font = 2130969060;
  
  public static final int fontFamily = 2130969061;
  
  public static final int fontProviderAuthority = 2130969063;
  
  public static final int fontProviderCerts = 2130969064;
  
  public static final int fontProviderFetchStrategy = 2130969065;
  
  public static final int fontProviderFetchTimeout = 2130969066;
  
  public static final int fontProviderPackage = 2130969067;
  
  public static final int fontProviderQuery = 2130969068;
  
  public static final int fontStyle = 2130969069;
  
  public static final int fontWeight = 2130969070;
  
  /**
   * homeAsUpIndicator through iconTintMode further down are five consecutive values, 2130969089 to
   * 2130969093, while the fields from here to itemPadding around them sit one to seven apart.
   */
  public static final int gapBetweenBars = 2130969078;
  
  public static final int goIcon = 2130969080;
  
  public static final int height = 2130969082;
  
  public static final int hideOnContentScroll = 2130969083;
  
  public static final int homeAsUpIndicator = 2130969089;
  
  public static final int homeLayout = 2130969090;
  
  public static final int icon = 2130969091;
  
  public static final int iconTint = 2130969092;
  
  public static final int iconTintMode = 2130969093;
  
  public static final int iconifiedByDefault = 2130969095;
  
  public static final int imageButtonStyle = 2130969098;
  
  public static final int indeterminateProgressStyle = 2130969100;
  
  public static final int initialActivityCount = 2130969102;
  
  public static final int isLightTheme = 2130969104;
  
  public static final int itemPadding = 2130969111;
  
  public static final int layout = 2130969137;
  
  /**
   * The eleven list-prefixed fields from listChoiceBackgroundIndicator to
   * listPreferredItemPaddingRight take the consecutive values 2130969161 to 2130969171.
   */
  public static final int listChoiceBackgroundIndicator = 2130969161;
  
  public static final int listDividerAlertDialog = 2130969162;
  
  public static final int listItemLayout = 2130969163;
  
  public static final int listLayout = 2130969164;
  
  public static final int listMenuViewStyle = 2130969165;
  
  public static final int listPopupWindowStyle = 2130969166;
  
  public static final int listPreferredItemHeight = 2130969167;
  
  public static final int listPreferredItemHeightLarge = 2130969168;
  
  public static final int listPreferredItemHeightSmall = 2130969169;
  
  public static final int listPreferredItemPaddingLeft = 2130969170;
  
  public static final int listPreferredItemPaddingRight = 2130969171;
  
  /**
   * logo and logoDescription are consecutive; maxButtonHeight is 18 above logoDescription and
   * measureWithLargestChild is 30 above maxButtonHeight.
   */
  public static final int logo = 2130969188;
  
  public static final int logoDescription = 2130969189;
  
  public static final int maxButtonHeight = 2130969207;
  
  public static final int measureWithLargestChild = 2130969237;
  
  /**
   * multiChoiceItemLayout through navigationMode are consecutive from 2130969280, 43 above
   * measureWithLargestChild.
   */
  public static final int multiChoiceItemLayout = 2130969280;
  
  public static final int navigationContentDescription = 2130969281;
  
  public static final int navigationIcon = 2130969282;
  
  public static final int navigationMode = 2130969283;
  
  public static final int numericModifiers = 2130969288;
  
  public static final int overlapAnchor = 2130969293;
  
  /**
   * paddingBottomNoButtons through paddingTopNoTitle are four consecutive values from 2130969295,
   * and the three panel-prefixed fields take 2130969301 to 2130969303.
   */
  public static final int paddingBottomNoButtons = 2130969295;
  
  public static final int paddingEnd = 2130969296;
  
  public static final int paddingStart = 2130969297;
  
  public static final int paddingTopNoTitle = 2130969298;
  
  public static final int panelBackground = 2130969301;
  
  public static final int panelMenuListTheme = 2130969302;
  
  public static final int panelMenuListWidth = 2130969303;
  
  /**
   * popupMenuStyle, popupTheme and popupWindowStyle are consecutive from 2130969326;
   * preserveIconSpacing skips one number, and the two progressBar fields jump to 2130969339.
   */
  public static final int popupMenuStyle = 2130969326;
  
  public static final int popupTheme = 2130969327;
  
  public static final int popupWindowStyle = 2130969328;
  
  public static final int preserveIconSpacing = 2130969330;
  
  public static final int progressBarPadding = 2130969339;
  
  public static final int progressBarStyle = 2130969340;
  
  /**
   * queryBackground, queryHint and radioButtonStyle run on from 2130969348; the three
   * ratingBar-prefixed fields start at 2130969352 after one skipped number.
   */
  public static final int queryBackground = 2130969348;
  
  public static final int queryHint = 2130969349;
  
  public static final int radioButtonStyle = 2130969350;
  
  public static final int ratingBarStyle = 2130969352;
  
  public static final int ratingBarStyleIndicator = 2130969353;
  
  public static final int ratingBarStyleSmall = 2130969354;
  
  /**
   * searchHintIcon (2130969454) is exactly 100 above ratingBarStyleSmall (2130969354); the 99
   * numbers between them are the widest gap in the list.
   */
  public static final int searchHintIcon = 2130969454;
  
  public static final int searchIcon = 2130969455;
  
  public static final int searchViewStyle = 2130969458;
  
  public static final int seekBarStyle = 2130969461;
  
  public static final int selectableItemBackground = 2130969462;
  
  public static final int selectableItemBackgroundBorderless = 2130969463;
  
  public static final int showAsAction = 2130969467;
  
  public static final int showDividers = 2130969468;
  
  public static final int showText = 2130969469;
  
  public static final int showTitle = 2130969470;
  
  public static final int singleChoiceItemLayout = 2130969474;
  
  public static final int spinBars = 2130969499;
  
  public static final int spinnerDropDownItemStyle = 2130969500;
  
  public static final int spinnerStyle = 2130969501;
  
  public static final int splitTrack = 2130969502;
  
  public static final int srcCompat = 2130969524;
  
  public static final int state_above_anchor = 2130969526;
  
  /**
   * The stpi_-prefixed names form the second-longest unbroken run: 26 fields on the values
   * 2130969560 to 2130969585, starting 34 above state_above_anchor.
   */
  public static final int stpi_animDuration = 2130969560;
  
  public static final int stpi_bottomIndicatorHeight = 2130969561;
  
  public static final int stpi_bottomIndicatorMarginTop = 2130969562;
  
  public static final int stpi_bottomIndicatorWidth = 2130969563;
  
  public static final int stpi_circleColor = 2130969564;
  
  public static final int stpi_circleRadius = 2130969565;
  
  public static final int stpi_circleStrokeWidth = 2130969566;
  
  public static final int stpi_doneIconDrawable = 2130969567;
  
  public static final int stpi_indicatorColor = 2130969568;
  
  public static final int stpi_indicatorRadius = 2130969569;
  
  public static final int stpi_labelColor = 2130969570;
  
  public static final int stpi_labelMarginTop = 2130969571;
  
  public static final int stpi_labelSize = 2130969572;
  
  public static final int stpi_labels = 2130969573;
  
  public static final int stpi_lineColor = 2130969574;
  
  public static final int stpi_lineDoneColor = 2130969575;
  
  public static final int stpi_lineMargin = 2130969576;
  
  public static final int stpi_lineStrokeWidth = 2130969577;
  
  public static final int stpi_showDoneIcon = 2130969578;
  
  public static final int stpi_showLabels = 2130969579;
  
  public static final int stpi_showStepNumberInstead = 2130969580;
  
  public static final int stpi_stepCount = 2130969581;
  
  public static final int stpi_stepsCircleColors = 2130969582;
  
  public static final int stpi_stepsIndicatorColors = 2130969583;
  
  public static final int stpi_useBottomIndicator = 2130969584;
  
  public static final int stpi_useBottomIndicatorWithStepColors = 2130969585;
  
  /**
   * subMenuArrow through suggestionRowLayout are seven consecutive values, 2130969592 to
   * 2130969598, and the four switch-prefixed fields run on from 2130969608.
   */
  public static final int subMenuArrow = 2130969592;
  
  public static final int submitBackground = 2130969593;
  
  public static final int subtitle = 2130969594;
  
  public static final int subtitleTextAppearance = 2130969595;
  
  public static final int subtitleTextColor = 2130969596;
  
  public static final int subtitleTextStyle = 2130969597;
  
  public static final int suggestionRowLayout = 2130969598;
  
  public static final int switchMinWidth = 2130969608;
  
  public static final int switchPadding = 2130969609;
  
  public static final int switchStyle = 2130969610;
  
  public static final int switchTextAppearance = 2130969611;
  
  /**
   * textAllCaps through textAppearanceSmallPopupMenu are nine consecutive values, 2130969630 to
   * 2130969638; textColorAlertDialogListItem and textColorSearchUrl then each sit two above the
   * field before them.
   */
  public static final int textAllCaps = 2130969630;
  
  public static final int textAppearanceLargePopupMenu = 2130969631;
  
  public static final int textAppearanceListItem = 2130969632;
  
  public static final int textAppearanceListItemSecondary = 2130969633;
  
  public static final int textAppearanceListItemSmall = 2130969634;
  
  public static final int textAppearancePopupMenuHeader = 2130969635;
  
  public static final int textAppearanceSearchResultSubtitle = 2130969636;
  
  public static final int textAppearanceSearchResultTitle = 2130969637;
  
  public static final int textAppearanceSmallPopupMenu = 2130969638;
  
  public static final int textColorAlertDialogListItem = 2130969640;
  
  public static final int textColorSearchUrl = 2130969642;
  
  /**
   * theme through title are eleven consecutive values, 2130969644 to 2130969654.
   */
  public static final int theme = 2130969644;
  
  public static final int thickness = 2130969645;
  
  public static final int thumbTextPadding = 2130969646;
  
  public static final int thumbTint = 2130969647;
  
  public static final int thumbTintMode = 2130969648;
  
  public static final int tickMark = 2130969649;
  
  public static final int tickMarkTint = 2130969650;
  
  public static final int tickMarkTintMode = 2130969651;
  
  public static final int tint = 2130969652;
  
  public static final int tintMode = 2130969653;
  
  public static final int title = 2130969654;
  
  /**
   * titleMargin through titleMargins fill six consecutive values from 2130969656 after a
   * one-number skip, and titleTextAppearance skips one more.
   */
  public static final int titleMargin = 2130969656;
  
  public static final int titleMarginBottom = 2130969657;
  
  public static final int titleMarginEnd = 2130969658;
  
  public static final int titleMarginStart = 2130969659;
  
  public static final int titleMarginTop = 2130969660;
  
  public static final int titleMargins = 2130969661;
  
  public static final int titleTextAppearance = 2130969663;
  
  public static final int titleTextColor = 2130969664;
  
  public static final int titleTextStyle = 2130969665;
  
  /**
   * toolbarNavigationButtonStyle through tooltipText are five consecutive values, 2130969669 to
   * 2130969673.
   */
  public static final int toolbarNavigationButtonStyle = 2130969669;
  
  public static final int toolbarStyle = 2130969670;
  
  public static final int tooltipForegroundColor = 2130969671;
  
  public static final int tooltipFrameBackground = 2130969672;
  
  public static final int tooltipText = 2130969673;
  
  /**
   * track (2130969708) is 35 above tooltipText, and voiceIcon (2130969735) is 25 above
   * trackTintMode.
   */
  public static final int track = 2130969708;
  
  public static final int trackTint = 2130969709;
  
  public static final int trackTintMode = 2130969710;
  
  public static final int voiceIcon = 2130969735;
  
  /**
   * The ten window-prefixed fields close the list on the consecutive values 2130969743 to
   * 2130969752.
   */
  public static final int windowActionBar = 2130969743;
  
  public static final int windowActionBarOverlay = 2130969744;
  
  public static final int windowActionModeOverlay = 2130969745;
  
  public static final int windowFixedHeightMajor = 2130969746;
  
  public static final int windowFixedHeightMinor = 2130969747;
  
  public static final int windowFixedWidthMajor = 2130969748;
  
  public static final int windowFixedWidthMinor = 2130969749;
  
  public static final int windowMinWidthMajor = 2130969750;
  
  public static final int windowMinWidthMinor = 2130969751;
  
  /**
   * windowNoTitle holds the largest value, 2130969752, still 16513895 below Integer.MAX_VALUE, so
   * every constant fits a signed int; of the 1175 numbers from the first value to the last, 281
   * are used and 894 are not.
   */
  public static final int windowNoTitle = 2130969752;
}
