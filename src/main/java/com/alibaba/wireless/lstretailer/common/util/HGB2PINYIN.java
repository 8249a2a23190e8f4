package com.alibaba.wireless.lstretailer.common.util;

import android.icu.text.Transliterator;

/**
 * Chinese characters to their pinyin (without tones), so Latin input can match Chinese names;
 * other characters are kept.
 */
public class HGB2PINYIN {
    private static Transliterator sTransliterator;

    public static synchronized String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator.transliterate(text).replace(" ", "");
    }
}
