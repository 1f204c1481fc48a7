/*
 * Holds fixed service addresses and related string constants in a singleton, whose private
 * constructor leaves INSTANCE as the only object.
 */
package com.zalrebex.project.core.configfile;

public final class UrlConfig {

    public static final UrlConfig INSTANCE = new UrlConfig();

    //Base Info
    public static final String baseLink = "https://nservices.example/appServices";

    /**
     * Matches the host in baseLink, but both are written out separately, so changing one does not
     * update the other.
     */
    public static final String hostName = "nservices.example";

    public static final String ss = "C3:AA:4E:B2:30:36:20:CF:C7:EA:36:D2:BC:2C:5F:4B:A9:F9:62:16:72:4A:D6:BC:CF:AA:E6:40:FE:AB:89:6F";

    public static final String prefix = "ba";

    //Engines Services
    public static final String sendMsgClient = "https://nservices.example/appServices/v3/sendmsgclient/ba";

    /**
     * Like sendMsgClient, this full address repeats baseLink, a v3 segment and prefix as literal
     * text instead of joining those constants.
     */
    public static final String sendDelivery = "https://nservices.example/appServices/v3/senddelivery/ba";

    public static final String getSignedUrlList = "https://nservices.example/appServices/v3/getSignedUrlList/ba";


    private UrlConfig() {}

}
