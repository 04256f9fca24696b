/*
 * One type entry used for several kinds of list (business, course or post types): id, name, image
 * URL, short description, followNum, haveBarNum and isFollow. Every field is a string with a plain
 * getter and setter. The counts and the follow flag arrive as text, so a caller that needs numbers
 * must parse them, for example "12" into 12.
 */
package com.valsazo.qibangyilian.model;

/**
 * 类型（商家类型、课程类型、帖子类型等）
 */
public class BusinessType {

    private String id;
    private String name;
    private String imgUrl;
    private String simpleDescribe;
    private String followNum;
    private String haveBarNum;
    private String isFollow;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSimpleDescribe() {
        return simpleDescribe;
    }

    public void setSimpleDescribe(String simpleDescribe) {
        this.simpleDescribe = simpleDescribe;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getHaveBarNum() {
        return haveBarNum;
    }

    public void setHaveBarNum(String haveBarNum) {
        this.haveBarNum = haveBarNum;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }
}
