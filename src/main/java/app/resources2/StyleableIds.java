/*
 * Pairs each int[] of attribute ids with integer index fields: every array is filled once by a
 * static initializer, and each index is a position in the array its name starts with, so
 * CircleProgress_circle_max selects CircleProgress[CircleProgress_circle_max]. Field initializers
 * and static blocks run in textual order during class initialization, so each array is assigned
 * before outside code can read it. No field is final, so none is a compile-time constant. The
 * FloatingActionButton and SimpleSearchView arrays begin with android.R.attr platform entries, and
 * every other entry is a literal int.
 */
package app.resources2;

/**
 * Styleables- arrays of resource IDs
 */
@SuppressWarnings("unused")
public abstract class StyleableIds {
    /**
     * {@code <declare-styleable name="CropImageView">}
     */
    public static int[] CropImageView;

    /**
     * Indices run from 0 to 39, one for each entry of the 40-entry CropImageView array, in the
     * same order. Inserting or removing an entry there shifts every later position, so all later
     * indices must be renumbered together.
     */
    public static int CropImageView_cornerShape = 0;
    public static int CropImageView_cropAspectRatioX = 1;
    public static int CropImageView_cropAspectRatioY = 2;
    public static int CropImageView_cropAutoZoomEnabled = 3;
    public static int CropImageView_cropBackgroundColor = 4;
    public static int CropImageView_cropBorderCornerColor = 5;
    public static int CropImageView_cropBorderCornerLength = 6;
    public static int CropImageView_cropBorderCornerOffset = 7;
    public static int CropImageView_cropBorderCornerThickness = 8;
    public static int CropImageView_cropBorderLineColor = 9;
    public static int CropImageView_cropBorderLineThickness = 10;
    public static int CropImageView_cropCenterMoveEnabled = 11;
    public static int CropImageView_cropCornerCircleFillColor = 12;
    public static int CropImageView_cropCornerRadius = 13;
    public static int CropImageView_cropFixAspectRatio = 14;
    public static int CropImageView_cropFlipHorizontally = 15;
    public static int CropImageView_cropFlipVertically = 16;
    public static int CropImageView_cropGuidelines = 17;
    public static int CropImageView_cropGuidelinesColor = 18;
    public static int CropImageView_cropGuidelinesThickness = 19;
    public static int CropImageView_cropInitialCropWindowPaddingRatio = 20;
    public static int CropImageView_cropMaxCropResultHeightPX = 21;
    public static int CropImageView_cropMaxCropResultWidthPX = 22;
    /**
     * The first entry is 2130968980, and entries 1 to 39 run consecutively from 2130968992. Index
     * 23 therefore selects 2130968991 + 23 = 2130969014.
     */
    public static int CropImageView_cropMaxZoom = 23;
    public static int CropImageView_cropMinCropResultHeightPX = 24;
    public static int CropImageView_cropMinCropResultWidthPX = 25;
    public static int CropImageView_cropMinCropWindowHeight = 26;
    public static int CropImageView_cropMinCropWindowWidth = 27;
    public static int CropImageView_cropMultiTouchEnabled = 28;
    public static int CropImageView_cropSaveBitmapToInstanceState = 29;
    public static int CropImageView_cropScaleType = 30;
    public static int CropImageView_cropShape = 31;
    public static int CropImageView_cropShowCropOverlay = 32;
    public static int CropImageView_cropShowLabel = 33;
    public static int CropImageView_cropShowProgressBar = 34;
    public static int CropImageView_cropSnapRadius = 35;
    public static int CropImageView_cropTouchRadius = 36;
    public static int CropImageView_cropperLabelText = 37;
    public static int CropImageView_cropperLabelTextColor = 38;
    /**
     * 39 is the last valid index, the array length minus one. Using 40 or more on this array would
     * throw ArrayIndexOutOfBoundsException.
     */
    public static int CropImageView_cropperLabelTextSize = 39;

    static {
        // This array is assigned once during class initialization. The index fields above refer to
        // positions in this literal, so its entries cannot be reordered without renumbering them.
        CropImageView = new int[]{
                2130968980, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996,
                2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005,
                2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014,
                2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023,
                2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030,
        };
    }

    /**
     * {@code <declare-styleable name="ArcProgress">}
     */
    public static int[] ArcProgress;

