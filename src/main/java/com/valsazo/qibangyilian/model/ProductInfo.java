/*
 * Extends BaseInfo with cart data for one product: cart id, image, description, unit price,
 * quantity, remaining stock, postage values, model, delivery type and a step position. The full
 * constructor writes the inherited Id and name directly. It leaves BaseInfo's three text fields
 * null and its selection flag false. Position is not set by it and starts at 0.
 */
package com.valsazo.qibangyilian.model;

import java.io.Serializable;

/**
 * Only the fields declared here are serialized. BaseInfo is not Serializable, so on
 * deserialization its fields come from BaseInfo's no-argument constructor and reset to null and
 * false.
 */
public class ProductInfo extends BaseInfo implements Serializable {

	/** 购物车序列 */
	private String carID;
	/****剩余库存*/
	private int stockNum;
	/***邮费*/
	private double youfei;
	/***型号*/
	private String Model;
	/***交货方式*/
	private String DeliverType;
	/***每超出一件多收邮费*/
	private double AddYoufei;
	/***包邮件数*/
	private double SetGoodsNum;

	/**
	 * Stored as given by the constructor or setter; no postage calculation in this class combines
	 * it with youfei, AddYoufei or SetGoodsNum.
	 */
	private double EveryGoodYoufei;


	/** 商品图片url */
	private String imageUrl;

	/**商品描述 */
	private String desc;

	/** 数量 */
	private int count;

	/** 价格 */
	private double price;
	/**
	 * 第几步骤
	 */
	private int position;

	public ProductInfo() {
		super();
	}

	/**
	 * The parameters put setGoodsNum before addYoufei, the reverse of their field order. Because
	 * both are double, swapped arguments still compile.
	 */
	public ProductInfo(String id, String name, String imageUrl, String desc,
					   double price, int count, String carID, int stockNum, double youfei, String model, String deliverType, double setGoodsNum, double addYoufei ,double everyGoodYoufei) {
		super();
		// Assigns the protected inherited fields directly instead of calling BaseInfo(id, name);
		// the effect is the same.
		Id = id;
		this.name = name;
		this.imageUrl = imageUrl;
		this.desc = desc;
		this.price = price;
		this.count = count;
		this.carID = carID;
		this.stockNum = stockNum;
		this.youfei = youfei;
		this.Model = model;
		this.DeliverType = deliverType;
		this.AddYoufei = addYoufei;
		this.SetGoodsNum = setGoodsNum;
		this.EveryGoodYoufei = everyGoodYoufei;
	}

	public double getSetGoodsNum() {
		return SetGoodsNum;
	}

	public void setSetGoodsNum(double setGoodsNum) {
		this.SetGoodsNum = setGoodsNum;
	}


	public double getAddYoufei() {
		return AddYoufei;
	}

	public void setAddYoufei(double addYoufei) {
		this.AddYoufei = addYoufei;
	}


	public double getEveryGoodYoufei() {
		return EveryGoodYoufei;
	}

	public void setEveryGoodYoufei(double everyGoodYoufei) {
		EveryGoodYoufei = everyGoodYoufei;
	}

	public String getDeliverType() {
		return DeliverType;
	}

	public void setDeliverType(String deliverType) {
		DeliverType = deliverType;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public double getYoufei() {
		return youfei;
	}

	public void setYoufei(double youfei) {
		this.youfei = youfei;
	}

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public int getStockNum() {
		return stockNum;
	}

	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
