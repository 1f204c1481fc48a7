/*
 * Names eight int values as non-final static fields of an abstract class with no methods. They run
 * consecutively from 2131296256 for gothic to 2131296263 for roboto_medium with no gaps, and all
 * sit above every value in AnimationResources, ArrayResources, AttributeResources and
 * BooleanResources, so none of them equals a value from those classes.
 */
package app.resources2;

public abstract class FontResources {
    public static int             gothic                                                                      = 2131296256;
    public static int             helvetica_normal                                                            = 2131296257;
    public static int             hind_vadodara_bold                                                          = 2131296258;
    public static int             hind_vadodara_light                                                         = 2131296259;
    public static int             hind_vadodara_medium                                                        = 2131296260;
    public static int             hind_vadodara_regular                                                       = 2131296261;
    public static int             hind_vadodara_semi_bold                                                     = 2131296262;
    public static int             roboto_medium                                                               = 2131296263;
}
