// Small working replacement of the GalleryFinal library, written for this project from its callers.
// There is no photo gallery screen of its own here: openGalleryMuti asks the system's picker
// (ACTION_GET_CONTENT for image/*, several allowed) from the activity on top, copies each chosen
// image into that app's cache folder and hands the files to the callback; at most the configured
// number of them. A cancelled pick, or one with no activity to start it from, is reported as a
// failure.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static int pickCount;

    /** Lets the user pick several images; the callback gets them as files on this device. */
    public static void openGalleryMuti(final int requestCode, final FunctionConfig config,
                                       final OnHanlderResultCallback callback) {
        Activity top = ActivityUtils.getTopActivity();
        if (!(top instanceof ComponentActivity)) {
            callback.onHanlderFailure(requestCode, "无法打开相册");
            return;
        }
        final ComponentActivity activity = (ComponentActivity) top;
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String> picker = activity.getActivityResultRegistry().register(
                "galleryfinal_pick_" + (++pickCount), new ActivityResultContracts.GetMultipleContents(),
                new ActivityResultCallback<List<Uri>>() {
                    @Override
                    public void onActivityResult(List<Uri> uris) {
                        launcher[0].unregister();
                        deliver(activity, requestCode, config, callback, uris);
                    }
                });
        launcher[0] = picker;
        picker.launch("image/*");
    }

    private static void deliver(Context context, int requestCode, FunctionConfig config,
                                OnHanlderResultCallback callback, List<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            callback.onHanlderFailure(requestCode, "未选择图片");
            return;
        }
        List<PhotoInfo> photos = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                if (photos.size() >= config.getMutiSelectMaxSize()) {
                    break;
                }
                photos.add(new PhotoInfo(toFile(context, uri, photos.size()).getAbsolutePath()));
            }
        } catch (IOException e) {
            callback.onHanlderFailure(requestCode, "读取图片失败");
            return;
        }
        callback.onHanlderSuccess(requestCode, photos);
    }

    /** The file behind a file:// uri, or a copy of a content:// uri in the cache folder. */
    private static File toFile(Context context, Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                context.getContentResolver().getType(uri));
        File folder = new File(context.getCacheDir(), "galleryfinal");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, System.currentTimeMillis() + "_" + index + "."
                + (extension == null ? "jpg" : extension));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }
}
