/*
 * Holds two static integer ids, one for a slide-left and one for a slide-right animation.
 */
package app.resources2;

@SuppressWarnings("unused")
public abstract class AnimIds {
    public static int slide_left = 2132148224;
    public static int slide_right = 2132148225;
}
