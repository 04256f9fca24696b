/*
 * Lenient string-to-number conversion; StringToDouble does the parsing, and the float and int
 * variants cast its result.
 */
package com.valsazo.qibangyilian.tool;

/**
 * 把服务器或输入框给的字符串转成数字。
 * 空串、null、空白或不是数字的内容都按 0 处理，不抛异常；
 * 带小数的字符串转 int 时舍去小数部分（如 "31.23" 得 31，"0.5" 得 0）。
 */
public class NumTypeExchange {

    public static float StringToFload(String str) {
        return (float) StringToDouble(str);
    }

    public static int StringToInt(String str) {
        // The cast drops the fraction toward zero, so "-2.7" gives -2.
        return (int) StringToDouble(str);
    }

    /**
     * 只认整数写法（如页码输入框）：带小数、空白、超出 int 范围或不是数字时得 0。
     */
    public static int StringToWholeInt(String str) {
        try {
            // parseInt does no trimming, so " 5" gives 0; null also lands in the catch.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double StringToDouble(String str) {
        if (str == null) {
            return 0;
        }
        try {
            double d = Double.parseDouble(str.trim());
            // parseDouble accepts "NaN", "Infinity" and overflowing text such as "1e400"; all of
            // these become 0.
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
