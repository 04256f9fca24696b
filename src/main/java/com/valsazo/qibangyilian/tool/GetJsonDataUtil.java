/*
 * Reads a whole asset into memory in 4 KB chunks and decodes it only once at the end, so UTF-8
 * characters split across chunks still decode correctly. Try-with-resources closes the stream on
 * both the success and failure paths.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读 assets 下的 JSON 文件（UTF-8）为字符串；读不到时返回空串
 */
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
