/*
 * Grid adapter for images picked for a post, followed by an add-picture cell. The cell whose index
 * equals the list size is drawn as the add button. Every other cell shows its ImageItem: it is
 * loaded from the network when the source path contains the media host, and from the local
 * thumbnail and source paths otherwise.
 */
package com.valsazo.qibangyilian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.tool.ImageDisplayer;

import java.util.List;

public class YiZhangImagePublishAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageItem> mDataList;

    public YiZhangImagePublishAdapter(Context context, List<ImageItem> list){
        mContext = context;
        mDataList = list;
        
    }
    
    /**
     * Gives one cell for a null list and also one for a single item, so that item shows with no
     * add cell. Otherwise it gives size plus one: an empty list gives 1 add cell, three items give
     * 4 cells.
     */
    @Override
    public int getCount() {
        if(mDataList == null) {
        	return 1;
		}else if(mDataList.size() == 1){
			return 1;
		}else{
			return mDataList.size() + 1;
		}
    }

    @Override
    public Object getItem(int position) {
        if(mDataList != null && mDataList.size() == 9){
            return mDataList.get(position);
        }
        if(mDataList != null && position >= 0 && position < mDataList.size()){
            return mDataList.get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	// A new cell is inflated on every call and convertView is ignored, so no recycled cell can
    	// carry over an old image.
    	View itemView = View.inflate(mContext, R.layout.item_publish, null);
    	ImageView imageView = (ImageView)itemView.findViewById(R.id.item_grid_image);
    	if(isShowAddItem(position)){
    		imageView.setImageResource(R.drawable.btn_add_pic);
    		imageView.setBackgroundResource(R.color.bg_gray);
    	}else {
    		ImageItem item = mDataList.get(position);
    		// A new AbImageLoader is created for each remote image that is bound.
    		if(item.sourcePath.contains("http://media.example")){
    			final AbImageLoader mAbImageLoader = new AbImageLoader(mContext);
				mAbImageLoader.display(imageView, item.sourcePath);
    		}else{
    			ImageDisplayer.getInstance(mContext).displayBmp(imageView, item.thumbnailPath, item.sourcePath);
    		}
		}
        return itemView;
    }
    
    
    
    /**
     * 这个列表是否展示AddItem
     * @param position
     * @return  是否展示AddItem
     */
    private boolean isShowAddItem(int position){
        // A null list counts as size 0, so position 0 is then the add cell.
        int size = mDataList == null ? 0 : mDataList.size();
        return position ==size;
    }
}
