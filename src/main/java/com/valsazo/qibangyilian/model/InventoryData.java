/*
 * Mutable record of one stock entry: name, price, type id, images, stock amount, description,
 * goods type and expiry time, all strings. The single constructor requires all eight values, so
 * each field is assigned at creation, though any argument may be null. Setters then change fields
 * one at a time.
 */
package com.valsazo.qibangyilian.model;

/**
 * 存货数据实体类
 */
public class InventoryData {

	private String GoodsName;//商品名

	private String GoodsPrice;//价格

	private String GTID;//GTID

	private String Images;//图片

	private String StoreNum;//存货量

	private String GoodsDescribe;	//商品描述

	private String GoodsType;

	/**
	 * Plain text; no date format check or comparison with other times happens here.
	 */
	private String ExpireTime;

	public InventoryData(String goodsName, String goodsPrice, String GTID, String images, String storeNum, String goodsDescribe, String goodsType, String expireTime) {
		GoodsName = goodsName;
		GoodsPrice = goodsPrice;
		// The parameter shares the field's exact name, so this. is needed. The other assignments
		// rely on case differences.
		this.GTID = GTID;
		Images = images;
		StoreNum = storeNum;
		GoodsDescribe = goodsDescribe;
		GoodsType = goodsType;
		ExpireTime = expireTime;
	}

	public String getExpireTime() {
		return ExpireTime;
	}

	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	public String getGoodsPrice() {
		return GoodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		GoodsPrice = goodsPrice;
	}

	public String getGTID() {
		return GTID;
	}

	public void setGTID(String GTID) {
		this.GTID = GTID;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

	public String getStoreNum() {
		return StoreNum;
	}

	public void setStoreNum(String storeNum) {
		StoreNum = storeNum;
	}

	public String getGoodsDescribe() {
		return GoodsDescribe;
	}

	public void setGoodsDescribe(String goodsDescribe) {
		GoodsDescribe = goodsDescribe;
	}

	public String getGoodsType() {
		return GoodsType;
	}

	public void setGoodsType(String goodsType) {
		GoodsType = goodsType;
	}
}
