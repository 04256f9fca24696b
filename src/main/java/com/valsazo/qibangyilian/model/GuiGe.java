/*
 * Mutable, Serializable description of one specification option, held as a set of fields. These
 * are a type and name, a list of option texts, an item array and a list of string maps. It also
 * holds price, market price, stock, count and model id as strings, plus a selection flag. It only
 * stores values; nothing here links the texts, the items and the map list to one another.
 */
package com.valsazo.qibangyilian.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品规格
 */
public class GuiGe implements Serializable {

    private String type;

    private String guiGeName;

    /**
     * Starts as an empty list, so getTexts returns a non-null list until setTexts replaces it.
     * setTexts keeps the passed list itself, not a copy.
     */
    private ArrayList<String> mTexts = new ArrayList<String>();

    private boolean isSelectItem;

    private String shichangPrice;

    private String selectGuiGeName;

    private String ModelId;

    public void setNum(String num) {
        Num = num;
    }

    /**
     * Declared after its setter; setNum and getNum are its only accessors, and it starts null.
     */
    private String Num;


    private List<Map<String,String>>  list;

    private String price;
    private String stock;
    private String guiGeItem[];

    public String getNum(){
        return Num;
    }

    public ArrayList<String> getTexts() {
        return mTexts;
    }

    public void setTexts(ArrayList<String> texts) {
        mTexts = texts;
    }

    public boolean isSelectItem() {
        return isSelectItem;
    }

    public void setSelectItem(boolean selectItem) {
        isSelectItem = selectItem;
    }

    public String getShichangPrice() {
        return shichangPrice;
    }

    public void setShichangPrice(String shichangPrice) {
        this.shichangPrice = shichangPrice;
    }

    public String getSelectGuiGeName() {
        return selectGuiGeName;
    }

    public void setSelectGuiGeName(String selectGuiGeName) {
        this.selectGuiGeName = selectGuiGeName;
    }

    public  List<Map<String,String>>  getList() {
        return list;
    }

    public void setList( List<Map<String,String>>  list) {
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGuiGeName() {
        return guiGeName;
    }

    public void setGuiGeName(String guiGeName) {
        this.guiGeName = guiGeName;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * object.
     */
    public String[] getGuiGeItem() {
        return guiGeItem;
    }

    public void setGuiGeItem(String[] guiGeItem) {
        this.guiGeItem = guiGeItem;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getModelId() {
        return ModelId;
    }

    public void setModelId(String modelId) {
        ModelId = modelId;
    }
}
