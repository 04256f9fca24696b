/*
 * Prepares an image for upload: getimage reads its size, decodes it subsampled and hands the
 * bitmap to compressImage, which writes a JPEG file; file2String then turns any file into Base64
 * text.
 */
package com.valsazo.qibangyilian.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传前的图片处理：缩小、压成 JPEG 存到 mycompressimage 目录，再把文件转成 Base64
 * （与 UploadInventoryActivity 里的 getimage / compressImage / file2String 做法相同）
 */
public class UpdateImg {

    /**
     * 压缩后的最大体积（KB）
     */
    private static final int IMAGE_MAX_SIZE = 1024;

    /**
     * 按 480x800 缩小采样后压缩，返回压缩后文件的路径；压缩文件写不出时返回原图路径
     */
    public static String getimage(String imagepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagepath, options);
        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;
        float ww = 480f;
        float hh = 800f;
        int be = 1;
        // Example: a 4000x3000 landscape image gives be = 4000/480 = 8, and a 3000x4000 portrait
        // gives 4000/800 = 5; a square image matches neither branch and stays at 1.
        if (w > h && w > ww) {
            be = (int) (options.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (options.outHeight / hh);
        }
        // Keeps the sample size at least 1.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        Bitmap bm = BitmapFactory.decodeFile(imagepath, options);
        String path = compressImage(bm);
        return path != null ? path : imagepath;
    }

    private static String compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 大于 IMAGE_MAX_SIZE KB 就每次降 10 的质量再压
        while (baos.toByteArray().length / 1024 > IMAGE_MAX_SIZE && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Named by the current time in milliseconds under external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/mycompressimage/",
                System.currentTimeMillis() + ".jpg");
        // Creates the folder when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            baos.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is removed, and null makes getimage fall back to the uncompressed
            // original.
            file.delete();
            return null;
        }
        return file.getPath();
    }

    /**
     * 文件内容转 Base64
     */
    public static String file2String(File file) {
        byte[] b = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so it loops until the array is full or the
            // stream ends.
            while (off < b.length && (n = in.read(b, off, b.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
