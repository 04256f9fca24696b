package com.valsazo.qibangyilian.tool;

import java.text.DecimalFormat;

/**
 * 金额显示格式：固定两位小数，不带千分位和货币符号（如 "12.5" 得 "12.50"，空串得 "0.00"），
 * 结果仍可被 NumTypeExchange 读回
 */
public class NumFormat {

    public static String StringToFormat(String str) {
        return new DecimalFormat("0.00").format(NumTypeExchange.StringToDouble(str));
    }
}
