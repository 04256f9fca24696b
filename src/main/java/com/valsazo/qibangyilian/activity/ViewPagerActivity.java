/*
 * Shows a swipeable, zoomable gallery of image addresses that arrive in the launching Intent.
 * onCreate first resets the "isdeleteorchoosepic" preference to "0". It then reads the list and
 * the starting index through initData and builds SamplePagerAdapter, which creates one PhotoView
 * per address up front and hands the views to the pager by position. The page listener keeps the
 * "n/total" counter and currentPosition in step with swiping, and tapping any image empties the
 * shared list and closes the screen.
 */
package com.valsazo.qibangyilian.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends AppCompatActivity {

    private List<String> mDataList;
    private TextView tv_number;
    private int currentPosition;
    SamplePagerAdapter adapter;
    private Button photo_bt_del;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        // Stores "0" under "isdeleteorchoosepic" in the "settings" preferences every time this
        // screen is created; apply() writes it asynchronously.
        SharedPreferences setting = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor=setting.edit();
        editor.putString("isdeleteorchoosepic","0");
        editor.apply();

        photo_bt_del=findViewById(R.id.photo_bt_del);
        // initData must run after photo_bt_del is looked up, because it may make that button
        // visible. It must also run before the counter is set, because the counter reads mDataList
        // and currentPosition.
        initData();
        tv_number = (TextView) findViewById(R.id.tv_number);
        // The counter is one-based, and the int addition happens before string concatenation: a
        // start index of 2 with 5 images shows "3/5".
        tv_number.setText(currentPosition + 1 + "/" + mDataList.size());
        HackyViewPager mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        adapter = new SamplePagerAdapter(mDataList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        mViewPager.setCurrentItem(currentPosition);
    }

    /**
     * The delete button appears only when the "delete" extra is exactly "1". A missing
     * "current_img_position" starts the gallery at the first image.
     */
    private void initData() {
        mDataList = (List<String>) getIntent().getSerializableExtra("image_list");
        if("1".equals(getIntent().getStringExtra("delete"))){
            photo_bt_del.setVisibility(View.VISIBLE);
        }
        currentPosition = getIntent().getIntExtra("current_img_position", 0);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            tv_number.setText(position + 1 + "/" + mDataList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // currentPosition tracks the page reported while scrolling, not the one passed to
            // onPageSelected.
            currentPosition = position;
        }
    };

     /**
      * Every PhotoView is built once in the constructor and reused. instantiateItem attaches the
      * prebuilt view for a position, and destroyItem only detaches it from the container.
      */
     class SamplePagerAdapter extends PagerAdapter {
        private ArrayList<PhotoView> mViews=new ArrayList<PhotoView>();
        private List<String> dataList;

        private SamplePagerAdapter(List<String> dataList) {
            this.dataList = dataList;
            int length = dataList.size();

            for (int i = 0; i != length; i++) {
                PhotoView photoView=new PhotoView(ViewPagerActivity.this);
                // Glide loads each address asynchronously into its own PhotoView, so pages fill in
                // as downloads finish.
                Glide.with(ViewPagerActivity.this).load(dataList.get(i)).into(photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // mDataList is the same list object the adapter keeps as dataList, so
                            // clearing it drops getCount to zero before the pager is notified.
                            mDataList.clear();
                            notifyDataSetChanged();
                        ViewPagerActivity.this.finish();
                    }
                });
                mViews.add(photoView);
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
             PhotoView  view=mViews.get(position);
             container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
         public void destroyItem(ViewGroup container, int position, Object object) {
             // Detaching is skipped when position lies beyond the end of mViews.
             if(mViews.size()>=position+1){
                 container.removeView(mViews.get(position));
             }
         }
        private void removeView(int position){
            if(position+1<=mViews.size()) {
                mViews.remove(position);
            }
        }
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager treat every page as changed on
            // notifyDataSetChanged, so pages are rebuilt from getCount and instantiateItem.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * An in-range position removes that one entry, and the counter is rewritten only if entries
     * remain. Any other position empties the whole list.
     */
    private void removeImg(int position) {
        if(position+1<=mDataList.size()) {
            mDataList.remove(position);
            if(mDataList.size()>0){
                tv_number.setText(position + 1 + "/" + mDataList.size());
            }
        }else{
            mDataList.clear();
        }
    }

}
