/*
 * Names three int values, 2131034114, 2131034118 and 2131034119, as non-final static fields with
 * no methods; the fields are typed int, not boolean.
 */
package app.resources2;

public abstract class BooleanResources {
    public static int             chat_item_is_clickable                                                      = 2131034114;
    public static int             has_two_panes                                                               = 2131034118;
    public static int             is_rtl                                                                      = 2131034119;
}
