/*
 * Plain stand-in for the ShareSDK sharing service (see onekeyshare.OnekeyShare): a share target
 * and the parameters of one share. Only the members the app calls are here.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public abstract class Platform {

    public static final int SHARE_IMAGE = 2;

    public abstract String getName();

    /**
     * What one share sends, filled by the app's ShareContentCustomizeCallback. No share is ever
     * made here, so it keeps nothing.
     */
    public static class ShareParams {

        public void setShareType(int shareType) {
        }

        public void setText(String text) {
        }

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setImagePath(String imagePath) {
        }
    }
}
