/*
 * Mutable, Serializable record of one order, carrying merchant, payment, delay, comment and
 * instalment data as strings plus a float total. Values arrive either from the eight-argument
 * constructor or field by field through setters. Status fields such as PayType and
 * IsCanInstalments hold their codes as text, so callers compare strings rather than numbers.
 */
package com.valsazo.qibangyilian.model;

import java.io.Serializable;

/**
 * 自由交易订单实体类
 */
public class FreePayOrder implements Serializable {

	private String DelayedOrderSurplusTime;//延期订单剩余时间
	private String IsDelayedOrder;//是否是订单延期
	private String SJId;//商家Id
	private String BusinessHeaderImg;//商家头像
	private String PayType;//支付方式0是现金，1是刷卡
	private String Remark;//附言
	private String userName;//商家的名字
	private String IsCanDiscuss;//订单评论
	private String IsDelayedFinishOrderFinsh;//延期订单 默认为空  1是已完成
	private String IsCanInstalments;//订单  是否分期   默认为空  1是可以申请分期  2是分期申请中   3已经分期 4 不分期申请拒绝
	/**
	 * Stored as text with no default, so getOrderScore returns null until setOrderScore runs.
	 */
	private String OrderScore;


	public String getIsDelayedFinishOrderFinsh() {
		return IsDelayedFinishOrderFinsh;
	}

	public void setIsDelayedFinishOrderFinsh(String isDelayedFinishOrderFinsh) {
		IsDelayedFinishOrderFinsh = isDelayedFinishOrderFinsh;
	}

	public String getDelayedOrderSurplusTime() {
		return DelayedOrderSurplusTime;
	}

	public void setDelayedOrderSurplusTime(String delayedOrderSurplusTime) {
		DelayedOrderSurplusTime = delayedOrderSurplusTime;
	}

	public String getIsDelayedOrder() {
		return IsDelayedOrder;
	}

	public void setIsDelayedOrder(String isDelayedOrder) {
		IsDelayedOrder = isDelayedOrder;
	}

	public String getIsCanDiscuss() {
		return IsCanDiscuss;
	}

	public void setIsCanDiscuss(String isCanDiscuss) {
		IsCanDiscuss = isCanDiscuss;
	}

	public String getOrderScore() {
		return OrderScore;
	}

	public void setOrderScore(String orderScore) {
		OrderScore = orderScore;
	}

	public String getBusinessHeaderImg() {
		return BusinessHeaderImg;
	}

	public void setBusinessHeaderImg(String businessHeaderImg) {
		BusinessHeaderImg = businessHeaderImg;
	}

	public String getIsCanInstalments() {
		return IsCanInstalments;
	}

	public void setIsCanInstalments(String isCanInstalments) {
		IsCanInstalments = isCanInstalments;
	}

	public String getSJId() {
		return SJId;
	}

	public void setSJId(String sJId) {
		SJId = sJId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	/**
	 * The eight-argument constructor fills the fields from here down, except goodsPrice.
	 */
	private String orderNumber;//交易号
	private String state;//支付状态
	private String shouMa;//收马币
	private String shouRmb;//收rmb
	private String goodsPrice;
	private String fuKuanRen;//付款人
	private String time;//时间
	/**
	 * The only numeric field in the class; as a primitive float it reads 0.0 rather than null when
	 * never set.
	 */
	private float totalMa;//合计马币
	private String paydetail;//付款备注

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getPaydetail() {
		return paydetail;
	}

	public void setPaydetail(String paydetail) {
		this.paydetail = paydetail;
	}

	/**
	 * Leaves every string null and totalMa at 0.0, so fields must then be filled through setters.
	 */
	public FreePayOrder() {
	}

	/**
	 * Sets only the eight core order fields. goodsPrice and all the merchant, delay, comment and
	 * instalment fields keep their defaults until their setters are called.
	 */
	public FreePayOrder(String orderNumber, String state, String shouMa, String shouRmb, String fuKuanRen, String time, float totalMa, String paydetail) {
		this.orderNumber = orderNumber;
		this.state = state;
		this.shouMa = shouMa;
		this.shouRmb = shouRmb;
		this.fuKuanRen = fuKuanRen;
		this.time = time;
		this.totalMa = totalMa;
		this.paydetail = paydetail;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getShouMa() {
		return shouMa;
	}

	public void setShouMa(String shouMa) {
		this.shouMa = shouMa;
	}

	public String getShouRmb() {
		return shouRmb;
	}

	public void setShouRmb(String shouRmb) {
		this.shouRmb = shouRmb;
	}

	public String getFuKuanRen() {
		return fuKuanRen;
	}

	public void setFuKuanRen(String fuKuanRen) {
		this.fuKuanRen = fuKuanRen;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getTotalMa() {
		return totalMa;
	}

	public void setTotalMa(float totalMa) {
		this.totalMa = totalMa;
	}
}
