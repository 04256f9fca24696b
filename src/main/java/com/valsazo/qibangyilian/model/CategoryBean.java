/*
 * Mutable holder for two pairs of string IDs and names, a title string, and a list of
 * string-to-string maps, with a plain getter and setter for each.
 */
package com.valsazo.qibangyilian.model;

import java.util.List;
import java.util.Map;

/**
 * 商品类别实体
 */
public class CategoryBean {

	private String FirstGTID;

	private String FirstGTIDName;

	private String SecondGTID;

	private String SecondGTIDName;

	public String getTiitle() {
		return tiitle;
	}

	public void setTiitle(String tiitle) {
		this.tiitle = tiitle;
	}

	private String tiitle;

	/**
	 * Public as well as exposed through getData and setData, so callers may read or replace the
	 * list either way; it is null until set.
	 */
	public List<Map<String,String>> data;

	public List<Map<String, String>> getData() {
		return data;
	}

	public void setData(List<Map<String, String>> data) {
		this.data = data;
	}

	public String getFirstGTIDName() {
		return FirstGTIDName;
	}

	public String getFirstGTID() {
		return FirstGTID;
	}
	public String getSecondGTIDName() {
		return SecondGTIDName;
	}

	public String getSecondGTID() {
		return SecondGTID;
	}

	public void setFirstGTIDName(String firstGTIDName) {
		FirstGTIDName = firstGTIDName;
	}

	public void setFirstGTID(String firstGTID) {
		FirstGTID = firstGTID;
	}
	public void setSecondGTIDName(String secondGTIDName) {
		SecondGTIDName = secondGTIDName;
	}

	public void setSecondGTID(String secondGTID) {
		SecondGTID = secondGTID;
	}
}
