// Small working replacement of the FileProvider7 helper library, written for this project from its
// callers: a Uri for a file that another app (a crop screen) may open. From Android 7 on that is a
// content:// Uri of androidx's FileProvider under the authority <package>.fileprovider7 (registered
// in the manifest with the paths of res/xml/fileprovider7_paths.xml); before, a file:// Uri.
package com.zhy.base.fileprovider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider7", file);
        }
        return Uri.fromFile(file);
    }
}
