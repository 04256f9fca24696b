/*
 * Serializable holder for three strings, a type number, an id and a type name, with a getter and
 * setter for each; all three start null.
 */
package com.valsazo.qibangyilian.model;

import java.io.Serializable;

/**
 * 商品类型实体类
 */
public class GoodsTypeBean implements Serializable {

	private String TypeNum;

	private String Id;

	private String TypeName;

	public String getTypeNum() {
		return TypeNum;
	}

	public void setTypeNum(String typeNum) {
		TypeNum = typeNum;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
}
