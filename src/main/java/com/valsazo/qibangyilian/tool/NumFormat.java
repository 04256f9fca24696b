/*
 * Turns a money string into display text: NumTypeExchange reads it leniently, then DecimalFormat
 * prints exactly two decimals.
 */
package com.valsazo.qibangyilian.tool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额显示格式：固定两位小数，不带千分位和货币符号（如 "12.5" 得 "12.50"，空串得 "0.00"），
 * 结果仍可被 NumTypeExchange 读回
 */
public class NumFormat {

    public static String StringToFormat(String str) {
        // Locale.US keeps '.' as the decimal separator on any device locale.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(NumTypeExchange.StringToDouble(str));
    }
}
