package com.valsazo.qibangyilian.tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，十六进制小写（微信支付签名时调用方再转大写）
 */
public class MD5 {

    /**
     * Each digest byte becomes two characters from this table, high nibble first.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // b is sign-extended to int, so masking with 0xf after the shift keeps only the
                // high nibble; the byte 0xAB gives a, then b.
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            // Returns null when the MD5 algorithm is unavailable.
            return null;
        }
    }
}
