/*
 * Maps the first non-blank character of a name to an index letter. ASCII letters are uppercased
 * directly; anything else is encoded in GB2312, and its two-byte code is located between
 * consecutive GB_BOUNDS entries. Results go into the static kanjiHash, so each distinct first
 * character is converted once until clearKanjiHash() empties it.
 */
package com.pridatra.moa.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 取姓名首字的字母（汉字取拼音首字母），用于联系人按字母排序和索引。
 * Results are cached per character; callers clear the cache with clearKanjiHash() after a batch.
 */
public class KanjiUtils {

    // GB2312 一级汉字按拼音排序，每个声母在编码表中的起始位置
    private static final int[] GB_BOUNDS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
    /**
     * GB_LETTERS[i] covers GB_BOUNDS[i] up to but not including GB_BOUNDS[i + 1], so GB_BOUNDS
     * needs exactly one more entry than this array; no range yields I, U or V.
     */
    private static final char[] GB_LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

    private static HashMap<Character, String> kanjiHash = new HashMap<Character, String>();

    /**
     * Returns "A".."Z" for a name starting with a letter or a GB2312 level-1 hanzi, otherwise "#".
     */
    public static String getKanjiAlphabet(String name) {
        // Null, empty and whitespace-only names give "#" without touching the cache.
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        // Leading spaces are skipped; the cache key is this single character, so "li" and "Lu" are
        // cached under different keys.
        char c = name.trim().charAt(0);
        String letter = kanjiHash.get(c);
        if (letter == null) {
            letter = toAlphabet(c);
            kanjiHash.put(c, letter);
        }
        return letter;
    }

    public static void clearKanjiHash() {
        kanjiHash.clear();
    }

    private static String toAlphabet(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return "#";
        }
        // Characters that encode to a single byte, such as digits or punctuation, give "#".
        if (bytes.length < 2) {
            return "#";
        }
        // Masking keeps the bytes from sign-extending. For example, a code of 0xB0C5 fails range 0
        // (below 0xB0C5) and matches range 1, giving "B".
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < GB_LETTERS.length; i++) {
            if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                return String.valueOf(GB_LETTERS[i]);
            }
        }
        // Codes below 0xB0A1 or at or above 0xD7FA fall outside every range.
        return "#";
    }
}
