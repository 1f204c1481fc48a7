/*
 * Holds named integer ids for strings as public static int fields, shared by all readers and
 * reassignable because none is final. Values run from 2131886080 to 2131886108 in declaration
 * order. 2131886084, 2131886085 and 2131886087 belong to no field here.
 */
package app.resources2;

public abstract class StringIds {
    public static int call_drop  = 2131886080;
    public static int cancel_voice_message  = 2131886081;
    public static int chat_buttons  = 2131886082;
    public static int close_panel  = 2131886083;
    /**
     * delete sits at 2131886086, three above close_panel's 2131886083, so names cannot be paired
     * with values by counting positions.
     */
    public static int delete  = 2131886086;
    public static int hang_up  = 2131886088;
    public static int hold  = 2131886089;
    public static int in_call_ringtone  = 2131886090;
    public static int lock  = 2131886091;
    public static int map_style_aubergine  = 2131886092;
    public static int map_style_dark  = 2131886093;
    public static int map_style_night  = 2131886094;
    public static int map_style_night_huawei  = 2131886095;
    public static int map_style_retro  = 2131886096;
    public static int map_style_silver  = 2131886097;
    public static int map_style_standart  = 2131886098;
    public static int msg_delivered  = 2131886099;
    public static int open_panel  = 2131886100;
    public static int open_screen  = 2131886101;
    public static int outgoing  = 2131886102;
    public static int outgoing_higher  = 2131886103;
    public static int receive_message  = 2131886104;
    public static int rington  = 2131886105;
    public static int send_voice_message  = 2131886106;
    public static int silence  = 2131886107;
    public static int sms  = 2131886108;
    public static int start_voice_sound  = 2131886109;
}
