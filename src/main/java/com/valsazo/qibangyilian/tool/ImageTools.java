/*
 * Encodes bitmaps as Base64 JPEG text for upload and saves them as JPEG files.
 */
package com.valsazo.qibangyilian.tool;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片转上传用的 Base64 字符串，和把图片存到存储卡
 */
public class ImageTools {

    /**
     * 按给定质量压成 JPEG 后转 Base64
     */
    public static String bitmaptoString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bStream);
        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 存成 path/photoName.jpg，返回文件的完整路径；写不成时返回 null
     */
    public static String savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // stream throws and the method returns null.
            dir.mkdirs();
        }
        File photoFile = new File(path, photoName + ".jpg");
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            // A null bitmap or a failed compress leaves saved false, and the empty or partial file
            // is deleted below.
            saved = photoBitmap != null && photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!saved) {
            photoFile.delete();
            return null;
        }
        return photoFile.getAbsolutePath();
    }
}
