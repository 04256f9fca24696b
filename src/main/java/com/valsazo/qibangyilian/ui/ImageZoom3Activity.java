package com.valsazo.qibangyilian.ui;

import com.valsazo.qibangyilian.activity.ViewPagerActivity;

/**
 * 商品图片大图浏览。GoodsFragment 和 GoodsDetailFragment1 以 "image_list"（图片地址 List&lt;String&gt;）
 * 和 "current_img_position" 打开它，正是 activity.ViewPagerActivity 读的两项，所以它就是那个画面。
 */
public class ImageZoom3Activity extends ViewPagerActivity {
}