    /**
     * Starts at 1 because position 0 belongs to ArcProgress_arc_angle, which is declared after the
     * static block below. Only an index's value matters, not where its field is declared.
     */
    public static int ArcProgress_arc_bottom_text = 1;

    public static int ArcProgress_arc_bottom_text_size = 2;
    public static int ArcProgress_arc_finished_color = 3;
    public static int ArcProgress_arc_max = 4;
    public static int ArcProgress_arc_progress = 5;


    public static int ArcProgress_arc_stroke_width = 6;
    public static int ArcProgress_arc_suffix_text = 7;
    public static int ArcProgress_arc_suffix_text_padding = 8;
    public static int ArcProgress_arc_suffix_text_size = 9;
    public static int ArcProgress_arc_text_color = 10;
    public static int ArcProgress_arc_text_size = 11;
    /**
     * 12 is the last index. With arc_angle at 0, the thirteen indices 0 to 12 cover each entry of
     * the 13-entry array exactly once.
     */
    public static int ArcProgress_arc_unfinished_color = 12;

    static {
        // Entry 0, 2130968645, is the one that ArcProgress_arc_angle selects. Entries 1 to 12
        // match the index fields above in order, so arc_progress at 5 selects 2130968650.
        ArcProgress = new int[]{
                2130968645,
                2130968646,
                2130968647,
                2130968648,
                2130968649,
                2130968650,
                2130968651,
                2130968652,
                2130968653,
                2130968654,
                2130968655,
                2130968656,
                2130968657,
        };
    }


    /**
     * {@code <attr name="arc_angle"/> }
     */
    public static int ArcProgress_arc_angle = 0;


    /**
     * {@code <declare-styleable name="CircleProgress">}
     */
    public static int[] CircleProgress;

    /**
     * Indices 0 to 7 follow the eight entries of CircleProgress in order; for example,
     * circle_progress at 3 selects 2130968844.
     */
    public static int CircleProgress_circle_finished_color = 0;
    public static int CircleProgress_circle_max = 1;
    public static int CircleProgress_circle_prefix_text = 2;
    public static int CircleProgress_circle_progress = 3;
    public static int CircleProgress_circle_suffix_text = 4;
    public static int CircleProgress_circle_text_color = 5;
    public static int CircleProgress_circle_text_size = 6;
    public static int CircleProgress_circle_unfinished_color = 7;

    static {
        // The values are consecutive, so entry i equals 2130968841 + i, and
        // circle_unfinished_color at 7 gets 2130968848.
        CircleProgress = new int[]{
                2130968841,
                2130968842,
                2130968843,
                2130968844,
                2130968845,
                2130968846,
                2130968847,
                2130968848,
        };
    }


    /**
     * {@code <declare-styleable name="DonutProgress">}
     */
    public static int[] DonutProgress;

    /**
     * Fifteen indices, 0 to 14, one for each DonutProgress entry; donut_progress at 8 selects
     * 2130969085.
     */
    public static int DonutProgress_donut_background_color = 0;
    public static int DonutProgress_donut_finished_color = 1;
    public static int DonutProgress_donut_finished_stroke_width = 2;
    public static int DonutProgress_donut_inner_bottom_text = 3;
    public static int DonutProgress_donut_inner_bottom_text_color = 4;
    public static int DonutProgress_donut_inner_bottom_text_size = 5;
    public static int DonutProgress_donut_max = 6;
    public static int DonutProgress_donut_prefix_text = 7;
    public static int DonutProgress_donut_progress = 8;
    public static int DonutProgress_donut_suffix_text = 9;
    public static int DonutProgress_donut_text = 10;
    public static int DonutProgress_donut_text_color = 11;
    public static int DonutProgress_donut_text_size = 12;
    public static int DonutProgress_donut_unfinished_color = 13;
    public static int DonutProgress_donut_unfinished_stroke_width = 14;

    static {
        // Runs consecutively from 2130969077 to 2130969091, fifteen values to match the fifteen
        // indices above.
        DonutProgress = new int[]{
                2130969077,
                2130969078,
                2130969079,
                2130969080,
                2130969081,
                2130969082,
                2130969083,
                2130969084,
                2130969085,
                2130969086,
                2130969087,
                2130969088,
                2130969089,
                2130969090,
                2130969091,
        };
    }


