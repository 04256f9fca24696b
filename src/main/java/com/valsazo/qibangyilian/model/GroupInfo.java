/*
 * Cart group for one business; its five constructor values go unchanged to BaseInfo.
 */
package com.valsazo.qibangyilian.model;

/**
 * 购物车组（商家）
 */
public class GroupInfo extends BaseInfo {

	public GroupInfo(String id, String name, String duihuanPhone,
					 String duihuanAddress, String duihuanTime) {
		super(id, name, duihuanPhone, duihuanAddress, duihuanTime);
	}

}
