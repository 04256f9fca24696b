package com.valsazo.qibangyilian.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上传接口的查询串加密（服务器协议要求）："method=LoadPic" 等明文用 AES-128/CBC/PKCS5Padding
 * 加密，密文以 Base64（不换行）直接接在 BarterWS.aspx? 之后。
 * <p>
 * 密钥和向量：取字符串的 UTF-8 字节，长于 16 字节截取前 16 字节，短于 16 字节在末尾补 0x00
 * 到 16 字节。调用方给的字符串并非都是 16 字节（如 "YOUR_AES_KEY" 为 12 字节，
 * "AES_KEY_PLACEHOLDER" 为 19 字节），按此规则都能得到同一把 16 字节密钥，解密方照此还原。
 */
public class AES {

    public static String Encrypt(String sSrc, String sKey, String sIv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(to16Bytes(sKey), "AES"),
                new IvParameterSpec(to16Bytes(sIv)));
        byte[] encrypted = cipher.doFinal(sSrc.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static byte[] to16Bytes(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }
}