    /**
     * {@code <declare-styleable name="GalleryGridView">}
     */
    public static int[] GalleryGridView;

    /**
     * The entries ascend but have gaps between them, so an index cannot be worked out from a
     * neighbour's value. numColumns at 3 selects 2130969622, and numRows at 4 selects 2130969623.
     */
    public static int GalleryGridView_columnWidth = 0;
    public static int GalleryGridView_gravity = 1;
    public static int GalleryGridView_horizontalSpacing = 2;
    public static int GalleryGridView_numColumns = 3;
    public static int GalleryGridView_numRows = 4;
    public static int GalleryGridView_rowHeight = 5;
    public static int GalleryGridView_stretchMode = 6;
    public static int GalleryGridView_verticalSpacing = 7;

    static {
        // Eight entries, one for each index 0 to 7. A new attribute would have to be placed at the
        // position its index field names.
        GalleryGridView = new int[]{
                2130968942,
                2130969240,
                2130969267,
                2130969622,
                2130969623,
                2130969747,
                2130969865,
                2130970093,
        };
    }


    /**
     * {@code <declare-styleable name="CircularProgressBar">}
     */
    public static int[] CircularProgressBar;

    /**
     * Eleven indices, 0 to 10. Indices 0 to 4, animAutostart through animSyncDuration, select the
     * consecutive values 2130968630 to 2130968634, and color at 5 jumps to 2130968880.
     */
    public static int CircularProgressBar_animAutostart = 0;
    public static int CircularProgressBar_animDuration = 1;
    public static int CircularProgressBar_animSteps = 2;
    public static int CircularProgressBar_animSwoopDuration = 3;
    public static int CircularProgressBar_animSyncDuration = 4;
    public static int CircularProgressBar_color = 5;
    public static int CircularProgressBar_indeterminate = 6;
    public static int CircularProgressBar_maxProgress = 7;
    public static int CircularProgressBar_progress = 8;
    public static int CircularProgressBar_startAngle = 9;
    public static int CircularProgressBar_thickness = 10;

    static {
        // The last entry, 2130969989, is the one thickness at 10 selects.
        CircularProgressBar = new int[]{
                2130968630,
                2130968631,
                2130968632,
                2130968633,
                2130968634,
                2130968880,
                2130969290,
                2130969546,
                2130969697,
                2130969845,
                2130969989,
        };
    }


    /**
     * {@code <declare-styleable name="FlexboxLayout">}
     */
    public static int[] FlexboxLayout;

    /**
     * Twelve indices, 0 to 11, in array order; flexDirection at 5 selects 2130969180, and flexWrap
     * at 6 selects 2130969181.
     */
    public static int FlexboxLayout_alignContent = 0;
    public static int FlexboxLayout_alignItems = 1;
    public static int FlexboxLayout_dividerDrawable = 2;
    public static int FlexboxLayout_dividerDrawableHorizontal = 3;
    public static int FlexboxLayout_dividerDrawableVertical = 4;
    public static int FlexboxLayout_flexDirection = 5;
    public static int FlexboxLayout_flexWrap = 6;
    public static int FlexboxLayout_justifyContent = 7;
    public static int FlexboxLayout_maxLine = 8;
    public static int FlexboxLayout_showDivider = 9;
    public static int FlexboxLayout_showDividerHorizontal = 10;
    public static int FlexboxLayout_showDividerVertical = 11;

    static {
        // Twelve entries; showDividerVertical, the last index at 11, selects 2130969795.
        FlexboxLayout = new int[]{
                2130968623,
                2130968624,
                2130969065,
                2130969066,
                2130969067,
                2130969180,
                2130969181,
                2130969337,
                2130969543,
                2130969793,
                2130969794,
                2130969795,
        };
    }


    /**
     * {@code <declare-styleable name="FlexboxLayout_Layout">}
     */
    public static int[] FlexboxLayout_Layout;

