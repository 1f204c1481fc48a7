package com.zalrebex.project.core.emojies;

import java.util.HashMap;

/**
 * The emoji of the picker, page by page (smileys and people, animals and nature, food and drink,
 * activity, travel and places, objects, symbols, flags), and those that take a skin tone.
 */
public final class EmojiData {
    private EmojiData() {
    }

    public static final String[][] dataColored = {
            // smileys & people
            {
                    "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06", "\uD83D\uDE07",
                    "\uD83D\uDE08", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0C", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE0F",
                    "\uD83D\uDE10", "\uD83D\uDE11", "\uD83D\uDE12", "\uD83D\uDE13", "\uD83D\uDE14", "\uD83D\uDE15", "\uD83D\uDE16", "\uD83D\uDE17",
                    "\uD83D\uDE18", "\uD83D\uDE19", "\uD83D\uDE1A", "\uD83D\uDE1B", "\uD83D\uDE1C", "\uD83D\uDE1D", "\uD83D\uDE1E", "\uD83D\uDE1F",
                    "\uD83D\uDE20", "\uD83D\uDE21", "\uD83D\uDE22", "\uD83D\uDE23", "\uD83D\uDE24", "\uD83D\uDE25", "\uD83D\uDE26", "\uD83D\uDE27",
                    "\uD83D\uDE28", "\uD83D\uDE29", "\uD83D\uDE2A", "\uD83D\uDE2B", "\uD83D\uDE2C", "\uD83D\uDE2D", "\uD83D\uDE2E", "\uD83D\uDE2F",
                    "\uD83D\uDE30", "\uD83D\uDE31", "\uD83D\uDE32", "\uD83D\uDE33", "\uD83D\uDE34", "\uD83D\uDE35", "\uD83D\uDE36", "\uD83D\uDE37",
                    "\uD83D\uDE41", "\uD83D\uDE42", "\uD83D\uDE43", "\uD83D\uDE44", "\uD83E\uDD10", "\uD83E\uDD11", "\uD83E\uDD12", "\uD83E\uDD13",
                    "\uD83E\uDD14", "\uD83E\uDD15", "\uD83E\uDD16", "\uD83E\uDD17", "\uD83E\uDD20", "\uD83E\uDD21", "\uD83E\uDD22", "\uD83E\uDD23",
                    "\uD83E\uDD24", "\uD83E\uDD25", "\uD83E\uDD26", "\uD83E\uDD27", "\uD83D\uDC4A", "\uD83D\uDC4B", "\uD83D\uDC4C", "\uD83D\uDC4D",
                    "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDC50", "\uD83D\uDC66", "\uD83D\uDC67", "\uD83D\uDC68", "\uD83D\uDC69", "\uD83D\uDE45",
                    "\uD83D\uDE46", "\uD83D\uDE47", "\uD83D\uDE48", "\uD83D\uDE49", "\uD83D\uDE4A", "\uD83D\uDE4B", "\uD83D\uDE4C", "\uD83D\uDE4D",
                    "\uD83D\uDE4E", "\uD83D\uDE4F",
            },
            // animals & nature
            {
                    "\uD83D\uDC00", "\uD83D\uDC01", "\uD83D\uDC02", "\uD83D\uDC03", "\uD83D\uDC04", "\uD83D\uDC05", "\uD83D\uDC06", "\uD83D\uDC07",
                    "\uD83D\uDC08", "\uD83D\uDC09", "\uD83D\uDC0A", "\uD83D\uDC0B", "\uD83D\uDC0C", "\uD83D\uDC0D", "\uD83D\uDC0E", "\uD83D\uDC0F",
                    "\uD83D\uDC10", "\uD83D\uDC11", "\uD83D\uDC12", "\uD83D\uDC13", "\uD83D\uDC14", "\uD83D\uDC15", "\uD83D\uDC16", "\uD83D\uDC17",
                    "\uD83D\uDC18", "\uD83D\uDC19", "\uD83D\uDC1A", "\uD83D\uDC1B", "\uD83D\uDC1C", "\uD83D\uDC1D", "\uD83D\uDC1E", "\uD83D\uDC1F",
                    "\uD83D\uDC20", "\uD83D\uDC21", "\uD83D\uDC22", "\uD83D\uDC23", "\uD83D\uDC24", "\uD83D\uDC25", "\uD83D\uDC26", "\uD83D\uDC27",
                    "\uD83D\uDC28", "\uD83D\uDC29", "\uD83D\uDC2A", "\uD83D\uDC2B", "\uD83D\uDC2C", "\uD83D\uDC2D", "\uD83D\uDC2E", "\uD83D\uDC2F",
                    "\uD83D\uDC30", "\uD83D\uDC31", "\uD83D\uDC32", "\uD83D\uDC33", "\uD83D\uDC34", "\uD83D\uDC35", "\uD83D\uDC36", "\uD83D\uDC37",
                    "\uD83D\uDC38", "\uD83D\uDC39", "\uD83D\uDC3A", "\uD83D\uDC3B", "\uD83D\uDC3C", "\uD83C\uDF30", "\uD83C\uDF31", "\uD83C\uDF32",
                    "\uD83C\uDF33", "\uD83C\uDF34", "\uD83C\uDF35", "\uD83C\uDF36", "\uD83C\uDF37", "\uD83C\uDF38", "\uD83C\uDF39", "\uD83C\uDF3A",
                    "\uD83C\uDF3B", "\uD83C\uDF3C", "\uD83C\uDF3D", "\uD83C\uDF3E", "\uD83C\uDF3F", "\uD83C\uDF40", "\uD83C\uDF41", "\uD83C\uDF42",
                    "\uD83C\uDF43", "\uD83C\uDF44",
            },
            // food & drink
            {
                    "\uD83C\uDF45", "\uD83C\uDF46", "\uD83C\uDF47", "\uD83C\uDF48", "\uD83C\uDF49", "\uD83C\uDF4A", "\uD83C\uDF4B", "\uD83C\uDF4C",
                    "\uD83C\uDF4D", "\uD83C\uDF4E", "\uD83C\uDF4F", "\uD83C\uDF50", "\uD83C\uDF51", "\uD83C\uDF52", "\uD83C\uDF53", "\uD83C\uDF54",
                    "\uD83C\uDF55", "\uD83C\uDF56", "\uD83C\uDF57", "\uD83C\uDF58", "\uD83C\uDF59", "\uD83C\uDF5A", "\uD83C\uDF5B", "\uD83C\uDF5C",
                    "\uD83C\uDF5D", "\uD83C\uDF5E", "\uD83C\uDF5F", "\uD83C\uDF60", "\uD83C\uDF61", "\uD83C\uDF62", "\uD83C\uDF63", "\uD83C\uDF64",
                    "\uD83C\uDF65", "\uD83C\uDF66", "\uD83C\uDF67", "\uD83C\uDF68", "\uD83C\uDF69", "\uD83C\uDF6A", "\uD83C\uDF6B", "\uD83C\uDF6C",
                    "\uD83C\uDF6D", "\uD83C\uDF6E", "\uD83C\uDF6F", "\uD83C\uDF70", "\uD83C\uDF71", "\uD83C\uDF72", "\uD83C\uDF73", "\uD83C\uDF74",
                    "\uD83C\uDF75", "\uD83C\uDF76", "\uD83C\uDF77", "\uD83C\uDF78", "\uD83C\uDF79", "\uD83C\uDF7A", "\uD83C\uDF7B", "\uD83C\uDF7C",
            },
            // activity
            {
                    "\uD83C\uDFBD", "\uD83C\uDFBE", "\uD83C\uDFBF", "\uD83C\uDFC0", "\uD83C\uDFC1", "\uD83C\uDFC2", "\uD83C\uDFC3", "\uD83C\uDFC4",
                    "\uD83C\uDFC5", "\uD83C\uDFC6", "\uD83C\uDFC7", "\uD83C\uDFC8", "\uD83C\uDFC9", "\uD83C\uDFCA", "\uD83C\uDFA3", "\uD83C\uDFA4",
                    "\uD83C\uDFA5", "\uD83C\uDFA6", "\uD83C\uDFA7", "\uD83C\uDFA8", "\uD83C\uDFA9", "\uD83C\uDFAA", "\uD83C\uDFAB", "\uD83C\uDFAC",
                    "\uD83C\uDFAD", "\uD83C\uDFAE", "\uD83C\uDFAF", "\uD83C\uDFB0", "\uD83C\uDFB1", "\uD83C\uDFB2", "\uD83C\uDFB3", "\uD83C\uDFB4",
                    "\uD83C\uDFB5", "\uD83C\uDFB6", "\uD83C\uDFB7", "\uD83C\uDFB8", "\uD83C\uDFB9", "\uD83C\uDFBA", "\uD83C\uDFBB", "\uD83C\uDFBC",
            },
            // travel & places
            {
                    "\uD83D\uDE80", "\uD83D\uDE81", "\uD83D\uDE82", "\uD83D\uDE83", "\uD83D\uDE84", "\uD83D\uDE85", "\uD83D\uDE86", "\uD83D\uDE87",
                    "\uD83D\uDE88", "\uD83D\uDE89", "\uD83D\uDE8A", "\uD83D\uDE8B", "\uD83D\uDE8C", "\uD83D\uDE8D", "\uD83D\uDE8E", "\uD83D\uDE8F",
                    "\uD83D\uDE90", "\uD83D\uDE91", "\uD83D\uDE92", "\uD83D\uDE93", "\uD83D\uDE94", "\uD83D\uDE95", "\uD83D\uDE96", "\uD83D\uDE97",
                    "\uD83D\uDE98", "\uD83D\uDE99", "\uD83D\uDE9A", "\uD83D\uDE9B", "\uD83D\uDE9C", "\uD83D\uDE9D", "\uD83D\uDE9E", "\uD83D\uDE9F",
                    "\uD83D\uDEA0", "\uD83D\uDEA1", "\uD83D\uDEA2", "\uD83D\uDEA3", "\uD83D\uDEA4", "\uD83C\uDFD4", "\uD83C\uDFD5", "\uD83C\uDFD6",
                    "\uD83C\uDFD7", "\uD83C\uDFD8", "\uD83C\uDFD9", "\uD83C\uDFDA", "\uD83C\uDFDB", "\uD83C\uDFDC", "\uD83C\uDFDD", "\uD83C\uDFDE",
                    "\uD83C\uDFDF", "\uD83C\uDFE0",
            },
            // objects
            {
                    "\uD83D\uDCA1", "\uD83D\uDCA2", "\uD83D\uDCA3", "\uD83D\uDCA4", "\uD83D\uDCA5", "\uD83D\uDCA6", "\uD83D\uDCA7", "\uD83D\uDCA8",
                    "\uD83D\uDCA9", "\uD83D\uDCAA", "\uD83D\uDCAB", "\uD83D\uDCAC", "\uD83D\uDCAD", "\uD83D\uDCAE", "\uD83D\uDCAF", "\uD83D\uDCB0",
                    "\uD83D\uDCB1", "\uD83D\uDCB2", "\uD83D\uDCB3", "\uD83D\uDCB4", "\uD83D\uDCB5", "\uD83D\uDCB6", "\uD83D\uDCB7", "\uD83D\uDCB8",
                    "\uD83D\uDCB9", "\uD83D\uDCBA", "\uD83D\uDCBB", "\uD83D\uDCBC", "\uD83D\uDCBD", "\uD83D\uDCBE", "\uD83D\uDCBF", "\uD83D\uDCC0",
                    "\uD83D\uDCC1", "\uD83D\uDCC2", "\uD83D\uDCC3", "\uD83D\uDCC4", "\uD83D\uDCC5", "\uD83D\uDCC6", "\uD83D\uDCC7", "\uD83D\uDCC8",
                    "\uD83D\uDCC9", "\uD83D\uDCCA", "\uD83D\uDCCB", "\uD83D\uDCCC", "\uD83D\uDCCD", "\uD83D\uDCCE", "\uD83D\uDCCF", "\uD83D\uDCD0",
                    "\uD83D\uDCD1", "\uD83D\uDCD2", "\uD83D\uDCD3", "\uD83D\uDCD4", "\uD83D\uDCD5", "\uD83D\uDCD6", "\uD83D\uDCD7", "\uD83D\uDCD8",
                    "\uD83D\uDCD9", "\uD83D\uDCDA", "\uD83D\uDCDB", "\uD83D\uDCDC", "\uD83D\uDCDD", "\uD83D\uDCDE", "\uD83D\uDCDF", "\uD83D\uDCE0",
                    "\uD83D\uDCE1", "\uD83D\uDCE2", "\uD83D\uDCE3", "\uD83D\uDCE4", "\uD83D\uDCE5", "\uD83D\uDCE6", "\uD83D\uDCE7", "\uD83D\uDCE8",
                    "\uD83D\uDCE9", "\uD83D\uDCEA", "\uD83D\uDCEB", "\uD83D\uDCEC", "\uD83D\uDCED", "\uD83D\uDCEE", "\uD83D\uDCEF", "\uD83D\uDCF0",
                    "\uD83D\uDCF1", "\uD83D\uDCF2", "\uD83D\uDCF3", "\uD83D\uDCF4", "\uD83D\uDCF5", "\uD83D\uDCF6", "\uD83D\uDCF7", "\uD83D\uDCF8",
                    "\uD83D\uDCF9", "\uD83D\uDCFA", "\uD83D\uDCFB", "\uD83D\uDCFC", "\uD83D\uDCFD", "\uD83D\uDCFE", "\uD83D\uDCFF",
            },
            // symbols
            {
                    "\u2764", "\uD83D\uDC93", "\uD83D\uDC94", "\uD83D\uDC95", "\uD83D\uDC96", "\uD83D\uDC97", "\uD83D\uDC98", "\uD83D\uDC99",
                    "\uD83D\uDC9A", "\uD83D\uDC9B", "\uD83D\uDC9C", "\uD83D\uDC9D", "\uD83D\uDC9E", "\uD83D\uDC9F", "\uD83D\uDD2F", "\uD83D\uDD30",
                    "\uD83D\uDD31", "\uD83D\uDD32", "\uD83D\uDD33", "\uD83D\uDD34", "\uD83D\uDD35", "\uD83D\uDD36", "\uD83D\uDD37", "\uD83D\uDD38",
                    "\uD83D\uDD39", "\uD83D\uDD3A", "\uD83D\uDD3B", "\uD83D\uDD3C", "\uD83D\uDD3D",
            },
            // flags
            {
                    "\uD83C\uDDE6\uD83C\uDDF2", "\uD83C\uDDFA\uD83C\uDDF8", "\uD83C\uDDEC\uD83C\uDDE7", "\uD83C\uDDEB\uD83C\uDDF7", "\uD83C\uDDE9\uD83C\uDDEA", "\uD83C\uDDEE\uD83C\uDDF9", "\uD83C\uDDEA\uD83C\uDDF8", "\uD83C\uDDF7\uD83C\uDDFA",
                    "\uD83C\uDDFA\uD83C\uDDE6", "\uD83C\uDDE8\uD83C\uDDF3", "\uD83C\uDDEF\uD83C\uDDF5", "\uD83C\uDDF0\uD83C\uDDF7", "\uD83C\uDDEE\uD83C\uDDF3", "\uD83C\uDDE7\uD83C\uDDF7", "\uD83C\uDDE8\uD83C\uDDE6", "\uD83C\uDDE6\uD83C\uDDFA",
                    "\uD83C\uDDF3\uD83C\uDDF1", "\uD83C\uDDF8\uD83C\uDDEA", "\uD83C\uDDF3\uD83C\uDDF4", "\uD83C\uDDEB\uD83C\uDDEE", "\uD83C\uDDE9\uD83C\uDDF0", "\uD83C\uDDF5\uD83C\uDDF1", "\uD83C\uDDF9\uD83C\uDDF7", "\uD83C\uDDEC\uD83C\uDDEA",
                    "\uD83C\uDDEE\uD83C\uDDF7", "\uD83C\uDDE6\uD83C\uDDEA", "\uD83C\uDDF8\uD83C\uDDE6", "\uD83C\uDDEA\uD83C\uDDEC", "\uD83C\uDDEE\uD83C\uDDF1", "\uD83C\uDDEC\uD83C\uDDF7", "\uD83C\uDDF5\uD83C\uDDF9", "\uD83C\uDDE8\uD83C\uDDED",
                    "\uD83C\uDDE6\uD83C\uDDF9", "\uD83C\uDDE7\uD83C\uDDEA", "\uD83C\uDDE6\uD83C\uDDF7", "\uD83C\uDDF2\uD83C\uDDFD",
            },
    };

    /** Emoji that take a skin tone modifier. */
    public static final HashMap<String, Boolean> emojiColoredMap = new HashMap<>();

    static {
        String[] colored = {
                "\uD83D\uDC4A", "\uD83D\uDC4B", "\uD83D\uDC4C", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDC50", "\uD83D\uDC66",
                "\uD83D\uDC67", "\uD83D\uDC68", "\uD83D\uDC69", "\uD83D\uDE45", "\uD83D\uDE46", "\uD83D\uDE47", "\uD83D\uDE48", "\uD83D\uDE49",
                "\uD83D\uDE4A", "\uD83D\uDE4B", "\uD83D\uDE4C", "\uD83D\uDE4D", "\uD83D\uDE4E", "\uD83D\uDE4F",
        };
        for (String code : colored) {
            emojiColoredMap.put(code, true);
        }
    }
}
