/*
 * Serializable holder for a type name, a goods count and a goods price, all strings with getters
 * and setters. Nothing here computes a total from count and price, so callers must parse the
 * values themselves.
 */
package com.valsazo.qibangyilian.model;

import java.io.Serializable;

/**
 * 描述：类别实体
 */
public class InventoryCategoryBean implements Serializable {
    private String TypeName;
    private String GoodsNum;
    private String GoodsPrice;

    public String getGoodsNum() {
        return GoodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        GoodsNum = goodsNum;
    }

    public String getGoodsPrice() {
        return GoodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        GoodsPrice = goodsPrice;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
