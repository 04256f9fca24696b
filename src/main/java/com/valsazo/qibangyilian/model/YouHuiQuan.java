/*
 * One coupon, made of eleven strings: id, tittle, content, type, isNew, useStatus, useTime,
 * validityDay, definedValue, usetarget and nowUseState. Each field has a getter and a setter,
 * except nowUseState, which has only a setter.
 */
package com.valsazo.qibangyilian.model;

/**
 * 优惠券（易易红包）
 */
public class YouHuiQuan {

    private String id;
    private String tittle;
    private String content;
    /**
     * type, isNew and useStatus stay raw strings; nothing here checks or converts their values.
     */
    private String type;
    private String isNew;
    private String useStatus;
    private String useTime;
    /**
     * Stored as given; no expiry date is worked out from it here.
     */
    private String validityDay;
    private String definedValue;
    private String usetarget;
    private String nowUseState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getValidityDay() {
        return validityDay;
    }

    public void setValidityDay(String validityDay) {
        this.validityDay = validityDay;
    }

    public String getDefinedValue() {
        return definedValue;
    }

    public void setDefinedValue(String definedValue) {
        this.definedValue = definedValue;
    }

    public String getUsetarget() {
        return usetarget;
    }

    public void setUsetarget(String usetarget) {
        this.usetarget = usetarget;
    }

    /**
     * With no getter, nowUseState can be written but not read back through this class.
     */
    public void setNowUseState(String nowUseState) {
        this.nowUseState = nowUseState;
    }
}
