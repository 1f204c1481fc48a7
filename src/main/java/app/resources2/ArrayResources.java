/*
 * Holds 15 named int values for array entries as non-final public static fields of an abstract
 * class with no methods. The values ascend in declaration order from 2130903041 to 2130903060 and
 * none repeats, but the run has gaps: 2130903044 and 2130903045 after
 * com_google_android_gms_fonts_certs_prod, for example, belong to no field.
 */
package app.resources2;

public abstract class ArrayResources {
    /**
     * These three fields hold the consecutive values 2130903041, 2130903042 and 2130903043, but
     * they are independent fields and nothing here ties one to another.
     */
    public static int com_google_android_gms_fonts_certs                         = 2130903041;
    public static int com_google_android_gms_fonts_certs_dev                     = 2130903042;
    public static int com_google_android_gms_fonts_certs_prod                    = 2130903043;
    public static int data_storage_seekbar_array                                 = 2130903046;
    public static int font_scale_arrays                                          = 2130903049;
    public static int gif_choose_by_name_array                                   = 2130903050;
    public static int language_arrays                                            = 2130903052;
    public static int language_cod                                               = 2130903053;
    public static int language_nat_arrays                                        = 2130903054;
    public static int letter_tile_colors                                         = 2130903055;
    public static int more_settings_mennu4Home                                   = 2130903056;
    public static int mute_array                                                 = 2130903057;
    public static int speed_arrays                                               = 2130903058;
    public static int stealth_mode_array                                         = 2130903059;
    public static int video_speed_text                                           = 2130903060;
}
