/*
 * Mutable record of one product: names, prices, stock, category IDs, delivery and postage, gift
 * and redemption details, and a start and end time, all held as strings. Its only constructor
 * takes every value at once, so there is no empty constructor and an instance cannot be created
 * first and filled in later. Setters then change individual fields. Prices, stock and rates stay
 * as text, so any arithmetic needs parsing by the caller.
 */
package com.valsazo.qibangyilian.model;

/**
 * 商品实体类
 */
public class GoodsData {

	/**
	 * Not a constructor parameter, so it stays null until setTypeName is called.
	 */
	private String TypeName;

	/**
	 * The three category levels are the last three stored constructor arguments, placed after
	 * isBigGoods and not next to GTID. Mind this order when calling the constructor.
	 */
	private String FirstGTID;//一级类别

	private String SecondGTID;//二级类别

	private String ThreeGTID;//三级类别

	private String GoodsName;//商品名

	private String GoodsPrice;//马币价格

	private String GoodsBuluoPrice;//人民币单价

	private String GTID;//类别ID

	private String Images;//图片

	private String StoreNum;//库存

	private String GoodsDescribe;//商品描述

	private String Models;//型号

	private String DeliveryType;//交货方式

	private String IsGift;//是否支持赠送

	private String BackMaRate;//返马币比率

	private String SetGoodsNum;//包邮件数

	private String Youfei;//邮费

	private String AddYoufei;//每超出一件多收邮费

	private String GiftEachTotle;//每次赠送总量

	private String DuihuanAddress;//兑换地址

	private String DuihuanPhone;//兑换电话

	private String DuihuanTime;//兑换时间

	/**
	 * StartTime and EndTime are plain strings; no format or ordering between them is checked here.
	 */
	private String StartTime;

	private String EndTime;

	/**
	 * Kept as text like IsGift, so a flag check compares strings rather than booleans.
	 */
	private String IsBigGoods;

	// the last argument is accepted but not stored
	public GoodsData(String goodsName, String goodsPrice, String goodsBuluoPrice, String GTID, String images, String storeNum, String goodsDescribe, String models, String deliveryType, String isGift, String backMaRate, String setGoodsNum, String youfei, String addYoufei, String giftEachTotle, String duihuanAddress, String duihuanPhone, String duihuanTime, String startTime, String endTime, String isBigGoods, String firstGtid, String secondGtid, String threeGtid, String extra) {
		// Arguments are copied to fields one to one. Most parameter names differ from their fields
		// only by case, so those assignments need no this. prefix.
		GoodsName = goodsName;
		GoodsPrice = goodsPrice;
		GoodsBuluoPrice = goodsBuluoPrice;
		// The parameter shares the field's exact name, so this.GTID is required here.
		this.GTID = GTID;
		Images = images;
		StoreNum = storeNum;
		GoodsDescribe = goodsDescribe;
		Models = models;
		DeliveryType = deliveryType;
		IsGift = isGift;
		BackMaRate = backMaRate;
		SetGoodsNum = setGoodsNum;
		Youfei = youfei;
		AddYoufei = addYoufei;
		GiftEachTotle = giftEachTotle;
		DuihuanAddress = duihuanAddress;
		DuihuanPhone = duihuanPhone;
		DuihuanTime = duihuanTime;
		StartTime = startTime;
		EndTime = endTime;
		IsBigGoods = isBigGoods;
		FirstGTID = firstGtid;
		SecondGTID = secondGtid;
		ThreeGTID = threeGtid;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getFirstGTID() {
		return FirstGTID;
	}

	public String getSecondGTID() {
		return SecondGTID;
	}

	public String getThreeGTID() {
		return ThreeGTID;
	}

	public void setFirstGTID(String firstGTID) {
		FirstGTID = firstGTID;
	}

	public void setSecondGTID(String secondGTID) {
		SecondGTID = secondGTID;
	}

	public void setThreeGTID(String threeGTID) {
		ThreeGTID = threeGTID;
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

	public String getGoodsBuluoPrice() {
		return GoodsBuluoPrice;
	}

	public void setGoodsBuluoPrice(String goodsBuluoPrice) {
		GoodsBuluoPrice = goodsBuluoPrice;
	}

	public String getGTID() {
		return GTID;
	}

	/**
	 * Without this., the parameter would be assigned to itself and the field would stay unchanged.
	 */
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

	public String getModels() {
		return Models;
	}

	public void setModels(String models) {
		Models = models;
	}

	public String getDeliveryType() {
		return DeliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		DeliveryType = deliveryType;
	}

	public String getIsGift() {
		return IsGift;
	}

	public void setIsGift(String isGift) {
		IsGift = isGift;
	}

	public String getBackMaRate() {
		return BackMaRate;
	}

	public void setBackMaRate(String backMaRate) {
		BackMaRate = backMaRate;
	}

	public String getSetGoodsNum() {
		return SetGoodsNum;
	}

	public void setSetGoodsNum(String setGoodsNum) {
		SetGoodsNum = setGoodsNum;
	}

	public String getYoufei() {
		return Youfei;
	}

	public void setYoufei(String youfei) {
		Youfei = youfei;
	}

	public String getAddYoufei() {
		return AddYoufei;
	}

	public void setAddYoufei(String addYoufei) {
		AddYoufei = addYoufei;
	}

	public String getGiftEachTotle() {
		return GiftEachTotle;
	}

	public void setGiftEachTotle(String giftEachTotle) {
		GiftEachTotle = giftEachTotle;
	}

	public String getDuihuanAddress() {
		return DuihuanAddress;
	}

	public void setDuihuanAddress(String duihuanAddress) {
		DuihuanAddress = duihuanAddress;
	}

	public String getDuihuanPhone() {
		return DuihuanPhone;
	}

	public void setDuihuanPhone(String duihuanPhone) {
		DuihuanPhone = duihuanPhone;
	}

	public String getDuihuanTime() {
		return DuihuanTime;
	}

	public void setDuihuanTime(String duihuanTime) {
		DuihuanTime = duihuanTime;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getIsBigGoods() {
		return IsBigGoods;
	}

	public void setIsBigGoods(String isBigGoods) {
		IsBigGoods = isBigGoods;
	}
}
