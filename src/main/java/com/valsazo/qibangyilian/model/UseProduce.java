/*
 * One usage-instruction title: an id and a tittle string, each with a plain getter and setter.
 */
package com.valsazo.qibangyilian.model;

/**
 * 使用说明标题
 */
public class UseProduce {

    private String id;
    private String tittle;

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
}
