package com.pelsalio.app.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin initials through pinyin4j.
 */
public class PinyinUtils {

    /**
     * Each Chinese character becomes the first letter of its pinyin, e.g. "张三abc" gives "zsabc";
     * other characters are kept. null gives "".
     */
    public static String converterToFirstSpell(String chines) {
        if (chines == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(chines.length());
        for (char c : chines.toCharArray()) {
            String[] pinyins = c > 128 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
            if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                sb.append(pinyins[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
