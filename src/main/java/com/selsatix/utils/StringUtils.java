/*
 * String checks that treat whitespace-only text as blank and compare text without regard to case,
 * lowercasing with Locale.ROOT so the result does not depend on the device language.
 */
package com.selsatix.utils;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 为null、空串或只含空白时为true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 忽略大小写判断str是否包含searchStr
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        return str.toLowerCase(Locale.ROOT).contains(searchStr.toLowerCase(Locale.ROOT));
    }
}
