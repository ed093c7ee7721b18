/*
 * Holds a static blank check that treats null, empty and whitespace-only text as empty.
 */
package com.talvinex.util;

/**
 * 通用小工具。
 */
public class Utils {
    /** null、空串或只有空白时为 true */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