    /**
     * These index a separate array, FlexboxLayout_Layout, not FlexboxLayout, despite the shared
     * prefix. Indices 0 to 9 follow its ten entries, so layout_order at 8 selects 2130969430.
     */
    public static int FlexboxLayout_Layout_layout_alignSelf = 0;
    public static int FlexboxLayout_Layout_layout_flexBasisPercent = 1;
    public static int FlexboxLayout_Layout_layout_flexGrow = 2;
    public static int FlexboxLayout_Layout_layout_flexShrink = 3;
    public static int FlexboxLayout_Layout_layout_maxHeight = 4;
    public static int FlexboxLayout_Layout_layout_maxWidth = 5;
    public static int FlexboxLayout_Layout_layout_minHeight = 6;
    public static int FlexboxLayout_Layout_layout_minWidth = 7;
    public static int FlexboxLayout_Layout_layout_order = 8;
    public static int FlexboxLayout_Layout_layout_wrapBefore = 9;

    static {
        // Ten ascending entries with gaps; layout_wrapBefore at 9 gets the last one, 2130969434.
        FlexboxLayout_Layout = new int[]{
                2130969357,
                2130969412,
                2130969413,
                2130969414,
                2130969425,
                2130969426,
                2130969427,
                2130969428,
                2130969430,
                2130969434,
        };
    }


    /**
     * {@code <declare-styleable name="AudioWaveView">}
     */
    public static int[] AudioWaveView;

    /**
     * Eight indices over eight consecutive values starting at 2130968674, so av_progress at 6
     * selects 2130968680.
     */
    public static int AudioWaveView_av_animateExpansion = 0;
    public static int AudioWaveView_av_chunkHeight = 1;
    public static int AudioWaveView_av_chunkRadius = 2;
    public static int AudioWaveView_av_chunkSpacing = 3;
    public static int AudioWaveView_av_chunkWidth = 4;
    public static int AudioWaveView_av_minChunkHeight = 5;
    public static int AudioWaveView_av_progress = 6;
    public static int AudioWaveView_av_waveColor = 7;

    static {
        // Entry i equals 2130968674 + i for i from 0 to 7.
        AudioWaveView = new int[]{
                2130968674,
                2130968675,
                2130968676,
                2130968677,
                2130968678,
                2130968679,
                2130968680,
                2130968681,
        };
    }


    /**
     * {@code <declare-styleable name="GalleryAbsListView">}
     */
    public static int[] GalleryAbsListView;

    /**
     * Nine indices, 0 to 8; transcriptMode at 8 is the last one and selects 2130970063.
     */
    public static int GalleryAbsListView_cacheColorHint = 0;
    public static int GalleryAbsListView_drawSelectorOnTop = 1;
    public static int GalleryAbsListView_listSelector = 2;
    public static int GalleryAbsListView_scrollDirectionLandscape = 3;
    public static int GalleryAbsListView_scrollDirectionPortrait = 4;
    public static int GalleryAbsListView_scrollingCache = 5;
    public static int GalleryAbsListView_smoothScrollbar = 6;
    public static int GalleryAbsListView_stackFromBottom = 7;
    public static int GalleryAbsListView_transcriptMode = 8;

    static {
        // Nine entries; cacheColorHint at 0 selects 2130968774.
        GalleryAbsListView = new int[]{
                2130968774,
                2130969096,
                2130969458,
                2130969755,
                2130969756,
                2130969757,
                2130969827,
                2130969842,
                2130970063,
        };
    }


    /**
     * {@code <declare-styleable name="FilterButton">}
     */
    public static int[] FilterButton;

    /**
     * Three indices over the three-entry FilterButton array; text at 2 selects 2130969922.
     */
    public static int FilterButton_backgroundDrawable = 0;
    public static int FilterButton_icon = 1;
    public static int FilterButton_text = 2;

    static {
        // Holds exactly the three ids that indices 0, 1 and 2 select.
        FilterButton = new int[]{
                2130968685,
                2130969271,
                2130969922,
        };
    }


    /**
     * {@code <declare-styleable name="FloatingActionButton">}
     */
    public static int[] FloatingActionButton;

