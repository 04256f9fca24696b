/*
 * Lets the user take a photo or pick several from the gallery and feeds the result back to the
 * page. show records the gallery limit and opens the menu, and onItemClick starts the camera
 * activity or the gallery with that limit. In the list-based mode, the gallery callback and
 * addTaken append ImageItems up to limit and refresh the adapter.
 */
package com.valsazo.qibangyilian.tool;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.ui.UseCameraActivity;

import java.util.List;

/**
 * 选图片（EditPostActivity、UpdatePictureActivity、UploadGoodsActivity、EditInviteMerchant 共用）：底部菜单
 * “拍照”打开 UseCameraActivity，照片路径以 extra "image_path" 回到该页 onActivityResult 的 requestCode；
 * “从相册中选取”打开 GalleryFinal 多选。
 */
public class PictureChooser implements ActionSheet.MenuItemClickListener {
    private final Activity activity;
    private final int requestCode;
    private final GalleryFinal.OnHanlderResultCallback callback;
    /**
     * list, limit and adapter are set only by the second constructor; addTaken needs that
     * constructor.
     */
    private List<ImageItem> list;
    private int limit;
    private BaseAdapter adapter;
    /**
     * Set by show and read by onItemClick, so show must run first.
     */
    private int gallerySize;

    /**
     * 相册选好的图片交给 callback
     */
    public PictureChooser(Activity activity, int requestCode, GalleryFinal.OnHanlderResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    /**
     * 选到的图片加进 list（最多 limit 张）并刷新 adapter；拍的照片由该页在 onActivityResult 里交给 addTaken
     */
    public PictureChooser(Activity activity, int requestCode, final List<ImageItem> list, final int limit,
            final BaseAdapter adapter) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.list = list;
        this.limit = limit;
        this.adapter = adapter;
        this.callback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                // Photos beyond limit are dropped silently: with limit 9, 7 in the list and 4
                // chosen, only the first 2 are added.
                for (int i = 0; i < resultList.size(); i++) {
                    if (list.size() < limit) {
                        ImageItem item = new ImageItem();
                        item.sourcePath = resultList.get(i).getPhotoPath();
                        list.add(item);
                    }
                }
                // Refreshes even when nothing was added.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        };
    }

    /**
     * 弹出菜单；相册最多选 gallerySize 张
     */
    public void show(int gallerySize) {
        this.gallerySize = gallerySize;
        ActionSheet actionSheet = new ActionSheet(activity);
        actionSheet.setCancelButtonTitle("取消");
        actionSheet.addItems("拍照", "从相册中选取");
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Positions 0 and 1 follow the order of the items added in show.
        if (itemPosition == 0) {
            activity.startActivityForResult(new Intent(activity, UseCameraActivity.class), requestCode);
        } else if (itemPosition == 1) {
            // The gallery request code is fixed at 1; the callbacks here do not check it.
            GalleryFinal.openGalleryMuti(1, new FunctionConfig.Builder().setMutiSelectMaxSize(gallerySize).build(), callback);
        }
    }

    /**
     * 拍的照片（RESULT_OK 的 data）加进 list，已有 limit 张时不加
     */
    public void addTaken(Intent data) {
        // A null intent or a full list leaves the list unchanged.
        if (data != null && list.size() < limit) {
            String path = data.getStringExtra("image_path");
            // An empty or missing image_path extra is ignored, with no adapter refresh.
            if (!TextUtils.isEmpty(path)) {
                ImageItem item = new ImageItem();
                item.sourcePath = path;
                list.add(item);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
