/*
 * Draws square avatar tiles showing one or two leading characters of a name in a palette color
 * over a background that depends on the display mode. A constructor loads the palette, font size,
 * tile size and a default avatar bitmap from resources. The drawing methods then share one Canvas,
 * TextPaint, bounds Rect and two-char buffer, and each call rebinds the canvas to a fresh RGB_565
 * bitmap. getColor picks the background from stored configuration, pickColor maps a numeric key
 * onto the palette for the text color, and every tile centers its text using the height of the
 * first character.
 */
package com.zalrebex.project.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.managers.DrawableManager;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;

import app.resources2.ArrayResources;
import app.resources2.ColorResources;
import app.resources2.DimensionIds;
import app.resources2.DrawableIds;

public class InitialsAvatarBitmap {
    private final TextPaint mPaint = new TextPaint();
    private final Rect mBounds = new Rect();
    private final Canvas mCanvas = new Canvas();
    /**
     * Two-slot character buffer for the char[] drawing paths; slot 1 is written only when a second
     * letter exists.
     */
    private final char[] mFirstChar = new char[2];
    private final int backGroundColor;
    private final TypedArray mColors;
    private final int mTileLetterFontSize;
    private final int mTileSize;
    /**
     * Static, so each constructor sets it for all instances to the length of the palette that
     * constructor loaded.
     */
    private static int numOfTitleColors;
    private final Bitmap mDefaultBitmap;

