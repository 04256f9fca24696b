/*
 * One physical store: id, title, image URL, shopType, addMarket, allSalesMoney, goodsNum,
 * distance, isOpenCoupon, isEnjoyArea, lat and lng. All twelve fields are strings with plain
 * getters and setters, except isEnjoyArea, which has only a setter.
 */
package com.valsazo.qibangyilian.model;

/**
 * 实体店
 */
public class ShiTi {

    private String id;
    private String title;
    private String imageUrl;
    private String shopType;
    private String addMarket;
    private String allSalesMoney;
    private String goodsNum;
    /**
     * Distance is kept as the received text; nothing here works it out from lat and lng.
     */
    private String distance;
    private String isOpenCoupon;
    private String isEnjoyArea;
    /**
     * Coordinates are strings, so code that uses them as numbers must parse them first, and a bad
     * value fails at that point, not here.
     */
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getAddMarket() {
        return addMarket;
    }

    public void setAddMarket(String addMarket) {
        this.addMarket = addMarket;
    }

    public String getAllSalesMoney() {
        return allSalesMoney;
    }

    public void setAllSalesMoney(String allSalesMoney) {
        this.allSalesMoney = allSalesMoney;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIsOpenCoupon() {
        return isOpenCoupon;
    }

    public void setIsOpenCoupon(String isOpenCoupon) {
        this.isOpenCoupon = isOpenCoupon;
    }

    /**
     * No getter matches this setter, so the value is stored but cannot be read back from this
     * class.
     */
    public void setIsEnjoyArea(String isEnjoyArea) {
        this.isEnjoyArea = isEnjoyArea;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
