/*
 * Writes a drawable resource out as a PNG, and composes images by drawing onto mutable ARGB_8888
 * copies. The input bitmaps are never changed, and each compose call returns a new bitmap.
 */
package com.valsazo.qibangyilian.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：把一张 drawable 图片存成存储卡根目录下的 PNG 文件；邀请海报在背景图上叠二维码和文字，都水平居中
 */
public class ImageUtil {

    public static void DrawableToSDcard(Activity activity, String fileName, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        // decodeResource yields null when the resource cannot be decoded, and then no file is
        // written.
        if (bitmap == null) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把 watermark 水平居中画在 src 上，上边缘在 top；返回新图
     */
    public static Bitmap createWaterMaskCustom(Bitmap src, Bitmap watermark, int top) {
        if (src == null) {
            return null;
        }
        Bitmap newBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        if (watermark != null) {
            // The left edge is half the width difference: a 300 px mark on a 750 px image starts
            // at x 225. A mark wider than the image gets a negative x and is cut on both sides.
            canvas.drawBitmap(watermark, (newBitmap.getWidth() - watermark.getWidth()) / 2f, top, null);
        }
        return newBitmap;
    }

    /**
     * 把文字（字号 size 按 sp 换算）用 color 水平居中画在 bitmap 上，基线在 top；返回新图
     */
    public static Bitmap drawTextToCustom(Context context, Bitmap bitmap, String text, int size, int color, int top) {
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The size is in sp, so 14 at scaledDensity 2 draws 28 px text.
        paint.setTextSize(size * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        // With center alignment, x is the middle of the text, not its left edge.
        canvas.drawText(text, newBitmap.getWidth() / 2f, top, paint);
        return newBitmap;
    }
}
