/*
 * Gets one photo, from the camera opened at start or from an image the user picks, and returns it
 * as a file path. onActivityResult accepts either a content Uri, which copyToFile copies byte for
 * byte into a timestamped .jpg, or a thumbnail Bitmap in the "data" extra, which ImageTools saves;
 * both end up under photoDir. Only a successful save sets the result and closes the screen; a
 * failure shows a toast and keeps the screen open for another try.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.ImageTools;
import com.valsazo.qibangyilian.tool.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照：打开时就调起系统相机，也可以从系统相册选一张。照片存成 jpg 文件，以 RESULT_OK
 * 交回 extra image_path（文件路径）；取消时留在本页，返回键关闭且不交回结果。
 */
public class UseCameraActivity extends Activity implements View.OnClickListener {

    /**
     * onActivityResult does not check which code came back; it decides by what the returned intent
     * holds.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_camera);
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        Button bt_take = (Button) findViewById(R.id.bt_take);
        Button bt_choose = (Button) findViewById(R.id.bt_choose);
        back.setOnClickListener(this);
        bt_take.setOnClickListener(this);
        bt_choose.setOnClickListener(this);
        // The camera is launched only on first creation, not when the activity is recreated, so it
        // is not opened twice.
        if (savedInstanceState == null) {
            takePhoto();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_take:
                takePhoto();
                break;
            case R.id.bt_choose:
                Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                albumIntent.setType("image/*");
                open(albumIntent, CHOOSE_PICTURE);
                break;
        }
    }

    private void takePhoto() {
        open(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
    }

    /**
     * If no app can handle the intent, startActivityForResult throws ActivityNotFoundException; it
     * is caught and shown as a toast instead of crashing.
     */
    private void open(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, "无法打开相机或相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results return early and leave the screen open with its buttons.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String imagePath = null;
        // A returned Uri is used in preference to a Bitmap extra.
        if (data.getData() != null) {
            imagePath = copyToFile(data.getData());
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // 相机没有给文件时，交回的是缩略图
            imagePath = ImageTools.savePhotoToSDCard((Bitmap) data.getExtras().get("data"),
                    photoDir().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
        }
        if (imagePath == null) {
            ToastUtils.showToast(this, "获取照片失败");
            return;
        }
        Intent result = new Intent();
        result.putExtra("image_path", imagePath);
        setResult(RESULT_OK, result);
        finish();
    }

    private File photoDir() {
        // getExternalFilesDir returns null when external storage is unavailable; internal app
        // storage is used then.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : getFilesDir();
    }

    private String copyToFile(Uri uri) {
        File dir = photoDir();
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream gives null, which onActivityResult reports as a failure.
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // The partly written file is deleted so a failed copy leaves nothing behind.
            file.delete();
            return null;
        }
    }
}