    /**
     * Chooses the tile background. When SYSTEM_COLOR_ENABLE (default true) is on, dark mode holds
     * only on API 28 and later, when the stored SYSTEM_COLOR_MODE equals UI_MODE_NIGHT_YES.
     * Otherwise the DARK_MODE_ENABLE flag (default false) decides. Dark mode selects the dark-mode
     * avatar background color and light mode the normal one, both resolved through the main
     * application context.
     */
    private int getColor() {
        boolean enable = ZangiConfigurationService.INSTANCE.getBoolean("SYSTEM_COLOR_ENABLE", true);
        boolean isDarkModeEnabled = false;
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isDarkModeEnabled = ZangiConfigurationService.INSTANCE.getInt("SYSTEM_COLOR_MODE",
                        Configuration.UI_MODE_NIGHT_NO) == Configuration.UI_MODE_NIGHT_YES;
            } else {
                isDarkModeEnabled = false;
            }
            if (isDarkModeEnabled) {
                return ContextCompat.getColor(MainApplication.Companion.getMainContext(), ColorsManger.Companion.getAvatar_icon_background_color_with_dark_mode());
            } else {
                return ContextCompat.getColor(MainApplication.Companion.getMainContext(), ColorsManger.Companion.getAvatar_icon_background_color());
            }
        } else {
            isDarkModeEnabled = ZangiConfigurationService.INSTANCE.getBoolean("DARK_MODE_ENABLE", false);
            if (isDarkModeEnabled) {
                return ContextCompat.getColor(MainApplication.Companion.getMainContext(), ColorsManger.Companion.getAvatar_icon_background_color_with_dark_mode());
            } else {
                return ContextCompat.getColor(MainApplication.Companion.getMainContext(), ColorsManger.Companion.getAvatar_icon_background_color());
            }
        }
    }

    /**
     * isTumbNail true loads tile_letter_font_size and letter_tile_size, and false loads the _tumb
     * variants. The font size serves every getLetterTile overload, while the tile size serves only
     * the first/last-name one.
     */
    public InitialsAvatarBitmap(Context context, boolean isTumbNail) {
        final Resources res = context.getResources();
        mPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        backGroundColor = res.getColor(ColorResources.avatar_icon_background_color);
        mColors = res.obtainTypedArray(ArrayResources.letter_tile_colors);
        numOfTitleColors = mColors.length();
        if (isTumbNail) {
            mTileLetterFontSize = res.getDimensionPixelSize(DimensionIds.tile_letter_font_size);
            mTileSize = res.getDimensionPixelSize(DimensionIds.letter_tile_size);
        } else {
            mTileLetterFontSize = res.getDimensionPixelSize(DimensionIds.tile_letter_font_size_tumb);
            mTileSize = res.getDimensionPixelSize(DimensionIds.letter_tile_size_tumb);
        }
        mDefaultBitmap = DrawableManager.INSTANCE.getBitmapFromVectorDrawable(context, DrawableIds.ic_default_contact_avatar);
    }

    /**
     * Draws up to the first two characters of displayName exactly as given, using the caller's
     * font size on a size-by-size tile. It returns null for an empty name, after the bitmap has
     * already been allocated and filled. Any colorSeed other than -1 is used as the palette key.
     */
    public Bitmap getLetterBitmap(String displayName, long colorSeed, int fontSize, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        final String firstTwoLetters;

        if (displayName.length() > 1) {
            firstTwoLetters = displayName.substring(0, 2);
        } else if (displayName.length() == 1) {
            firstTwoLetters = displayName.substring(0, 1);
        } else {
            firstTwoLetters = "";
        }

        final Canvas c = mCanvas;
        c.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
        c.setBitmap(output);

        final long colorKey = colorSeed == -1 ? ((Double)Math.random()).longValue() : colorSeed;
        final int color = getColor();
        c.drawColor(color);
        mPaint.setColor(pickColor(colorKey));

        if (!TextUtils.isEmpty(firstTwoLetters)) {
            mPaint.setTextSize(fontSize);
            mPaint.setAntiAlias(true);
            // Only the first character is measured, so the vertical offset follows its height even
            // when two characters are drawn.
            mPaint.getTextBounds(firstTwoLetters, 0, 1, mBounds);
            int len = firstTwoLetters.length();
            // Text align is CENTER, so x is the middle of the tile and the baseline is pushed down
            // by half the glyph height. Example: size 100 with bounds top -30 and bottom 0 gives a
            // baseline of 50 + 15 = 65, so the glyph spans 35 to 65 around the middle.
            c.drawText(firstTwoLetters, 0, len, size / 2, size / 2 + (mBounds.bottom - mBounds.top) / 2,
                    mPaint);
            return output;
        } else {
            return null;
        }
    }

    /**
     * Any identifier that Long.parseLong rejects, such as "abc" or null, leaves the key at 0,
     * which selects the first palette color; "12345" becomes the number 12345.
     */
    public Bitmap getLetterTile(String firstName, String lastName, String identifier) {
        long identifierHash = 0;
        try {
            identifierHash = Long.parseLong(identifier);
        } catch (Exception e) {}
        return getLetterTile(firstName, lastName, identifierHash);
    }

    public int pickColor(long identifierHash) {
        // The key is reduced modulo the palette size; with 8 colors, key 21 gives index 5.
        final int colorIndex = (int)(identifierHash % numOfTitleColors);
        // The typed array is shared by every call, so it is kept alive here
        return mColors.getColor(colorIndex, Color.BLACK);
    }

    /**
     * Builds an mTileSize tile from the uppercased first character of each name. "john"/"smith"
     * draws "JS", and "john" with an empty lastName draws "J".
     */
    public Bitmap getLetterTile(String firstName, String lastName, long identifierHash) {
        // An empty first name becomes a space so that charAt(0) has a character to read.
        if (firstName.isEmpty()) {
            firstName = " ";
        }

        Bitmap output = Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.RGB_565);

        char firstLetter = firstName.charAt(0);
        // Zero marks that there is no second letter.
        char secondLetter = 0;

        if (lastName.length() > 0) {
            secondLetter = lastName.charAt(0);
        }

        final Canvas c = mCanvas;
        c.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
        c.setBitmap(output);

        c.drawColor(getColor());
        mPaint.setColor(pickColor(identifierHash));

        // Only ASCII letters and digits take this branch; characters such as 'É' take the else
        // branch.
        if (isEnglishLetterOrDigit(firstLetter)) {
            mFirstChar[0] = Character.toUpperCase(firstLetter);

            if (secondLetter > 0) {
                mFirstChar[1] = Character.toUpperCase(secondLetter);
            }
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTileLetterFontSize);
            mPaint.getTextBounds(mFirstChar, 0, 1, mBounds);

            // Slot 1 is drawn only when there is a second letter.
            int len = secondLetter > 0 ? 2 : 1;
            c.drawText(mFirstChar, 0, len, mTileSize / 2, mTileSize / 2 + (mBounds.bottom - mBounds.top) / 2,
                    mPaint);
        } else {
            mFirstChar[0] = Character.toUpperCase(firstLetter);

            if (secondLetter > 0) {
                mFirstChar[1] = Character.toUpperCase(secondLetter);
            }
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTileLetterFontSize);
            mPaint.getTextBounds(mFirstChar, 0, 1, mBounds);

            int len = secondLetter > 0 ? 2 : 1;
            c.drawText(mFirstChar, 0, len, mTileSize / 2, mTileSize / 2 + (mBounds.bottom - mBounds.top) / 2,
                    mPaint);
        }
        return output;
    }

    /**
     * Accepts only A-Z, a-z and 0-9, so accented and non-Latin letters return false.
     */
    private static boolean isEnglishLetterOrDigit(char c) {
        if (('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z')) {
            return true;
        }
        return isNumber(c);
    }

    private static boolean isNumber(char c) {
        return '0' <= c && c <= '9';
    }

    /**
     * REACTION makes the three-argument constructor use the reaction font size; NONE leaves the
     * choice to isTumbNail.
     */
    public enum AvatarType {
        REACTION,
        NONE
    }

    /**
     * Same setup as the two-argument constructor, except that REACTION overrides isTumbNail and
     * pairs reaction_tile_letter_font_size with letter_tile_size.
     */
    public InitialsAvatarBitmap(Context context, boolean isTumbNail, AvatarType type) {
        final Resources res = context.getResources();
        mPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        backGroundColor = res.getColor(ColorResources.avatar_icon_background_color);
        mColors = res.obtainTypedArray(ArrayResources.letter_tile_colors);
        numOfTitleColors = mColors.length();
        if (type == AvatarType.REACTION) {
            mTileLetterFontSize = res.getDimensionPixelSize(DimensionIds.reaction_tile_letter_font_size);
            mTileSize = res.getDimensionPixelSize(DimensionIds.letter_tile_size);
        } else if (isTumbNail) {
            mTileLetterFontSize = res.getDimensionPixelSize(DimensionIds.tile_letter_font_size);
            mTileSize = res.getDimensionPixelSize(DimensionIds.letter_tile_size);
        } else {
            mTileLetterFontSize = res.getDimensionPixelSize(DimensionIds.tile_letter_font_size_tumb);
            mTileSize = res.getDimensionPixelSize(DimensionIds.letter_tile_size_tumb);
        }
        mDefaultBitmap = DrawableManager.INSTANCE.getBitmapFromVectorDrawable(context, DrawableIds.ic_default_contact_avatar);
    }

    /**
     * Draws up to two leading characters of name, uppercased, at the instance font size on a
     * size-by-size tile; "al" gives "AL" and "x" gives "X". An empty name returns null. Any
     * identifierHash other than -1 is used as the palette key.
     */
    public Bitmap getLetterTile(String name, long identifierHash, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);

        String letter = "";
        if (name.length() > 1) {
            letter = name.substring(0, 2).toUpperCase();
        } else if (name.length() == 1) {
            letter = name.substring(0, 1).toUpperCase();
        }

        final Canvas c = mCanvas;
        c.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
        c.setBitmap(output);

        final long colorKey = identifierHash == -1 ? ((Double)Math.random()).longValue() : identifierHash;
        final int color = getColor();
        c.drawColor(color);
        mPaint.setColor(pickColor(colorKey));

        if (!TextUtils.isEmpty(letter)) {
            mPaint.setTextSize(mTileLetterFontSize);
            mPaint.setAntiAlias(true);
            mPaint.getTextBounds(letter, 0, 1, mBounds);
            int len = letter.length();
            c.drawText(letter, 0, len, size / 2, size / 2 + (mBounds.bottom - mBounds.top) / 2,
                    mPaint);
            return output;
        } else {
            return null;
        }
    }

    /**
     * Draws the uppercased first character of name on a tile of side r filled with the caller's bg
     * color, and a null or empty name yields a space. Neither getColor nor pickColor is called, so
     * the text keeps whatever color the paint last held.
     */
    public Bitmap getLetterTile(String name, int bg, int r) {
        Bitmap output = Bitmap.createBitmap(r, r, Bitmap.Config.RGB_565);

        char v = ' ';
        if (!TextUtils.isEmpty(name)) {
            v = name.charAt(0);
        }

        final Canvas c = mCanvas;
        c.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
        c.setBitmap(output);

        c.drawColor(bg);

        mPaint.setAntiAlias(true);

        // ASCII letters and digits draw exactly one character from the buffer.
        if (isEnglishLetterOrDigit(v)) {
            mFirstChar[0] = Character.toUpperCase(v);
            mPaint.setTextSize(mTileLetterFontSize);
            mPaint.getTextBounds(mFirstChar, 0, 1, mBounds);
            c.drawText(mFirstChar, 0, 1, r / 2, r / 2 + (mBounds.bottom - mBounds.top) / 2, mPaint);
        } else {
            mFirstChar[0] = Character.toUpperCase(v);
            mPaint.setTextSize(mTileLetterFontSize);
            mPaint.getTextBounds(mFirstChar, 0, 1, mBounds);
            int len = mFirstChar.length;
            c.drawText(mFirstChar, 0, len, r / 2, r / 2 + (mBounds.bottom - mBounds.top) / 2,
                mPaint);
        }
        return output;
    }
}
