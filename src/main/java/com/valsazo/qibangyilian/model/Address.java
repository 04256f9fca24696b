/*
 * Plain holder for one address entry: id, recipient name, phone number, address text, memo,
 * default flag and time. All are strings, and the getters and setters do no checks or conversion.
 */
package com.valsazo.qibangyilian.model;

/**
 * 收货地址 / 兑换地址
 */
public class Address {

    private String id;
    private String name;
    private String phoneNum;
    private String address;
    private String memo;
    /**
     * Kept as text like the other fields; nothing here reads it as a boolean.
     */
    private String isDefault;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
