/*
 * Full-screen pager over a caller's pending images, with delete. onCreate writes "0" to
 * "isdeleteorchoosepic", resolves the list from "type" to the owning screen's static list or to
 * the Intent's list, and opens the pager at "current_img_position". Delete removes the current
 * image from that list, rebuilds the adapter and clamps the position; removing the last image
 * closes the screen. showNumber keeps the "n/total" counter in step with swipes and deletes.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发布图片的大图浏览，可删除。调用方以 "image_list"、"current_img_position" 和 "type" 打开它；
 * "type" 指出图片列表属于哪个画面（"suggest"、"update"、"uploadinventory"、"uploadgoods"），删除直接改
 * 那个画面的静态列表 mDataList。打开时把 "settings" 里的 "isdeleteorchoosepic" 置 "0"，调用方回到前台
 * 时据此刷新图片格子。
 */
public class ImageZoomPostActivity extends Activity {
    /**
     * For a known type this is the owning screen's static list itself, so removals here change
     * that screen's data directly.
     */
    private List<ImageItem> mDataList;
    private ViewPager pager;
    private TextView tv_number;
    /**
     * Index of the visible page. Swipes update it, and a delete clamps it back into range.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom_post);
        SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
        editor.putString("isdeleteorchoosepic", "0");
        // Written synchronously, so the caller reads "0" when it comes back to the front.
        editor.commit();

        mDataList = getDataList(getIntent().getStringExtra("type"));
        // Defaults to the first image when the extra is absent.
        currentPosition = getIntent().getIntExtra("current_img_position", 0);

        Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
        Button photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
        tv_number = (TextView) findViewById(R.id.tv_number);
        pager = (ViewPager) findViewById(R.id.viewpager);
        photo_bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photo_bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips removal when the position is already past the end.
                if (currentPosition < mDataList.size()) {
                    mDataList.remove(currentPosition);
                }
                // Deleting the only remaining image closes the viewer.
                if (mDataList.size() == 0) {
                    finish();
                } else {
                    if (currentPosition >= mDataList.size()) {
                        // Deleting the last page steps back one: three images at index 2 become
                        // two images at index 1.
                        currentPosition = mDataList.size() - 1;
                    }
                    // A new adapter forces every page to be built again; PagerAdapter's default
                    // getItemPosition would keep stale pages after a plain notifyDataSetChanged.
                    pager.setAdapter(new MyPageAdapter());
                    pager.setCurrentItem(currentPosition);
                    showNumber();
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the index in step, so delete removes the image on screen.
                currentPosition = position;
                showNumber();
            }
        });
        pager.setAdapter(new MyPageAdapter());
        pager.setCurrentItem(currentPosition);
        showNumber();
    }

    /**
     * 所属画面的静态列表；type 不认识时用随 Intent 带来的 "image_list"。
     */
    @SuppressWarnings("unchecked")
    private List<ImageItem> getDataList(String type) {
        if ("suggest".equals(type)) {
            return SuggestActivity.mDataList;
        } else if ("update".equals(type)) {
            return UpdatePostActivity.mDataList;
        } else if ("uploadinventory".equals(type)) {
            return UploadInventoryActivity.mDataList;
        } else if ("uploadgoods".equals(type)) {
            return UploadGoodsActivity.mDataList;
        }
        // An unknown or null type falls back to the Intent's list, and to an empty list when that
        // extra is missing too.
        List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        return list == null ? new ArrayList<ImageItem>() : list;
    }

    private void showNumber() {
        // One-based for display: index 0 of 4 images shows "1/4".
        tv_number.setText((currentPosition + 1) + "/" + mDataList.size());
    }

    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the ImageView returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(ImageZoomPostActivity.this);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // 本地路径和网络地址都交给 Glide
            Glide.with(ImageZoomPostActivity.this).load(mDataList.get(position).sourcePath).into(img);
            // Added at full size in both directions so FIT_CENTER scales the image to the page.
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view when the pager drops that page.
            container.removeView((View) object);
        }
    }
}
