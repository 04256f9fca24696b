/*
 * Lets the user tick images from the list passed as "image_list". Tapping a cell flips that item's
 * isSelected flag and redraws the grid. "Finish" collects the ticked items in list order into the
 * static mSelectList, writes "1" to "isdeleteorchoosepic" and returns RESULT_OK; callers then read
 * the images through getItemList. Back leaves both mSelectList and the flag as they were.
 */
package com.valsazo.qibangyilian.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 从一组图片（一个相册的 "image_list"，List&lt;ImageItem&gt;）里勾选图片。点"完成"后选中的图片存入静态列表，
 * 把 "settings" 里的 "isdeleteorchoosepic" 置 "1" 并以 RESULT_OK 关闭；发帖、意见反馈、库存上传等画面
 * 见到 "1" 就用 getItemList() 取回这些图片，加到自己的列表里。
 */
public class ImageChooseActivity extends AppCompatActivity {
    /**
     * Static, so the result outlives this activity. Each Finish replaces it and never appends to
     * it; until the first Finish it is empty.
     */
    private static List<ImageItem> mSelectList = new ArrayList<>();
    private List<ImageItem> mDataList;
    private ImageGridAdapter mAdapter;

    /**
     * 最近一次点"完成"时选中的图片。
     */
    public static List<ImageItem> getItemList() {
        // Returns the stored list itself, so callers see exactly what the last Finish built.
        return mSelectList;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_choose);
        SystemBar.initSystemBar(this);
        // A missing extra gives an empty grid instead of a null list.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_finish = (TextView) findViewById(R.id.tv_finish);
        GridView gridview = (GridView) findViewById(R.id.gridview);
        mAdapter = new ImageGridAdapter();
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = mDataList.get(position);
                // Only the flag is flipped; the full refresh redraws the checkbox from it in
                // getView.
                item.isSelected = !item.isSelected;
                mAdapter.notifyDataSetChanged();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call here, so the caller gets the default cancelled result and the
                // previous selection stays in place.
                finish();
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list is built, so a list returned by an earlier getItemList call is not
                // changed.
                List<ImageItem> selected = new ArrayList<>();
                for (ImageItem item : mDataList) {
                    if (item.isSelected) {
                        selected.add(item);
                    }
                }
                mSelectList = selected;
                SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
                editor.putString("isdeleteorchoosepic", "1");
                // commit writes the flag synchronously before finish, so the caller already sees
                // "1" when it resumes.
                editor.commit();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; their child views are looked up again on each bind.
            if (convertView == null) {
                convertView = View.inflate(ImageChooseActivity.this, R.layout.item_image_choose, null);
            }
            ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            ImageItem item = mDataList.get(position);
            // The thumbnail is preferred and the source path is used when it is null.
            String path = item.thumbnailPath != null ? item.thumbnailPath : item.sourcePath;
            Glide.with(ImageChooseActivity.this).load(path).placeholder(R.drawable.placeholder_image).into(iv_image);
            // Set on every bind, because a recycled row still shows the previous item's state.
            cb_select.setChecked(item.isSelected);
            return convertView;
        }
    }
}
