/*
 * One post: id, tittle, text, content image, imgHead, userName, time, browseTimes, goodTimes and
 * discussNum, all as strings. Most fields have a getter and a setter. imgHead and userName have
 * only setters, so this class never hands those two back.
 */
package com.valsazo.qibangyilian.model;

/**
 * 帖子
 */
public class PostBarModel {

    /**
     * Named ID in capitals, so its accessors are getID and setID rather than getId and setId.
     */
    private String ID;
    private String tittle;
    private String content;
    private String imgContent;
    private String imgHead;
    private String userName;
    private String time;
    private String browseTimes;
    private String goodTimes;
    private String discussNum;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getImgContent() {
        return imgContent;
    }

    public void setImgContent(String imgContent) {
        this.imgContent = imgContent;
    }

    /**
     * There is no matching getter, so a value stored here cannot be read back through this class.
     */
    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBrowseTimes() {
        return browseTimes;
    }

    public void setBrowseTimes(String browseTimes) {
        this.browseTimes = browseTimes;
    }

    public String getGoodTimes() {
        return goodTimes;
    }

    public void setGoodTimes(String goodTimes) {
        this.goodTimes = goodTimes;
    }

    public String getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(String discussNum) {
        this.discussNum = discussNum;
    }
}
