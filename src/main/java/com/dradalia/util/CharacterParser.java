package com.dradalia.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音: turns a name into its pinyin, e.g. "张三" gives "zhangsan", for sorting members A–Z.
 * Characters that have no pinyin (letters, digits, signs) are kept as they are.
 */
public class CharacterParser {

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The pinyin of every character of chs, without tones, in lower case. A null name gives "".
     * A character with several readings gives its first one.
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins != null && pinyins.length > 0) {
                // "zhang1" -> "zhang"; pinyin4j writes ü as "u:".
                buffer.append(pinyins[0].replaceAll("[0-9]", "").replace("u:", "v"));
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
