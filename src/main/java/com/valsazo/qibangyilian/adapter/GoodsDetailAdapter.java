/*
 * Shows each string as an image URL in a BaseQuickAdapter list, loading it with Glide into the
 * iv_goods RatioImageView and showing add_img until it arrives. The item-click and child-click
 * handlers do nothing.
 */
package com.valsazo.qibangyilian.adapter;

import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.view.RatioImageView;

import java.util.List;

public class GoodsDetailAdapter extends BaseQuickAdapter<String, GoodsDetailAdapter.ViewHoders> implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    public GoodsDetailAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHoders helper, final String item) {

        // Each URL is logged as it is bound, which helps trace which address a row is showing.
        LogUtils.d("地图地址", item);
        RequestBuilder requestBuilder = Glide.with(mContext).load(item).placeholder(R.drawable.add_img);
        requestBuilder.into((RatioImageView) helper.getView(R.id.iv_goods));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {

    }

    class ViewHoders extends BaseViewHolder {
        private ViewHoders(View view) {
            super(view);
            view.findViewById(R.id.iv_goods);
        }
    }

}
