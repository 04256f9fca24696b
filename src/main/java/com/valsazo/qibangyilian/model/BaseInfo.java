/*
 * Holds an identifier, a name, three text fields for phone, address and time, and a boolean
 * selection flag. All of them are protected, so subclasses such as ProductInfo write them
 * directly. The no-argument constructor sets none of them; the other two fill either the id and
 * name or all five strings. Any string not passed stays null.
 */
package com.valsazo.qibangyilian.model;

/**
 * 基类--库存类别 添加商品
 */
public class BaseInfo {

	/** ID */
	protected String Id;

	/** 名称 */
	protected String name;

	/** 兑换电话 */
	protected String DuihuanPhone;

	/** 兑换地址 */
	protected String DuihuanAddress;

	/**时间 */
	protected String DuihuanTime;

	/**
	 * Starts false on every construction path; only setChoosed changes it.
	 */
	protected boolean isChoosed;

	public BaseInfo() {
		super();
	}

	/*** 类别*/
	public BaseInfo(String id, String name) {
		super();
		// The field name differs from the parameter only in case, so no this. prefix is needed
		// here.
		Id = id;
		this.name = name;
	}

	/***售后*/
	public BaseInfo(String id, String name, String duihuanPhone,
					String duihuanAddress, String duihuanTime) {
		super();
		Id = id;
		this.name = name;
		DuihuanPhone = duihuanPhone;
		DuihuanAddress = duihuanAddress;
		DuihuanTime = duihuanTime;
	}

	public String getDuihuanPhone() {
		return DuihuanPhone;
	}

	public void setDuihuanPhone(String duihuanPhone) {
		DuihuanPhone = duihuanPhone;
	}

	public String getDuihuanAddress() {
		return DuihuanAddress;
	}

	public void setDuihuanAddress(String duihuanAddress) {
		DuihuanAddress = duihuanAddress;
	}

	public String getDuihuanTime() {
		return DuihuanTime;
	}

	public void setDuihuanTime(String duihuanTime) {
		DuihuanTime = duihuanTime;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChoosed() {
		return isChoosed;
	}

	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}

}
