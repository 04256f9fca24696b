/*
 * Shows the pictures of a list shared with UpdatePictureActivity as a full-screen swipeable pager,
 * and lets the user delete the shown picture or send it to the system crop screen. initData reads
 * the start index from the intent and takes the shared list. The page listener keeps
 * currentPosition and imageUrl on the page shown; a remote picture is first downloaded on a worker
 * thread and saved to a local file. A finished crop is read from a fixed file on external storage,
 * saved under a timestamp name and written into the shared list entry at currentPosition, and then
 * the screen closes. Deletions also edit the shared list directly, so the calling screen sees
 * them.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ab.image.AbImageLoader;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.ImageDisplayer;
import com.valsazo.qibangyilian.tool.ImageTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ImageZoomActivity extends Activity implements ActionSheet.MenuItemClickListener {
    /**
     * Replaced in initData by the shared static list, so the adapter and the deletes below all
     * work on the list the calling screen owns.
     */
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private MyPageAdapter adapter;
    private ViewPager pager;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int CROP_REQUEST_CODE = 1;
    /**
     * Where the crop screen writes its result; set before each crop launch and read back in
     * onActivityResult.
     */
    private Uri uritempFile;
    /**
     * Index of the page shown; set from the intent, updated on each swipe, and the target of both
     * delete and the crop result.
     */
    private int currentPosition;
    /**
     * Local file path of the shown picture; for a remote picture it is set only when the download
     * thread finishes, and until then it keeps its previous value.
     */
    private String imageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zoom);
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes the flag synchronously before the screen is built.
        editor.putString("isdeleteorchoosepic", "0");
        editor.commit();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        relativeLayout.setBackgroundColor(0x70000000);
        // Must run before the adapter is built below, because it swaps mDataList for the shared
        // list; built earlier, the adapter would hold the empty initial list.
        initData();
        Button mBtnBack = (Button) findViewById(R.id.photo_bt_exit);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button mBtnDel = (Button) findViewById(R.id.photo_bt_del);
        mBtnDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With one picture left, the list is cleared and the screen closes instead of
                // showing an empty pager.
                if (mDataList.size() == 1) {
                    removeImgs();
                    finish();
                } else {
                    removeImg(currentPosition);
                    pager.removeAllViews();
                    // Drops the cached ImageView at the same index so the adapter's views stay
                    // aligned with mDataList; getItemPosition returning POSITION_NONE then makes
                    // the pager rebuild every page.
                    adapter.removeView(currentPosition);
                    adapter.notifyDataSetChanged();
                    // The picture now shown at this index is the one a crop works on.
                    pageChangeListener.onPageSelected(pager.getCurrentItem());
                }
            }
        });
        Button mBtnCrop = (Button) findViewById(R.id.photo_cut);
        mBtnCrop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Display width in pixels; the crop output is width by width / 2, e.g. 1080 gives
                // 1080 x 540.
                int width = wm.getDefaultDisplay().getWidth();
                // imageUrl is the picture shown: set in initData on open and again on each swipe.
                Uri uri = Uri.fromFile(new File(imageUrl));
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
                intent.putExtra("crop", "true");
                // aspectX aspectY 是宽高的比例
                if (android.os.Build.MANUFACTURER.equals("HUAWEI")) {
                    intent.putExtra("aspectX", 4);
                    intent.putExtra("aspectY", 2);

                } else {

                    intent.putExtra("aspectX", 2);
                    intent.putExtra("aspectY", 1);
                }
                // outputX,outputY 是剪裁图片的宽高
                intent.putExtra("outputX", width);
                intent.putExtra("outputY", width / 2);
                intent.putExtra("scale", true);
                // With return-data false the result is read from the output file set below, not
                // from the result intent.
                intent.putExtra("return-data", false);
                // A fixed small.jpg at the root of external storage; each crop overwrites it.
                uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
                intent.putExtra("output", uritempFile);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); // no face detection
                startActivityForResult(intent, CROP_REQUEST_CODE);
            }
        });

        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(pageChangeListener);
        adapter = new MyPageAdapter(mDataList);
        pager.setAdapter(adapter);
        // Opens on the tapped picture; the first page's imageUrl comes from initData, since this
        // call need not fire onPageSelected.
        pager.setCurrentItem(currentPosition);
    }

    private void initData() {
        // Falls back to the first picture when the extra is absent.
        currentPosition = this.getIntent().getIntExtra("current_img_position", 0);
        mDataList = UpdatePictureActivity.mDataList;
        // Remote pictures are fetched off the main thread, because Android refuses network access
        // on it; the crop needs a local file path.
        if (mDataList.get(currentPosition).sourcePath.contains("http://media.example")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getPicture(mDataList.get(currentPosition).sourcePath);
                }
            }).start();
        } else {
            imageUrl = mDataList.get(currentPosition).sourcePath;
        }
    }

    /**
     * Opens the URL, decodes the stream into a Bitmap, saves it to the external storage root under
     * the current milliseconds as name, and stores the returned path in imageUrl. An IOException
     * is only printed.
     */
    public Bitmap getPicture(String url) {
        Bitmap bitmap = null;
        try {
            URL picUrl = new URL(url);
            URLConnection conn = picUrl.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageUrl = ImageTools.savePhotoToSDCard(bitmap,
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                String.valueOf(System.currentTimeMillis()));
        return bitmap;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(final int position) {
            currentPosition = position;
            // The crop works on the picture shown, so imageUrl follows the page as initData sets it.
            if (mDataList.get(position).sourcePath.contains("http://media.example")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getPicture(mDataList.get(position).sourcePath);
                    }
                }).start();
            } else {
                imageUrl = mDataList.get(position).sourcePath;
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds one ImageView per list item up front; mViews index i always belongs to dataList index
     * i, and instantiateItem only reuses those views.
     */
    class MyPageAdapter extends PagerAdapter {
        private ArrayList<ImageView> mViews;
        private List<ImageItem> dataList;

        MyPageAdapter(List<ImageItem> dataList) {
            mViews = new ArrayList<>();
            this.dataList = dataList;
            // The view count is fixed here, while getCount reads the live list, so every removal
            // from the list must be matched by removeView.
            final int size = dataList.size();
            for (int i = 0; i != size; ++i) {
                ImageView img = new ImageView(ImageZoomActivity.this);
                ImageDisplayer.getInstance(ImageZoomActivity.this).displayBmp(img, null, dataList.get(i).sourcePath, false);
                //判断是不是网络图片
                if (dataList.get(i).sourcePath.contains("http://media.example")) {
                    final AbImageLoader mAbImageLoader = new AbImageLoader(ImageZoomActivity.this);
                    mAbImageLoader.display(img, dataList.get(i).sourcePath);
                } else {
                    ImageDisplayer.getInstance(ImageZoomActivity.this).displayBmp(img, null, dataList.get(i).sourcePath, false);
                }
                final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                img.setLayoutParams(params);
                mViews.add(img);
            }
        }

        // Used to indicate whether a page view is associated with a key object
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        // Return the number of views available.
        @Override
        public int getCount() {
            return dataList.size();
        }

        // Called when the host view is attempting to determine if an item's
        // position has changed.
        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged destroy and recreate every page, which a deletion needs
            // because all later positions shift by one.
            return POSITION_NONE;
        }

        // Remove a page for the specified position.
        @Override
        public void destroyItem(View container, int position, Object object) {
            // After a deletion mViews can be shorter than the position the pager destroys, so
            // out-of-range positions are skipped.
            if (mViews.size() >= position + 1) {
                ((ViewPager) container).removeView(mViews.get(position));
            }
        }

        // Create the page for the given position.
        @Override
        public Object instantiateItem(View container, int position) {
            // Returns the view itself as the page key, which isViewFromObject checks by identity.
            ImageView view = mViews.get(position);
            ((ViewPager) container).addView(view);
            return view;
        }

        public void removeView(int pos) {
            // Out-of-range positions are ignored, e.g. pos 3 with three views removes nothing.
            if (pos + 1 <= mViews.size()) {
                mViews.remove(pos);
            }
        }
    }

    /**
     * Offers two crop shapes; the choice arrives in onItemClick with 0 for the first item and 1
     * for the second.
     */
    public void showActionSheet() {
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelButtonTitle("取消");
        actionSheet.addItems("图片比例1:1", "店铺实景图比例");
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    public void onItemClick(int itemPosition) {
        if (itemPosition == 0) {
            // First item: a square crop of the shown picture.
            startCrop(Uri.fromFile(new File(imageUrl)), 1, 1);
        } else if (itemPosition == 1) {

            // Second item: the same 2:1 crop the crop button starts.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            Uri uri = Uri.fromFile(new File(imageUrl));
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            if (android.os.Build.MANUFACTURER.equals("HUAWEI")) {
                intent.putExtra("aspectX", 4);
                intent.putExtra("aspectY", 2);

            } else {

                intent.putExtra("aspectX", 2);
                intent.putExtra("aspectY", 1);
            }
            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", width / 2);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
            intent.putExtra("output", uritempFile);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, CROP_REQUEST_CODE);
        }
    }

    /**
     * Output width is the display width and height is width * aspectY / aspectX, e.g. 1080 at 4:3
     * gives 810; equal aspects give a square. On HUAWEI the aspect extras are fixed values and the
     * arguments only set the output height.
     */
    private void startCrop(Uri uri, int aspectX, int aspectY) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        if (android.os.Build.MANUFACTURER.equals("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);

        } else {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", width);
        if (aspectX != aspectY) {
            // Integer arithmetic: multiplying before dividing keeps precision, e.g. 1080 * 2 / 3 =
            // 720.
            intent.putExtra("outputY", width * aspectY / aspectX);
        } else {
            intent.putExtra("outputY", width);
        }
        // Unlike the other crop paths, asks for data in the result as well; onActivityResult still
        // reads the output file.
        intent.putExtra("return-data", true);
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled crop or any other request leaves the list and the screen unchanged.
        if (requestCode == CROP_REQUEST_CODE && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            try {
                // A finished crop only: reads the cropped JPEG and saves a copy named by the
                // current milliseconds. It then points the current picture at that copy and closes
                // the screen. If the file is missing, the exception is only logged and the screen
                // stays open.
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                String ImageSavePath = ImageTools.savePhotoToSDCard(bitmap,
                        Environment.getExternalStorageDirectory().getAbsolutePath(),
                        String.valueOf(System.currentTimeMillis()));
                // Writes into the shared list, so the calling screen shows the cropped copy.
                mDataList.get(currentPosition).setSourcePath(ImageSavePath);
                Log.e("tag", ImageSavePath);
                finish();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void removeImgs() {
        // Empties the shared list itself, so the calling screen is left with no pictures.
        mDataList.clear();
    }

    private void removeImg(int pos) {
        // Same range guard as removeView, keeping the list and the views in step.
        if (pos + 1 <= mDataList.size()) {
            mDataList.remove(pos);
        }
    }
}
