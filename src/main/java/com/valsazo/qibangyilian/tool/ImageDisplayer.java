/*
 * Loads a local image file into an ImageView through Glide, using the thumbnail only when it is
 * asked for and present.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 显示本地图片（相册选的、拍的）：有缩略图且要求用缩略图时显示缩略图，否则显示原图
 */
public class ImageDisplayer {

    /**
     * Created on first call and then shared; it holds the application context, so it keeps no
     * activity alive.
     */
    private static ImageDisplayer instance;

    private Context mContext;

    private ImageDisplayer(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer(context);
        }
        return instance;
    }

    public void displayBmp(ImageView iv, String thumbPath, String sourcePath) {
        // Defaults to preferring the thumbnail.
        displayBmp(iv, thumbPath, sourcePath, true);
    }

    public void displayBmp(ImageView iv, String thumbPath, String sourcePath, boolean showThumb) {
        String path = showThumb && !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
        // With neither path usable, the view is cleared rather than keeping its previous image.
        if (TextUtils.isEmpty(path)) {
            iv.setImageDrawable(null);
            return;
        }
        Glide.with(mContext).load(new File(path)).into(iv);
    }
}
