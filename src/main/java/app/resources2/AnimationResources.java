/*
 * Maps 28 animation names to int values through public static fields, with no methods and no state
 * beyond the fields themselves. The values rise strictly in declaration order from 2130771980 to
 * 2130772039, so no two fields share a value and one int picks out one name here. Callers read the
 * fields statically, as AnimationResources.fade_in, and nothing has to be constructed first. None
 * of the fields is final, so each read fetches the current value at run time instead of being
 * inlined into the caller, and none can serve as a switch case label.
 */
package app.resources2;

/**
 * The abstract modifier only blocks direct instantiation. There is no lookup from a value back to
 * its name, so turning an int into a name means comparing it against each field in turn.
 */
public abstract class AnimationResources {
    public static int             alpha_anim_down                                                             = 2130771980;
    public static int             alpha_anim_up                                                               = 2130771981;
    public static int             alpha_anim_up_after_down                                                    = 2130771982;
    public static int             alpha_swipe                                                                 = 2130771983;
    public static int             bottom_up                                                                   = 2130771984;
    /**
     * The value jumps from 2130771984 on the line above to 2130771997, so the twelve ints from
     * 2130771985 to 2130771996 belong to no field in this class. The same happens before
     * empty_anim (four values skipped), before freeze_close (one skipped) and before right_in
     * (fifteen skipped).
     */
    public static int             close_conversation_anim                                                     = 2130771997;
    public static int             empty_anim                                                                  = 2130772002;
    public static int             fade_in                                                                     = 2130772003;
    public static int             fade_out                                                                    = 2130772004;
    public static int             fade_out_short                                                              = 2130772005;
    public static int             floating_btn_zoom_minus                                                     = 2130772006;
    public static int             floating_btn_zoom_plus                                                      = 2130772007;
    public static int             freeze_close                                                                = 2130772009;
    public static int             freeze_open                                                                 = 2130772010;
    public static int             item_appear_animation                                                       = 2130772011;
    public static int             layout_animation                                                            = 2130772012;
    public static int             left_in                                                                     = 2130772013;
    public static int             left_out                                                                    = 2130772014;
    public static int             right_in                                                                    = 2130772030;
    public static int             right_in_call                                                               = 2130772031;
    public static int             right_out                                                                   = 2130772032;
    public static int             right_to_left_stone                                                         = 2130772033;
    public static int             slide_left_open                                                             = 2130772034;
    public static int             slide_right_close                                                           = 2130772035;
    public static int             to_out_short                                                                = 2130772036;
    public static int             to_top_short                                                                = 2130772037;
    public static int             translate_anim_down                                                         = 2130772038;
    public static int             translate_anim_up                                                           = 2130772039;
}