    /**
     * {@code <attr name="android:enabled"/>}
     */
    public static int FloatingActionButton_android_enabled = 0;
    /**
     * Starts at 1 because position 0 holds android.R.attr.enabled, which
     * FloatingActionButton_android_enabled indexes. The twenty app indices, 1 to 20, follow the
     * literal entries in order.
     */
    public static int FloatingActionButton_backgroundTint = 1;
    public static int FloatingActionButton_backgroundTintMode = 2;
    public static int FloatingActionButton_borderWidth = 3;
    public static int FloatingActionButton_elevation = 4;
    public static int FloatingActionButton_ensureMinTouchTargetSize = 5;
    public static int FloatingActionButton_fabCustomSize = 6;
    public static int FloatingActionButton_fabSize = 7;
    public static int FloatingActionButton_floatingActionButtonColor = 8;
    public static int FloatingActionButton_floatingActionButtonImplicitElevation = 9;
    public static int FloatingActionButton_floatingActionButtonShadow = 10;
    public static int FloatingActionButton_floatingActionButtonSize = 11;
    public static int FloatingActionButton_hideMotionSpec = 12;
    public static int FloatingActionButton_hoveredFocusedTranslationZ = 13;
    public static int FloatingActionButton_maxImageSize = 14;
    public static int FloatingActionButton_pressedTranslationZ = 15;
    public static int FloatingActionButton_rippleColor = 16;
    public static int FloatingActionButton_shapeAppearance = 17;
    public static int FloatingActionButton_shapeAppearanceOverlay = 18;
    public static int FloatingActionButton_showMotionSpec = 19;
    /**
     * 20 is the last index, matching the array's 21 entries.
     */
    public static int FloatingActionButton_useCompatPadding = 20;

    static {
        // The platform constant android.R.attr.enabled comes first and is read when the class
        // initializes. The twenty literal ids follow in ascending order, so fabSize at 7 selects
        // 2130969172.
        FloatingActionButton = new int[]{
                android.R.attr.enabled,
                2130968693,
                2130968694,
                2130968733,
                2130969117,
                2130969133,
                2130969171,
                2130969172,
                2130969182,
                2130969183,
                2130969191,
                2130969192,
                2130969252,
                2130969269,
                2130969542,
                2130969696,
                2130969743,
                2130969777,
                2130969785,
                2130969798,
                2130970084,
        };
    }


    /**
     * {@code <declare-styleable name="BoundedView">}
     */
    public static int[] BoundedView;

    /**
     * Two indices, 0 and 1, for the two-entry BoundedView array; bounded_width at 1 selects
     * 2130968742.
     */
    public static int BoundedView_bounded_height = 0;
    public static int BoundedView_bounded_width = 1;

    static {
        BoundedView = new int[]{
                2130968741,
                2130968742,
        };
    }


    /**
     * {@code <declare-styleable name="PageIndicatorView">}
     */
    public static int[] PageIndicatorView;

    /**
     * Sixteen indices, 0 to 15, over sixteen consecutive values from 2130969662, so piv_count at 3
     * selects 2130969665.
     */
    public static int PageIndicatorView_piv_animationDuration = 0;
    public static int PageIndicatorView_piv_animationType = 1;
    public static int PageIndicatorView_piv_autoVisibility = 2;
    public static int PageIndicatorView_piv_count = 3;
    public static int PageIndicatorView_piv_dynamicCount = 4;
    public static int PageIndicatorView_piv_interactiveAnimation = 5;
    public static int PageIndicatorView_piv_orientation = 6;
    public static int PageIndicatorView_piv_padding = 7;
    public static int PageIndicatorView_piv_radius = 8;
    public static int PageIndicatorView_piv_rtl_mode = 9;
    public static int PageIndicatorView_piv_scaleFactor = 10;
    public static int PageIndicatorView_piv_select = 11;
    public static int PageIndicatorView_piv_selectedColor = 12;
    public static int PageIndicatorView_piv_strokeWidth = 13;
    public static int PageIndicatorView_piv_unselectedColor = 14;
    public static int PageIndicatorView_piv_viewPager = 15;

    static {
        // Entry i equals 2130969662 + i, ending at 2130969677 for piv_viewPager at 15.
        PageIndicatorView = new int[]{
                2130969662,
                2130969663,
                2130969664,
                2130969665,
                2130969666,
                2130969667,
                2130969668,
                2130969669,
                2130969670,
                2130969671,
                2130969672,
                2130969673,
                2130969674,
                2130969675,
                2130969676,
                2130969677,
        };
    }


    /**
     * {@code <declare-styleable name="PhotoEditorView">}
     */
    public static int[] PhotoEditorView;

