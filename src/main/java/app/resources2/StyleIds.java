/*
 * Gives each style name an integer id through a public static int field, readable as StyleIds.name
 * and reassignable by any code because none is final. Names are declared in sorted order rather
 * than numeric order. The values mostly rise, from 2132017152 to 2132018408, with wide gaps
 * between groups. Every value sits above all LayoutIds, MenuIds and StringIds values, so an id
 * from this class never equals one from the others.
 */
package app.resources2;

public abstract class StyleIds {
    /**
     * This is the first and lowest value. The next field is three higher, at 2132017155, so
     * 2132017153 and 2132017154 have no name here.
     */
    public static int AddContact  = 2132017152;
    public static int AlertDialogButtonsColor  = 2132017155;
    public static int AppBarOverlayReg  = 2132017165;
    public static int AppBottomSheetDialogTheme  = 2132017166;
    public static int AppDialogTheme  = 2132017167;
    public static int AppModalStyle  = 2132017168;
    public static int AppTheme  = 2132017169;
    public static int AppTheme_AppBarOverlay  = 2132017170;
    public static int AppTheme_AppBarOverlayy  = 2132017171;
    public static int AppTheme_NoActionBar  = 2132017172;
    public static int AppTheme_NoActionBarCalling  = 2132017173;
    public static int AppTheme_NoActionBarGallery  = 2132017174;
    public static int AppTheme_NoActionShareActivity  = 2132017175;
    public static int AppTheme_PopupOverlay  = 2132017176;
    /**
     * The values jump from 2132017176 to 2132017453, a gap of 277.
     */
    public static int BlackTheme  = 2132017453;
    public static int BrilliantTextViewStyle  = 2132017454;
    public static int CheckBoxStyle  = 2132017458;
    public static int ContactAvatarNameSemiBold  = 2132017459;
    public static int ContactListView  = 2132017460;
    public static int ContactNameSemiBold  = 2132017461;
    public static int ConversationTheme  = 2132017462;
    public static int ConversationToolbarTitleAppearance  = 2132017463;
    public static int CustomAlertDialog  = 2132017464;
    public static int CustomDialog  = 2132017465;
    public static int CustomPopupMenu  = 2132017466;
    public static int CustomPopupTheme  = 2132017467;
    public static int CustomProgressBarHorizontal  = 2132017468;
    public static int DatePickerDialogStyle  = 2132017469;
    public static int DrawerArrowStyle  = 2132017470;
    public static int EditTextHintStyle  = 2132017471;
    /**
     * The step from 2132017471 to 2132017504 skips 32 values.
     */
    public static int FloatingActionButton  = 2132017504;
    public static int FloatingActionButton_Dark  = 2132017505;
    public static int GalleryAppTheme_AppBarOverlay  = 2132017506;
    public static int GalleryTabLayoutStyle  = 2132017507;
    public static int GalleryToolbarSubtitleAppearance  = 2132017508;
    public static int GalleryToolbarTitleAppearance  = 2132017509;
    public static int GettingStartedSubtitleSemiBold  = 2132017510;
    public static int GettingStartedTitleSemiBold  = 2132017511;
    public static int GroupSetting  = 2132017512;
    public static int HeaderBar  = 2132017513;
    public static int HomeActivityTheme  = 2132017514;
    public static int ImageCropActivity  = 2132017515;
    public static int LightStyleWithoutParams  = 2132017516;
    public static int LightTheme  = 2132017517;
    public static int LoginRegistrationScreensButtonStyle  = 2132017518;
    public static int MediumStyleWithoutParams  = 2132017539;
    public static int NoActionBarConferenceCalling  = 2132017540;
    public static int RobotoStyleWithoutParams  = 2132017555;
    public static int SearchChatTheme  = 2132017573;
    public static int SearchViewIcon  = 2132017574;
    public static int SearchViewStyleInConference  = 2132017575;
    public static int SharedMediaTabLayoutStyle  = 2132017638;
    public static int SharedMediaTabTexStyle  = 2132017639;
    public static int SplashScreenTheme  = 2132017640;
    public static int TabLayoutStyle  = 2132017641;
    public static int TabTexStyle  = 2132017642;
    /**
     * Values leap from 2132017642 to 2132017790 and then to 2132017797, so neighbouring names here
     * are far apart in value.
     */
    public static int Theme_AppCompat_VideoCallToolbar  = 2132017790;
    public static int Theme_FullTranslucent  = 2132017797;
    public static int Theme_MyApp_BottomSheetDialog  = 2132017875;
    public static int Theme_NoBackground  = 2132017876;
    public static int Theme_Popup  = 2132017878;
    public static int Theme_Translucent  = 2132017879;
    public static int Theme_Transparent  = 2132017880;
    public static int Theme_TransparentStile  = 2132017881;
    public static int ToolbarSubtitleAppearance  = 2132017996;
    public static int ToolbarTitleAppearance  = 2132017997;
    public static int ToolbarTitleAppearanceGroupSettings  = 2132017998;
    public static int TransactionThem  = 2132017999;
    public static int Transparent  = 2132018000;
    public static int TransparentActionBarTheme  = 2132018001;
    public static int TransparentBackgroundInfo  = 2132018002;
    public static int TransparentBackgroundThem  = 2132018003;
    public static int TransparentFullScreenThem  = 2132018004;
    public static int UnLockActivityTheme  = 2132018005;
    /**
     * This field is declared before VideoCallToolbar_AppBarOverlay but is one higher in value,
     * 2132018007 against 2132018006. It is the only place in the class where declaration order and
     * numeric order disagree, so code must not assume the fields are sorted by value.
     */
    public static int VideoCallToolbarItem  = 2132018007;
    public static int VideoCallToolbar_AppBarOverlay  = 2132018006;
    /**
     * After 2132018007, the next value is 2132018393, which is 386 higher.
     */
    public static int Widget_MyApp_BottomSheet  = 2132018393;
    public static int YTOSecondsTextAppearance  = 2132018395;
    public static int addressDetail  = 2132018396;
    public static int addressHeader  = 2132018397;
    public static int app_theme  = 2132018398;
    /**
     * 2132018399 and 2132018400 are skipped between app_theme and this field.
     */
    public static int contactNameTitle  = 2132018401;
    public static int cursorColor  = 2132018402;
    public static int progress  = 2132018403;
    public static int registrationInfoTitleStyle  = 2132018404;
    public static int registrationTitleStyle  = 2132018405;
    public static int searchTextHiglight  = 2132018406;
    public static int switcher  = 2132018407;
    /**
     * This is the highest value in the class and in all four tables, 2132018408. It is 15465239
     * below Integer.MAX_VALUE, so adding more than that to an id overflows to a negative int.
     */
    public static int textAppearanceButton  = 2132018408;
}
