package com.zalrebex.project.core.emojies;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.zalrebex.project.MainApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Emoji in text and in the picker: finds emoji in a text and sizes them with EmojiSpan, draws a
 * single emoji as a Drawable, and keeps the recently used emoji and the chosen skin tones.
 * Emoji are drawn with the system font.
 */
public final class Emoji {
    private static final String PREFS = "emoji";
    private static final int MAX_RECENT = 48;
    private static final int BIG_SIZE_DP = 32;

    /** Recently used emoji, most used first after sortEmoji. */
    public static final ArrayList<String> recentEmoji = new ArrayList<>();
    /** Skin tone modifier chosen per emoji. */
    public static final HashMap<String, String> emojiColor = new HashMap<>();
    private static final HashMap<String, Integer> emojiUseHistory = new HashMap<>();
    private static boolean recentLoaded;

    private Emoji() {
    }

    private static float density() {
        return MainApplication.Companion.getMainContext().getResources().getDisplayMetrics().density;
    }

    private static SharedPreferences prefs() {
        return MainApplication.Companion.getMainContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- drawing ----

    /** One emoji drawn at picker size. */
    public static Drawable getEmojiBigDrawable(String code) {
        if (code == null) {
            return null;
        }
        return new EmojiDrawable(code, Math.round(BIG_SIZE_DP * density()));
    }

    private static final class EmojiDrawable extends Drawable {
        private final String code;
        private final int size;
        private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String code, int size) {
            this.code = code;
            this.size = size;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            paint.setTextSize(Math.min(b.width(), b.height()) * 0.8f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(code, b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** Draws the emoji it covers at a fixed size, aligned with the text's font metrics. */
    public static class EmojiSpan extends ReplacementSpan {
        private Paint.FontMetricsInt fontMetrics;
        private int size;

        public EmojiSpan(Paint.FontMetricsInt fontMetrics, int size) {
            this.fontMetrics = fontMetrics;
            this.size = size;
        }

        public void replaceFontMetrics(Paint.FontMetricsInt newMetrics, int newSize) {
            fontMetrics = newMetrics;
            size = newSize;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                if (fontMetrics != null) {
                    fm.ascent = fontMetrics.ascent;
                    fm.descent = fontMetrics.descent;
                    fm.top = fontMetrics.top;
                    fm.bottom = fontMetrics.bottom;
                } else {
                    fm.ascent = -size * 3 / 4;
                    fm.descent = size / 4;
                    fm.top = fm.ascent;
                    fm.bottom = fm.descent;
                }
            }
            return size;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float oldSize = paint.getTextSize();
            Paint.Align oldAlign = paint.getTextAlign();
            paint.setTextSize(size * 0.85f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float centerY = (top + bottom) / 2f;
            canvas.drawText(text, start, end, x + size / 2f, centerY - (fm.ascent + fm.descent) / 2, paint);
            paint.setTextSize(oldSize);
            paint.setTextAlign(oldAlign);
        }
    }

    // ---- text ----

    private static boolean isEmojiStart(int cp) {
        return (cp >= 0x1F300 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x1F1E6 && cp <= 0x1F1FF)
                || (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0x00A9 || cp == 0x00AE
                || cp == 0x203C || cp == 0x2049 || cp == 0x2122 || cp == 0x2139 || (cp >= 0x2194 && cp <= 0x21AA)
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }

    private static boolean isModifier(int cp) {
        return cp == 0xFE0F || cp == 0x20E3 || (cp >= 0x1F3FB && cp <= 0x1F3FF) || (cp >= 0xE0020 && cp <= 0xE007F);
    }

    /** End (exclusive) of the emoji sequence starting at start, or start when none starts there. */
    private static int emojiEnd(CharSequence cs, int start) {
        int len = cs.length();
        int cp = Character.codePointAt(cs, start);
        int i = start;
        boolean keycap = (cp >= '0' && cp <= '9') || cp == '#' || cp == '*';
        if (keycap) {
            int next = start + 1;
            if (next < len && cs.charAt(next) == 0xFE0F) {
                next++;
            }
            return next < len && cs.charAt(next) == 0x20E3 ? next + 1 : start;
        }
        if (!isEmojiStart(cp)) {
            return start;
        }
        i += Character.charCount(cp);
        if (cp >= 0x1F1E6 && cp <= 0x1F1FF && i < len) {
            int second = Character.codePointAt(cs, i);
            if (second >= 0x1F1E6 && second <= 0x1F1FF) {
                return i + Character.charCount(second);
            }
        }
        while (i < len) {
            int c = Character.codePointAt(cs, i);
            if (isModifier(c)) {
                i += Character.charCount(c);
            } else if (c == 0x200D && i + 1 < len && isEmojiStart(Character.codePointAt(cs, i + 1))) {
                i += 1;
                i += Character.charCount(Character.codePointAt(cs, i));
            } else {
                break;
            }
        }
        return i;
    }

    public static CharSequence replaceEmoji(CharSequence cs, boolean createNew) {
        return replaceEmoji(cs, null, Math.round(20 * density()), createNew, true);
    }

    public static CharSequence replaceEmoji(CharSequence cs, Paint.FontMetricsInt fontMetrics, int size, boolean createNew, boolean limit) {
        return replaceEmoji(cs, fontMetrics, createNew, size, null, limit);
    }

    /**
     * Covers each emoji of the text with an EmojiSpan of the given size. The number of emoji found
     * goes into emojiCount[0] when given. Without createNew a Spannable text is changed in place.
     */
    public static CharSequence replaceEmoji(CharSequence cs, Paint.FontMetricsInt fontMetrics, boolean createNew, int size, int[] emojiCount, boolean limit) {
        if (cs == null || cs.length() == 0) {
            if (emojiCount != null && emojiCount.length > 0) {
                emojiCount[0] = 0;
            }
            return cs == null ? "" : cs;
        }
        Spannable s;
        if (!createNew && cs instanceof Spannable) {
            s = (Spannable) cs;
        } else {
            s = new SpannableString(cs);
        }
        for (EmojiSpan old : s.getSpans(0, s.length(), EmojiSpan.class)) {
            s.removeSpan(old);
        }
        int count = 0;
        int i = 0;
        int length = s.length();
        while (i < length) {
            int end = emojiEnd(s, i);
            if (end > i) {
                s.setSpan(new EmojiSpan(fontMetrics, size), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                count++;
                i = end;
            } else {
                i += Character.charCount(Character.codePointAt(s, i));
            }
        }
        if (emojiCount != null && emojiCount.length > 0) {
            emojiCount[0] = count;
        }
        return s;
    }

    /** Adds the emoji presentation selector to symbols that need it to show as emoji. */
    public static String fixEmoji(String emoji) {
        if (emoji == null || emoji.isEmpty()) {
            return emoji;
        }
        char first = emoji.charAt(0);
        if (emoji.length() == 1 && first >= 0x2000 && first <= 0x3300) {
            return emoji + "\uFE0F";
        }
        return emoji;
    }

    // ---- recent emoji and colours ----

    public static void addRecentEmoji(String code) {
        if (!recentLoaded) {
            loadRecentEmoji();
        }
        Integer count = emojiUseHistory.get(code);
        emojiUseHistory.put(code, count == null ? 1 : count + 1);
        recentEmoji.remove(code);
        recentEmoji.add(0, code);
        while (recentEmoji.size() > MAX_RECENT) {
            String removed = recentEmoji.remove(recentEmoji.size() - 1);
            emojiUseHistory.remove(removed);
        }
    }

    /** Orders the recent emoji by how often they were used. */
    public static void sortEmoji() {
        if (!recentLoaded) {
            loadRecentEmoji();
        }
        Collections.sort(recentEmoji, (a, b) -> {
            Integer ca = emojiUseHistory.get(a);
            Integer cb = emojiUseHistory.get(b);
            return Integer.compare(cb == null ? 0 : cb, ca == null ? 0 : ca);
        });
    }

    public static void clearRecentEmoji() {
        recentEmoji.clear();
        emojiUseHistory.clear();
        saveRecentEmoji();
    }

    public static void saveRecentEmoji() {
        StringBuilder sb = new StringBuilder();
        for (String code : recentEmoji) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            Integer count = emojiUseHistory.get(code);
            sb.append(code).append('=').append(count == null ? 1 : count);
        }
        prefs().edit().putString("recents", sb.toString()).apply();
    }

    public static void loadRecentEmoji() {
        recentLoaded = true;
        recentEmoji.clear();
        emojiUseHistory.clear();
        SharedPreferences preferences = prefs();
        String recents = preferences.getString("recents", "");
        if (recents != null && !recents.isEmpty()) {
            for (String item : recents.split(",")) {
                String[] parts = item.split("=");
                if (parts.length == 2) {
                    recentEmoji.add(parts[0]);
                    try {
                        emojiUseHistory.put(parts[0], Integer.parseInt(parts[1]));
                    } catch (NumberFormatException e) {
                        emojiUseHistory.put(parts[0], 1);
                    }
                }
            }
        }
        emojiColor.clear();
        String colors = preferences.getString("color", "");
        if (colors != null && !colors.isEmpty()) {
            for (String item : colors.split(",")) {
                String[] parts = item.split("=");
                if (parts.length == 2) {
                    emojiColor.put(parts[0], parts[1]);
                }
            }
        }
    }

    public static void saveEmojiColors() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : emojiColor.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        prefs().edit().putString("color", sb.toString()).apply();
    }
}
