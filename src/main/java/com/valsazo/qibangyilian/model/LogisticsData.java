/*
 * One logistics entry: a text and a time, both strings. Being Serializable, it can be put into an
 * Intent or Bundle.
 */
package com.valsazo.qibangyilian.model;

import java.io.Serializable;

/**
 * 物流信息
 */
public class LogisticsData implements Serializable {

    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