    /**
     * The only index, 0, for the one-entry PhotoEditorView array; any other value is out of range
     * for it.
     */
    public static int PhotoEditorView_photo_src = 0;

    static {
        PhotoEditorView = new int[]{
                2130969661,
        };
    }


    /**
     * {@code <declare-styleable name="ProgressRecorder">}
     */
    public static int[] ProgressRecorder;

    /**
     * Seventeen indices, 0 to 16, over consecutive values from 2130969700. pwTextColor2 at 15
     * selects 2130969715, just after pwTextColor at 14.
     */
    public static int ProgressRecorder_pwBarColor = 0;
    public static int ProgressRecorder_pwBarLength = 1;
    public static int ProgressRecorder_pwBarWidth = 2;
    public static int ProgressRecorder_pwCircleColor = 3;
    public static int ProgressRecorder_pwContourColor = 4;
    public static int ProgressRecorder_pwContourSize = 5;
    public static int ProgressRecorder_pwDelayMillis = 6;
    public static int ProgressRecorder_pwInfoText = 7;
    public static int ProgressRecorder_pwInfoTextSize = 8;
    public static int ProgressRecorder_pwRadius = 9;
    public static int ProgressRecorder_pwRimColor = 10;
    public static int ProgressRecorder_pwRimWidth = 11;
    public static int ProgressRecorder_pwSpinSpeed = 12;
    public static int ProgressRecorder_pwText = 13;
    public static int ProgressRecorder_pwTextColor = 14;
    public static int ProgressRecorder_pwTextColor2 = 15;
    public static int ProgressRecorder_pwTextSize = 16;

    static {
        // Seventeen entries; pwTextSize at 16 gets the last one, 2130969716.
        ProgressRecorder = new int[]{
                2130969700,
                2130969701,
                2130969702,
                2130969703,
                2130969704,
                2130969705,
                2130969706,
                2130969707,
                2130969708,
                2130969709,
                2130969710,
                2130969711,
                2130969712,
                2130969713,
                2130969714,
                2130969715,
                2130969716,
        };
    }


    /**
     * {@code <declare-styleable name="Themes">}
     */
    public static int[] Themes;

    /**
     * Three indices over the Themes array: arcProgressStyle is 0, circleProgressStyle is 1 and
     * donutProgressStyle is 2, which selects 2130969076.
     */
    public static int Themes_arcProgressStyle = 0;
    public static int Themes_circleProgressStyle = 1;
    public static int Themes_donutProgressStyle = 2;

    static {
        Themes = new int[]{
                2130968644,
                2130968839,
                2130969076,
        };
    }


    /**
     * {@code <declare-styleable name="custom_button">}
     */
    public static int[] custom_button;

    /**
     * Index 0 selects 2130968773, the only entry in custom_button.
     */
    public static int custom_button_button_label = 0;

    static {
        custom_button = new int[]{
                2130968773,
        };
    }


    /**
     * {@code <declare-styleable name="SimpleSearchView">}
     */
    public static int[] SimpleSearchView;

    /**
     * Position 0 is android.R.attr.textColor, which SimpleSearchView_android_textColor, declared
     * below, indexes. hint at 1 and inputType at 2 follow the array's order, not the order these
     * fields are declared in.
     */
    public static int SimpleSearchView_android_hint = 1;

    public static int SimpleSearchView_android_inputType = 2;
    /**
     * {@code <attr name="android:textColor"/>}
     */
    public static int SimpleSearchView_android_textColor = 0;
    /**
     * Indices 3 to 7 select the five literal ids that follow the three platform entries; hintColor
     * at 3 selects 2130969259.
     */
    public static int SimpleSearchView_hintColor = 3;
    public static int SimpleSearchView_isHaveFilters = 4;
    public static int SimpleSearchView_searchBackIcon = 5;
    public static int SimpleSearchView_searchBackground = 6;
    public static int SimpleSearchView_searchClearIcon = 7;

    static {
        // The three platform attributes come first, then five literal ids. Reordering the first
        // three would swap what the textColor, hint and inputType indices select, with no error to
        // show it.
        SimpleSearchView = new int[]{
                android.R.attr.textColor, android.R.attr.hint, android.R.attr.inputType, 2130969259,
                2130969301, 2130969763, 2130969764, 2130969765,
        };
    }
}
