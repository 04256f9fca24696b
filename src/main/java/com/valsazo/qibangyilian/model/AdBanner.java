/*
 * Carries only one banner's image URL; it can be set but not read back.
 */
package com.valsazo.qibangyilian.model;

/**
 * 首页轮播图
 */
public class AdBanner {

    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
