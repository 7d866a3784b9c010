/*
 * Walks a string one code point at a time and tests each against fixed ranges. containsEmoji stops
 * at the first match; filterEmoji copies every code point that is not in them.
 */
package com.pelsalio.app.utils;

/**
 * Finds and removes emoji: pictographs, symbols and dingbats, their joiners and variation
 * selectors, and the old private-use emoji.
 */
public class EmojiFilter {

    /**
     * Testing whole code points lets values above 0xFFFF, which take two chars, match as one
     * character.
     */
    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xE000 && cp <= 0xF8FF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3;
    }

    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            // i moves by one or two chars; e.g. code point 0x1F600 is a surrogate pair, so i moves
            // by 2.
            i += Character.charCount(cp);
        }
        return false;
    }

    public static String filterEmoji(String source) {
        if (source == null) {
            // A null source stays null here, while containsEmoji returns false for null.
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
